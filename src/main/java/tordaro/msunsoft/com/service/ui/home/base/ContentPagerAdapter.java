/*
 * Makes each page from its class name and records the fragment the pager shows at each position,
 * so callers can reach the live page by its index.
 */
package tordaro.msunsoft.com.service.ui.home.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Pages of BaseMainContentFragment classes with their titles; keeps the fragment shown at each
 * position, also the ones the FragmentManager brings back after a restore.
 */
public final class ContentPagerAdapter extends FragmentPagerAdapter {
    private final Context fContext;
    private final Class<? extends BaseMainContentFragment>[] fPages;
    private final String[] fTitles;
    /**
     * Filled in instantiateItem, which the base adapter calls both for fragments it creates and
     * for ones it reattaches from the FragmentManager; getItem runs only for new ones.
     */
    private final SparseArray<BaseMainContentFragment> fFragments = new SparseArray<>();

    public ContentPagerAdapter(FragmentManager fm, Context context, Class<? extends BaseMainContentFragment>[] pages,
                               String[] titles) {
        super(fm);
        fContext = context;
        fPages = pages;
        fTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Creates the fragment by class name through its public no-argument constructor.
        return Fragment.instantiate(fContext, fPages[position].getName());
    }

    @Override
    public int getCount() {
        return fPages.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fTitles[position];
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        // The cast holds only if every page class is a BaseMainContentFragment, as the
        // constructor's type requires.
        fFragments.put(position, (BaseMainContentFragment) fragment);
        return fragment;
    }

    @Nullable
    public BaseMainContentFragment getPage(int position) {
        // Null for a position the pager has not instantiated yet.
        return fFragments.get(position);
    }
}
