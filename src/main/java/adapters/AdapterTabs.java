/*
 * Supplies a ViewPager with a fixed set of fragments and their tab titles, both read by position
 * from the two arrays given to the constructor.
 */
package adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The pages of a screen with tabs: one fragment a tab, under its title.
 */
public class AdapterTabs extends FragmentPagerAdapter {

    String[] titles;
    Fragment[] fragments;

    public AdapterTabs(FragmentManager fm, String[] titles, Fragment... fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // The page count comes from fragments alone, so titles needs at least as many entries or
        // getPageTitle fails with an index out of range.
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
