/*
 * Reserves space after each item of a RecyclerView and fills it with a solid colour. With
 * HORIZONTAL the gap lies below each child and spans the parent's width inside its padding; any
 * other value puts it to the right of each child and spans the height. Offsets and drawing use the
 * same size, so the painted strip exactly fills the reserved gap.
 */
package tordaro.msunsoft.com.service.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider lines of a RecyclerView. HORIZONTAL draws a horizontal line of the given height under
 * each row; VERTICAL a vertical line of that width right of each item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int orientation;
    private final int size;

    /**
     * dividerHeight is in pixels and is also the line width in the vertical case; dividerColor is
     * a colour value, not a resource id; context is not used.
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        this.orientation = orientation;
        this.size = dividerHeight;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // HORIZONTAL adds size pixels below each item, which suits items stacked top to bottom;
        // every other value adds them on the right.
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Margins are counted because RecyclerView places decoration offsets outside a child's
            // margins, so the strip starts where the reserved gap begins.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // A child whose bottom is at 100, with a bottom margin of 8 and size 2, gets a
                // strip from y 108 to 110.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
            } else {
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + size, parent.getHeight() - parent.getPaddingBottom(), paint);
            }
        }
    }
}
