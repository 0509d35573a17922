/*
 * Supplies HOME_CLEAN_ROOM as the order type; the form, checks and posting come from
 * WorkOrderFragment.
 */
package tordaro.msunsoft.com.service.ui.home.fragments.cleaner;

import tordaro.msunsoft.com.service.ui.home.fragments.WorkOrderFragment;

/**
 * Posts a 打扫卫生 order.
 */
public final class CleanSomeFragment extends WorkOrderFragment {

    @Override
    protected String getOrderType() {
        return "HOME_CLEAN_ROOM";
    }
}
