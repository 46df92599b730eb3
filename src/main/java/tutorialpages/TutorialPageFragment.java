/*
 * Holds the image and text resource ids from the subclass and binds them into the shared tutorial
 * layout in onCreateView.
 */
package tutorialpages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.midaza.bassbooster.R;

/**
 * One tutorial page: an image and a line of text, given by each page's subclass.
 */
public abstract class TutorialPageFragment extends Fragment {
    private final int imageRes;
    private final int textRes;

    /**
     * Package-private, so only the page classes in this package can choose the resources.
     */
    TutorialPageFragment(int imageRes, int textRes) {
        this.imageRes = imageRes;
        this.textRes = textRes;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_tutorial, container, false);
        ((ImageView) v.findViewById(R.id.ivTutorial)).setImageResource(imageRes);
        ((TextView) v.findViewById(R.id.tvTutorial)).setText(textRes);
        return v;
    }
}
