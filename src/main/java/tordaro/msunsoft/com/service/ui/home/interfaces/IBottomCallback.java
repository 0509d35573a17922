/*
 * Reads and sets a bottom sheet's collapse state and refreshes its collapsed height.
 */
package tordaro.msunsoft.com.service.ui.home.interfaces;

public interface IBottomCallback {
    void setBottomCollapseState(int state);

    int getBottomCollapseState();

    boolean updateBottomCollapsedHeight();
}
