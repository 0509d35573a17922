/*
 * Places each child one full view height below the previous one and scrolls between the first two
 * pages. onInterceptTouchEvent takes over a vertical drag only when it passes the touch slop in
 * the right direction and the pull listener confirms the current page's content has reached its
 * edge. onTouchEvent then follows the finger and, on release, either turns the page or springs
 * back, using a Scroller that computeScroll steps through. state holds the current page and sets
 * the scroll offset on every layout.
 */
package tordaro.msunsoft.com.service.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Two full-height pages one above the other: the header (first child) and the footer (second).
 * Pulling up past the header's foot shows the footer; pulling down at the footer's head goes back.
 * The OnPullListener says when the header's foot or the footer's head has been reached.
 */
public class TBLayout extends ViewGroup {
    public static final int SCREEN_HEADER = 0;
    public static final int SCREEN_FOOTER = 1;

    public interface OnPullListener {
        boolean headerFootReached(MotionEvent ev);

        boolean footerHeadReached(MotionEvent ev);
    }

    public interface OnPageChangedListener {
        void onPageChanged(int state);
    }

    /**
     * Runs the release animation; computeScroll applies its offsets.
     */
    private final Scroller scroller;
    private final int touchSlop;
    private OnPullListener onPullListener;
    private OnPageChangedListener onPageChangedListener;
    private int state = SCREEN_HEADER;
    /**
     * Y of the last down event, reset when a drag is taken over so that distances in onTouchEvent
     * count from that point.
     */
    private float downY;

    public TBLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.onPullListener = onPullListener;
    }

    public void setOnContentChangeListener(OnPageChangedListener onPageChangedListener) {
        this.onPageChangedListener = onPageChangedListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each child is then measured again to exactly this view's size, whatever its own layout
        // params ask for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i spans from i times the height to i+1 times it; with a height of 800 the
            // footer lies from 800 to 1600.
            child.layout(0, i * (b - t), r - l, (i + 1) * (b - t));
        }
        // Keeps the shown page after a size change by resetting the scroll to the page held in
        // state.
        scrollTo(0, state * (b - t));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && onPullListener != null) {
            float dy = ev.getY() - downY;
            // From the header only an upward pull (dy below minus the slop) counts, and from the
            // footer only a downward one; the listener is asked only once the distance test
            // passes, because && short-circuits.
            if (state == SCREEN_HEADER && dy < -touchSlop && onPullListener.headerFootReached(ev)
                    || state == SCREEN_FOOTER && dy > touchSlop && onPullListener.footerHeadReached(ev)) {
                // Restarting from the takeover point stops the page from jumping by the slop
                // distance.
                downY = ev.getY();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Scroll offset of the current page: 0 for the header, one height for the footer.
        int base = state * getHeight();
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped to 0..height so a drag cannot scroll past either page; on the header
                // with a height of 800, a 100 px upward pull scrolls to 100.
                scrollTo(0, (int) Math.max(0, Math.min(getHeight(), base - dy)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pull of a fifth of the height turns the page; a shorter one springs back.
                int target = Math.abs(dy) > getHeight() / 5f ? (dy < 0 ? SCREEN_FOOTER : SCREEN_HEADER) : state;
                // Animates from the current offset to the target page; with a height of 800, a 200
                // px upward pull from the header exceeds 160 and targets the footer at 800, while
                // a 100 px pull goes back to 0.
                scroller.startScroll(0, getScrollY(), 0, target * getHeight() - getScrollY());
                invalidate();
                // The listener hears of a change only when the page really changes, at release,
                // before the animation ends.
                if (target != state) {
                    state = target;
                    if (onPageChangedListener != null) {
                        onPageChangedListener.onPageChanged(state);
                    }
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view once it has received
        // it.
        return true;
    }

    @Override
    public void computeScroll() {
        // True while the animation runs; each step scrolls and asks for another frame until the
        // animation finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidate();
        }
    }
}
