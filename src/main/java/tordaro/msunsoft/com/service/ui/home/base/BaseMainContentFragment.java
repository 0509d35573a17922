package tordaro.msunsoft.com.service.ui.home.base;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import tordaro.msunsoft.com.service.ui.home.interfaces.IBottomCallback;
import tordaro.msunsoft.com.service.ui.home.interfaces.IBottomContentBehavior;
import tordaro.msunsoft.com.service.ui.home.interfaces.IObtainBottomCallback;

/**
 * A page of the home bottom sheet: tells the sheet its collapsed and full heights and hears its
 * slides and state changes (ignored unless overridden).
 */
public abstract class BaseMainContentFragment extends Fragment implements IBottomContentBehavior {

    @Override
    public void onCollapsedSlide(int top, float percent) {
    }

    @Override
    public void onBottomStateChanged(int state) {
    }

    /**
     * The sheet's callback when the hosting activity offers one.
     */
    @Nullable
    protected IBottomCallback obtainBottomCallback() {
        return getActivity() instanceof IObtainBottomCallback ? ((IObtainBottomCallback) getActivity()).obtain() : null;
    }

    /**
     * Height the view takes at its laid-out width when nothing limits its height; 0 while it has
     * not been laid out.
     */
    protected static int measureFullHeight(@Nullable View view) {
        if (view == null || view.getWidth() <= 0) return 0;
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }
}
