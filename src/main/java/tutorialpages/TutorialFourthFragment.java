/*
 * Shows the fourth tutorial page; the public no-argument constructor lets the fragment manager
 * recreate it.
 */
package tutorialpages;

import com.midaza.bassbooster.R;

public class TutorialFourthFragment extends TutorialPageFragment {
    public TutorialFourthFragment() {
        super(R.drawable.tutorial_4, R.string.tutorial_4);
    }
}
