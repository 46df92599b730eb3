/*
 * Shows the second tutorial page; the public no-argument constructor lets the fragment manager
 * recreate it.
 */
package tutorialpages;

import com.midaza.bassbooster.R;

public class TutorialSecondFragment extends TutorialPageFragment {
    public TutorialSecondFragment() {
        super(R.drawable.tutorial_2, R.string.tutorial_2);
    }
}
