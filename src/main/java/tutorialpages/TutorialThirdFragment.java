/*
 * Shows the third tutorial page; the public no-argument constructor lets the fragment manager
 * recreate it.
 */
package tutorialpages;

import com.midaza.bassbooster.R;

public class TutorialThirdFragment extends TutorialPageFragment {
    public TutorialThirdFragment() {
        super(R.drawable.tutorial_3, R.string.tutorial_3);
    }
}
