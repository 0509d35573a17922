package tordaro.msunsoft.com.service.View;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * BottomSheetBehavior whose callback also reports the sheet's top while sliding, can have the
 * current state sent again, and caps the sheet's height at the content's height.
 */
public class CustomBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    private BottomSheetCallback mCallback;
    private WeakReference<V> mWeakSheet;

    public CustomBottomSheetBehavior() {
    }

    public CustomBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static <V extends View> CustomBottomSheetBehavior<V> from(@NonNull V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams))
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof CustomBottomSheetBehavior))
            throw new IllegalArgumentException("The view is not associated with CustomBottomSheetBehavior");
        CustomBottomSheetBehavior<V> sheetBehavior = (CustomBottomSheetBehavior<V>) behavior;
        sheetBehavior.mWeakSheet = new WeakReference<>(view);
        return sheetBehavior;
    }

    public void setBottomSheetCallback(final BottomSheetCallback callback) {
        mCallback = callback;
        super.setBottomSheetCallback(callback == null ? null : new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                callback.onStateChanged(bottomSheet, newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                callback.onSlide(bottomSheet, bottomSheet.getTop(), slideOffset);
            }
        });
    }

    /**
     * Sends the current state to the callback again, e.g. after the peek height changed while the
     * state stayed the same.
     */
    public void dispatchState() {
        V sheet = mWeakSheet == null ? null : mWeakSheet.get();
        if (sheet != null && mCallback != null) {
            sheet.requestLayout();
            mCallback.onStateChanged(sheet, getState());
        }
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent, V child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        int restHeight = View.MeasureSpec.getSize(parentHeightMeasureSpec) - heightUsed - params.topMargin
                - params.bottomMargin;
        int maxHeight = mCallback == null ? 0 : mCallback.getContentMaxHeight(restHeight);
        // 0 (content not measured yet) or more than the room left keeps the default measuring.
        if (maxHeight <= 0 || maxHeight >= restHeight) return false;
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed, parentHeightMeasureSpec,
                heightUsed + restHeight - maxHeight);
        return true;
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        /**
         * @param needConsumeY the sheet's top in its parent
         */
        public abstract void onSlide(@NonNull View bottomSheet, int needConsumeY, float slideOffset);

        /**
         * @param restHeight the height the parent leaves for the sheet
         * @return the content's height, 0 when unknown
         */
        public abstract int getContentMaxHeight(int restHeight);
    }
}
