package tordaro.msunsoft.com.service.Interface;

import android.view.View;

/**
 * Item click of a list row.
 */
public interface ConstmOnItemOnclickListener {

    /**
     * @param view       the clicked view
     * @param position   the row's position in the adapter
     * @param actionType what was done on the row; 0 when the adapter has only one action
     * @param type       the kind of row, e.g. 0 video and 1 picture for order files
     * @param str        a value of the row, e.g. the file URL
     */
    void clickItem(View view, int position, int actionType, int type, String str);
}
