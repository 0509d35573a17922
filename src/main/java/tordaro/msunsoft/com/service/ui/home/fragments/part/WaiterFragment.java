/*
 * Supplies PART_WAITER as the order type; the form, checks and posting all come from
 * WorkOrderFragment.
 */
package tordaro.msunsoft.com.service.ui.home.fragments.part;

import tordaro.msunsoft.com.service.ui.home.fragments.WorkOrderFragment;

/**
 * Posts a 服务员 order.
 */
public final class WaiterFragment extends WorkOrderFragment {

    @Override
    protected String getOrderType() {
        return "PART_WAITER";
    }
}
