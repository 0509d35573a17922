/*
 * Sets up the home sheet when the activity is created. It builds a pager of four service tabs
 * linked to the tab strip, then hands the pager to MainVpBottomContentListener with itself as the
 * data provider. The listener keeps the sheet state for each tab. Sheet state calls go to the
 * listener, and height and slide queries go to the tab fragment at the matching index. The
 * listener's state is saved into, and read back from, the activity's Bundle.
 */
package tordaro.msunsoft.com.service.ui.home.control;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.home.base.BaseMainContentFragment;
import tordaro.msunsoft.com.service.ui.home.base.ContentPagerAdapter;
import tordaro.msunsoft.com.service.ui.home.fragments.MainTabCleanerFragment;
import tordaro.msunsoft.com.service.ui.home.fragments.MainTabConstructionSiteFragment;
import tordaro.msunsoft.com.service.ui.home.fragments.MainTabPartTimeFragment;
import tordaro.msunsoft.com.service.ui.home.fragments.MainTabTailwindLegFragment;
import tordaro.msunsoft.com.service.ui.home.interfaces.IBottomCallback;
import tordaro.msunsoft.com.service.ui.home.interfaces.ILifecycleObserver;
import tordaro.msunsoft.com.service.ui.home.listeners.MainVpBottomContentListener;

/**
 * The home bottom sheet: a pager (the sheet itself, home_vp_content) of the four service tabs with
 * their strip (home_tl_tab). The sheet state is kept per tab by MainVpBottomContentListener and
 * saved with the activity.
 */
public final class MainBottomContentControl extends ILifecycleObserver.LifecycleObserverAdapter
        implements IBottomCallback, MainVpBottomContentListener.IDataProvider {
    /**
     * One listener for the lifetime of this control; it both watches page changes and keeps the
     * sheet state.
     */
    private final MainVpBottomContentListener fListener = new MainVpBottomContentListener();
    private ViewPager mViewPager;
    private ContentPagerAdapter mAdapter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mViewPager = activity.findViewById(R.id.home_vp_content);
        // The order sets the page order and must match the order of main_content_tab_titles.
        Class[] tabs = new Class[]{
                MainTabCleanerFragment.class,
                MainTabConstructionSiteFragment.class,
                MainTabPartTimeFragment.class,
                MainTabTailwindLegFragment.class
        };
        mAdapter = new ContentPagerAdapter(((FragmentActivity) activity).getSupportFragmentManager(), activity, tabs,
                activity.getResources().getStringArray(R.array.main_content_tab_titles));
        // Keeps every tab alive, so each one can report its heights whichever page is shown.
        mViewPager.setOffscreenPageLimit(tabs.length);
        mViewPager.setAdapter(mAdapter);
        ((TabLayout) activity.findViewById(R.id.home_tl_tab)).setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(fListener);
        // Restored before checkInit, which keeps a stored list that has one state per page.
        if (savedInstanceState != null) fListener.onRestoreSate(savedInstanceState);
        // Passes this control as the data provider the listener asks for page heights.
        fListener.checkInit(mViewPager, this);
    }

    @Override
    public void onSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        fListener.onSaveInstance(outState);
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
        // Detaches the listener, so the pager no longer calls it after the activity is gone.
        mViewPager.removeOnPageChangeListener(fListener);
    }

    @Nullable
    private BaseMainContentFragment page(int index) {
        return mAdapter == null ? null : mAdapter.getPage(index);
    }

    @Override
    public void setBottomCollapseState(int state) {
        fListener.setCollapseState(state);
    }

    @Override
    public int getBottomCollapseState() {
        return fListener.getCollapseState();
    }

    @Override
    public boolean updateBottomCollapsedHeight() {
        // Returns whatever the listener's update reports.
        return fListener.update();
    }

    @Override
    public int obtainPageCollapsedHeight(int index) {
        BaseMainContentFragment page = page(index);
        // 0 until the pager has made the page, which callers take as unknown.
        return page == null ? 0 : page.collapsedDisplayHeight();
    }

    @Override
    public int getContentMaxHeight(int index) {
        BaseMainContentFragment page = page(index);
        return page == null ? 0 : page.getContentMaxHeight();
    }

    @Override
    public void onCollapsedSlide(int top, float percent) {
        // Only the current page hears slides; the other tabs are not told.
        BaseMainContentFragment page = page(mViewPager.getCurrentItem());
        if (page != null) page.onCollapsedSlide(top, percent);
    }

    @Override
    public void onBottomStateChanged(int state) {
        BaseMainContentFragment page = page(mViewPager.getCurrentItem());
        if (page != null) page.onBottomStateChanged(state);
    }
}
