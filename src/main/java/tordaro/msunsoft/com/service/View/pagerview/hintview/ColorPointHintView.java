/*
 * Builds a row of equal views with oval backgrounds, one per page, and recolours them on each page
 * change; RollPagerView calls initView and setCurrent to keep the row in step with the pager.
 */
package tordaro.msunsoft.com.service.View.pagerview.hintview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/** A row of round points, one a page; the current page's point has the focus colour. */
public class ColorPointHintView extends LinearLayout {
    /**
     * Colour values in ARGB form, not resource ids.
     */
    private final int focusColor, normalColor;

    public ColorPointHintView(Context context, int focusColor, int normalColor) {
        super(context);
        this.focusColor = focusColor;
        this.normalColor = normalColor;
        setGravity(Gravity.CENTER);
    }

    /** One point for each of length pages. */
    public void initView(int length) {
        // Clears the old points first, so calling again with a smaller count leaves no extra
        // points.
        removeAllViews();
        // Points are 8 dp, so at density 2.0 each is 16 px wide, with 8 px side margins and 16 px
        // top and bottom margins.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < length; i++) {
            View point = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, size, size / 2, size);
            addView(point, lp);
        }
        // The first point starts focused; with length 0 there are no children and nothing is
        // coloured.
        setCurrent(0);
    }

    public void setCurrent(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A current value outside 0..count-1 leaves every point in the normal colour.
            dot.setColor(i == current ? focusColor : normalColor);
            getChildAt(i).setBackground(dot);
        }
    }
}
