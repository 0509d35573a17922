package tordaro.msunsoft.com.service.ui.home.widget;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Puts half the margin on every side of each grid item, so neighbours end up one margin apart.
 */
public class GridMarginItemDecoration extends RecyclerView.ItemDecoration {
    private final int fHalfMargin;

    public GridMarginItemDecoration(int margin) {
        fHalfMargin = margin / 2;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(fHalfMargin, fHalfMargin, fHalfMargin, fHalfMargin);
    }
}
