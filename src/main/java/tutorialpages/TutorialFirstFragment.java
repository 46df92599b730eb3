/*
 * Shows the first tutorial page; the public no-argument constructor lets the fragment manager
 * recreate it.
 */
package tutorialpages;

import com.midaza.bassbooster.R;

public class TutorialFirstFragment extends TutorialPageFragment {
    public TutorialFirstFragment() {
        super(R.drawable.tutorial_1, R.string.tutorial_1);
    }
}
