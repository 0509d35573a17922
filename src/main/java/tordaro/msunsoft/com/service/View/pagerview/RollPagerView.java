/*
 * Wraps a ViewPager in a frame and turns its pages from a main-thread Handler: each run of the
 * roll task moves one page forward, wraps with modulo, and posts itself again after the delay.
 * startPlay always removes a pending run before posting, so at most one run waits in the queue;
 * setPlayDelay, setAdapter, the end of a touch and the task itself all go through startPlay. The
 * page listener keeps an optional ColorPointHintView in step, and a touch that ends near where it
 * started reports the current page to the click listener.
 */
package tordaro.msunsoft.com.service.View.pagerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import tordaro.msunsoft.com.service.View.pagerview.hintview.ColorPointHintView;

/**
 * A picture pager that turns to the next page every play delay (back to the first after the last),
 * with a row of points at the bottom and a tap listener. Turning pauses while a finger is down.
 */
public class RollPagerView extends FrameLayout {
    private final ViewPager viewPager;
    /**
     * Tied to the main looper so page changes run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ColorPointHintView hintView;
    private OnItemClickListener onItemClickListener;
    /**
     * 0 by default, so no pages turn until setPlayDelay gets a positive value.
     */
    private int delay = 0;
    private float downX, downY;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            // With zero or one page there is nothing to turn to, but the task still posts itself
            // again, so turning starts once more pages exist.
            if (adapter != null && adapter.getCount() > 1) {
                // Wraps to the first page: with 4 pages, page 3 goes to (3 + 1) % 4 = 0.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % adapter.getCount());
            }
            startPlay();
        }
    };

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The points follow every page change, whether it comes from the timer or a swipe.
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
    }

    /** Milliseconds between page turns; 0 or less stops turning. */
    public void setPlayDelay(int delay) {
        this.delay = delay;
        startPlay();
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        if (hintView != null) {
            // Rebuilds the points for the new page count; startPlay then restarts the timer so the
            // first turn comes a full delay after the new pages.
            hintView.initView(adapter.getCount());
        }
        startPlay();
    }

    public void setHintView(ColorPointHintView hintView) {
        if (this.hintView != null) {
            // Any earlier hint view is removed, so only one row of points is shown.
            removeView(this.hintView);
        }
        this.hintView = hintView;
        // Added after the pager, so it draws on top of it along the bottom edge.
        addView(hintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // Works before or after setAdapter: with no adapter it starts with no points, and
        // setAdapter fills them in later.
        hintView.initView(viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount());
        // initView focused point 0; this moves the focus to the page actually shown.
        hintView.setCurrent(viewPager.getCurrentItem());
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void startPlay() {
        handler.removeCallbacks(roll);
        if (delay > 0) {
            // Only a positive delay posts; 0 or less leaves the timer stopped after the removal
            // above.
            handler.postDelayed(roll, delay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Pauses turning while a finger is down; the timer restarts on up or cancel.
                handler.removeCallbacks(roll);
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Touch slop in pixels for this device; a movement within it on both axes counts
                // as a tap.
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A tap, not a swipe, reports the page shown.
                if (onItemClickListener != null && viewPager.getAdapter() != null && viewPager.getAdapter().getCount() > 0
                        && Math.abs(ev.getX() - downX) < slop && Math.abs(ev.getY() - downY) < slop) {
                    onItemClickListener.onItemClick(viewPager.getCurrentItem());
                }
                startPlay();
                break;
            case MotionEvent.ACTION_CANCEL:
                startPlay();
                break;
        }
        // Events still reach the ViewPager, so swipes work as usual alongside the tap check.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending turn so that none run while detached; turning resumes only through a
        // later startPlay call, such as a new delay, a new adapter or a touch.
        handler.removeCallbacks(roll);
        super.onDetachedFromWindow();
    }
}
