/*
 * Keeps a remembered bottom-sheet state for each page of a ViewPager and reapplies it when the
 * page changes. checkInit must run first: it stores weak references to the pager and an
 * IDataProvider, attaches fCallback to the pager's CustomBottomSheetBehavior, seeds every page as
 * collapsed and applies the current page. After that, page selection, setCollapseState and update
 * all end in the private onPageSelected. That method asks the provider for the page's collapsed
 * height and drives the behavior to the stored state. fCallback works in the other direction: it
 * writes settled states back into the per-page table and forwards slides and state changes to the
 * provider.
 */
package tordaro.msunsoft.com.service.ui.home.listeners;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;

import com.lidroid.xutils.util.LogUtils;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.ViewUtil;
import tordaro.msunsoft.com.service.View.CustomBottomSheetBehavior;
import tordaro.msunsoft.com.service.ui.home.interfaces.IBottomBehaviorTouchListener;

import java.lang.ref.WeakReference;

public final class MainVpBottomContentListener implements ViewPager.OnPageChangeListener {
    /**
     * Maps each page index to its last settled sheet state. A lookup default of -1 marks a page
     * with no entry, which the code treats as an error.
     */
    private final SparseIntArray fStateList = new SparseIntArray(8);
    /**
     * Weak references keep this listener from holding the pager or provider alive. Every use
     * re-reads them and returns early once they are cleared.
     */
    private WeakReference<ViewPager> mWeakViewPager;
    private CustomBottomSheetBehavior<ViewPager> mBottomSheetBehavior;
    private WeakReference<IDataProvider> mWeakIDataProvider;

    private final CustomBottomSheetBehavior.BottomSheetCallback fCallback = new CustomBottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            IDataProvider provider = mWeakIDataProvider.get();
            if (provider == null || !(bottomSheet instanceof ViewPager)) return;

            ViewPager vp = (ViewPager) bottomSheet;
            int currentItem = vp.getCurrentItem();


            // Every page must already have an entry from initDefConfig or a restore; otherwise
            // this throws.
            int oldState = fStateList.get(currentItem, -1);
            if (oldState == -1) throw new NullPointerException("content state null");

            // The provider hears every state, including dragging and settling, before the table is
            // updated.
            provider.onBottomStateChanged(newState);

            switch (newState) {
                // A collapse that comes from expanded also reports a slide with percent 0 at the
                // sheet's current top. For example, if page 2 goes from expanded to collapsed,
                // collapsed is stored for 2 and onCollapsedSlide(top, 0) is called.
                case BottomSheetBehavior.STATE_COLLAPSED:
                    fStateList.put(currentItem, newState);
                    if (oldState == BottomSheetBehavior.STATE_EXPANDED)
                        provider.onCollapsedSlide(bottomSheet.getTop(), 0);
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    fStateList.put(currentItem, newState);
                    break;
                // Dragging is transient, so it is not stored. It only calls
                // ViewUtil.hindSoftInputMethod on the pager's focused child, if there is one.
                case BottomSheetBehavior.STATE_DRAGGING:
                    View focusedChild = vp.getFocusedChild();
                    if (focusedChild != null) {
                        ViewUtil.hindSoftInputMethod(focusedChild);
                    }
                    break;
                // Mirrors the collapsed case: expanding from collapsed reports percent 1.
                case BottomSheetBehavior.STATE_EXPANDED:
                    fStateList.put(currentItem, newState);
                    if (oldState == BottomSheetBehavior.STATE_COLLAPSED)
                        provider.onCollapsedSlide(bottomSheet.getTop(), 1);
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, int needConsumeY, float slideOffset) {
            IDataProvider provider = mWeakIDataProvider.get();
            if (provider == null) return;
            provider.onCollapsedSlide(needConsumeY, slideOffset);
        }

