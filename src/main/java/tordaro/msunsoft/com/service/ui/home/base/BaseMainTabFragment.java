/*
 * Builds a service tab of the home sheet: a strip of sub-tabs linked to a pager of sub-tab
 * fragments made by a child ContentPagerAdapter. Height and slide queries from the sheet go to
 * whichever sub-tab is shown. Changing pages asks the sheet to measure its collapsed height again.
 */
package tordaro.msunsoft.com.service.ui.home.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.home.interfaces.IBottomCallback;

/**
 * A service tab of the home sheet: a strip of sub-tabs over a pager of the sub-tab fragments.
 * Its heights are the strip's plus those of the sub-tab shown.
 */
public abstract class BaseMainTabFragment extends BaseMainContentFragment {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private ContentPagerAdapter mAdapter;

    /**
     * Parallel to getSubTabTitles: the title at index i labels the class at index i, so both
     * arrays need the same length.
     */
    protected abstract Class<BaseMainContentFragment>[] getSubAttachFragments();

    protected abstract String[] getSubTabTitles();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_fragment_main_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTabLayout = view.findViewById(R.id.home_tl_sub_tab);
        mViewPager = view.findViewById(R.id.home_vp_sub_content);
        Class<BaseMainContentFragment>[] fragments = getSubAttachFragments();
        mAdapter = new ContentPagerAdapter(getChildFragmentManager(), getContext(), fragments, getSubTabTitles());
        // Every sub-tab stays alive, so the adapter keeps a fragment for each position once it has
        // been shown.
        mViewPager.setOffscreenPageLimit(fragments.length);
        mViewPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Another sub-tab has another collapsed height.
                IBottomCallback callback = obtainBottomCallback();
                // The sheet then queries collapsedDisplayHeight again, which now reads the new
                // page.
                if (callback != null) callback.updateBottomCollapsedHeight();
            }
        });
    }

    @Nullable
    private BaseMainContentFragment currentPage() {
        // Null before onViewCreated, or while the pager has not yet made the page at the current
        // position.
        return mAdapter == null ? null : mAdapter.getPage(mViewPager.getCurrentItem());
    }

    @Override
    public int getContentMaxHeight() {
        BaseMainContentFragment page = currentPage();
        int height = page == null ? 0 : page.getContentMaxHeight();
        // Example: a page wanting 500 under a 48-high strip gives 548; either part unknown (0)
        // gives 0.
        return height <= 0 || mTabLayout.getHeight() <= 0 ? 0 : height + mTabLayout.getHeight();
    }

    @Override
    public int collapsedDisplayHeight() {
        BaseMainContentFragment page = currentPage();
        int height = page == null ? 0 : page.collapsedDisplayHeight();
        return height <= 0 || mTabLayout.getHeight() <= 0 ? 0 : height + mTabLayout.getHeight();
    }

    @Override
    public void onCollapsedSlide(int top, float percent) {
        BaseMainContentFragment page = currentPage();
        // Slides and state changes go only to the page shown.
        if (page != null) page.onCollapsedSlide(top, percent);
    }

    @Override
    public void onBottomStateChanged(int state) {
        BaseMainContentFragment page = currentPage();
        if (page != null) page.onBottomStateChanged(state);
    }
}
