/*
 * Bottom-sheet content that reports its heights and also takes slide and state events.
 */
package tordaro.msunsoft.com.service.ui.home.interfaces;

import android.support.annotation.UiThread;

public interface IBottomContentBehavior extends IBottomBehaviorTouchListener {
    int getContentMaxHeight();

    @UiThread
    int collapsedDisplayHeight();
}
