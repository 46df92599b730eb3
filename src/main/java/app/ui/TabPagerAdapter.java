package app.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.m_2;
import androidx.fragment.app.r_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages and titles are kept in parallel lists. Index i pairs a fragment with its title.
 */
public class TabPagerAdapter extends r_2 {
    List<Fragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    public TabPagerAdapter(m_2 fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title){
        fragments.add(fragment);
        titles.add(title);
    }
    @Override
    public Fragment p(int position) {
        return fragments.get(position);
    }

    @Override
    public int c() {
        // The count comes from titles. It matches fragments only while both are filled through
        // addFragment.
        return titles.size();
    }

    @Override
    public CharSequence e(int position) {
        return titles.get(position);
    }
}
