/*
 * Stand-in for the support library's FragmentPagerAdapter: each page's fragment is added, through
 * the framework FragmentManager, to the page's container in the ViewPager stand-in.
 */
package android.support.v4.app;

import android.view.ViewGroup;

public abstract class FragmentPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract int getCount();

    public abstract Fragment getItem(int position);

    public CharSequence getPageTitle(int position) {
        return null;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        final Fragment fragment = getItem(position);
        // Adds anew; the library reuses fragments by tag.
        fragmentManager.manager.beginTransaction().add(container.getId(), fragment.host).commitNow();
        return fragment;
    }
}