        @Override
        public int getContentMaxHeight(int restHeight) {
            IDataProvider provider = mWeakIDataProvider.get();
            ViewPager viewPager = mWeakViewPager.get();
            if (provider == null || viewPager == null) return 0;
            return provider.getContentMaxHeight(viewPager.getCurrentItem());
        }
    };

    /**
     * Must run before the other public methods, because they dereference mWeakViewPager and
     * mBottomSheetBehavior without null checks. Repeat calls replace only references that have
     * been cleared and build the behavior only once, but initDefConfig runs every time.
     */
    public void checkInit(@NonNull ViewPager vp, @NonNull IDataProvider provider) {
        if (mWeakViewPager == null || mWeakViewPager.get() == null)
            mWeakViewPager = new WeakReference<>(vp);

        if (mWeakIDataProvider == null || mWeakIDataProvider.get() == null)
            mWeakIDataProvider = new WeakReference<>(provider);

        if (mBottomSheetBehavior == null) {
            mBottomSheetBehavior = CustomBottomSheetBehavior.from(vp);
            mBottomSheetBehavior.setBottomSheetCallback(fCallback);
            mBottomSheetBehavior.setHideable(false);
            mBottomSheetBehavior.setSkipCollapsed(false);
        }
        initDefConfig(vp);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page changes from the pager go through the private overload, the same path as
        // setCollapseState and update.
        onPageSelected(false, position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Returns the stored state for the current page. It falls back to the live behavior state when
     * that page has no entry or the pager has been released.
     */
    public int getCollapseState() {
        ViewPager viewPager = mWeakViewPager.get();
        if (viewPager != null) {
            return fStateList.get(viewPager.getCurrentItem(), mBottomSheetBehavior.getState());
        }
        return mBottomSheetBehavior.getState();
    }

    /**
     * Only collapsed or expanded is stored and applied, and a state the behavior is already in
     * does nothing. Example: page 1 is stored collapsed and the behavior is collapsed, then
     * setCollapseState(expanded) stores expanded and onPageSelected animates the sheet open.
     */
    public void setCollapseState(int state) {
        if (mBottomSheetBehavior.getState() == state) return;
        ViewPager viewPager = mWeakViewPager.get();

        if (viewPager == null) return;

        int currentItem = viewPager.getCurrentItem();

        int oldState = fStateList.get(currentItem, -1);
        if (oldState == -1) throw new NullPointerException("content state null");

        if (state == BottomSheetBehavior.STATE_COLLAPSED
                || state == BottomSheetBehavior.STATE_EXPANDED) {
            fStateList.put(currentItem, state);
            onPageSelected(false, currentItem);
        }
    }

    /**
     * Reapplies the current page's height and state. It returns true whenever the pager is still
     * present, even if onPageSelected then returns early because the provider is gone.
     */
    public boolean update() {
        ViewPager viewPager = mWeakViewPager.get();
        if (viewPager != null) {
            onPageSelected(false, viewPager.getCurrentItem());
            return true;
        }
        return false;
    }

    /**
     * Only the values are written, in key order. onRestoreSate maps them back to keys 0 to size-1,
     * which matches a table seeded by initDefConfig.
     */
    public void onSaveInstance(@NonNull Bundle outState) {
        int size = fStateList.size();
        outState.putInt("vp_listen_state_size", size);
        for (int i = 0; i < size; i++) {
            outState.putInt("vp_listen_state_i+" + i, fStateList.valueAt(i));
        }
    }

    /**
     * A bundle with no size entry gives 0, so nothing is restored. Restored entries survive a
     * later checkInit whenever their count equals the adapter's page count.
     */
    public void onRestoreSate(@NonNull Bundle savedInstanceState) {
        int size = savedInstanceState.getInt("vp_listen_state_size");
        for (int i = 0; i < size; i++) {
            fStateList.put(i, savedInstanceState.getInt("vp_listen_state_i+" + i));
        }
    }

    /**
     * Throws when the pager has no adapter or no pages. Example: a 3-page adapter with an empty
     * table puts collapsed at keys 0, 1 and 2. A table of 2 restored entries also differs from 3
     * pages, so every page is reset to collapsed.
     */
    private void initDefConfig(@NonNull ViewPager vp) {
        PagerAdapter adapter = vp.getAdapter();
        if (adapter == null || adapter.getCount() <= 0)
            throw new IllegalArgumentException("vp must set adapter and adapter.getCount > 0");

        if (fStateList.size() != adapter.getCount()) {
            for (int i = 0, length = adapter.getCount(); i < length; i++) {
                fStateList.put(i, BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
        onPageSelected(true, vp.getCurrentItem());
    }

    private void onPageSelected(final boolean initInvoking, final int position) {
        IDataProvider provider = mWeakIDataProvider.get();
        final ViewPager vp = mWeakViewPager.get();

        if (provider == null || vp == null)
            return;

        int targetState = fStateList.get(position, -1);
        if (targetState == -1) throw new NullPointerException("content state null");

        // A height of 0 or less means the page could not give one yet. The call is retried on a
        // later pass of the UI loop, with a counter kept as a tag on the pager. The first failure
        // sets the tag to 1, and each later failure raises it by one. The eleventh failure finds
        // 10, logs and stops, after ten posted retries.
        int collapsedHeight = provider.obtainPageCollapsedHeight(position);
        if (collapsedHeight <= 0) {
            Object count = vp.getTag(R.id.main_content_recursion_limit);
            if (!(count instanceof Integer)) {
                vp.setTag(R.id.main_content_recursion_limit, 1);
            } else {
                int recursionCount = (int) count;
                final int recursionLimit = 10; // 限制十次
                if (recursionCount < recursionLimit) {
                    vp.setTag(R.id.main_content_recursion_limit, recursionCount + 1);
                } else {
                    LogUtils.e("obtain collapsed height fail");
                    return;
                }
            }
            vp.post(new Runnable() {
                @Override
                public void run() {
                    // For the page shown by then: a restore may have turned the pager meanwhile.
                    onPageSelected(initInvoking, vp.getCurrentItem());
                }
            });
        } else { // 切换Page时如果两者状态一致则直接刷新自身，否则动画平滑展开或隐藏
            if (targetState == mBottomSheetBehavior.getState()) {
                mBottomSheetBehavior.setPeekHeight(collapsedHeight);
                mBottomSheetBehavior.dispatchState();
            } else {
                // Every branch sets the peek height before calling setState, so the sheet settles
                // at this page's height. Example: leaving an expanded page for one stored as
                // collapsed with a height of 200 sets peek 200, then collapses.
                if (targetState == BottomSheetBehavior.STATE_EXPANDED && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    mBottomSheetBehavior.setPeekHeight(collapsedHeight);
                    mBottomSheetBehavior.setState(targetState);
                } else if (targetState == BottomSheetBehavior.STATE_COLLAPSED && mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mBottomSheetBehavior.setPeekHeight(collapsedHeight);
                    mBottomSheetBehavior.setState(targetState);
                } else {
                    mBottomSheetBehavior.setPeekHeight(collapsedHeight);
                    mBottomSheetBehavior.setState(targetState);
                }
            }


        }
    }

    /**
     * Supplies per-page heights and receives the slide and state events forwarded by fCallback. A
     * collapsed height of 0 or less triggers the retry in onPageSelected, and getContentMaxHeight
     * serves the callback's request for the current page.
     */
    public interface IDataProvider extends IBottomBehaviorTouchListener {
        /**
         * @return 返回折叠时的高度，若返回0则视为未获取成功，!!请确保在UI线程直接调用!!
         */
        @UiThread
        int obtainPageCollapsedHeight(int index);

        /**
         * @return 返回内容最大高度
         */
        int getContentMaxHeight(int index);
    }
}
