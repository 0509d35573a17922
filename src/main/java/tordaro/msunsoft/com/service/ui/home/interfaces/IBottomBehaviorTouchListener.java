/*
 * Receives bottom-sheet slide progress and state changes from the sheet's owner.
 */
package tordaro.msunsoft.com.service.ui.home.interfaces;

public interface IBottomBehaviorTouchListener {
    void onCollapsedSlide(int top, float percent);

    void onBottomStateChanged(int state);
}
