/*
 * Supplies PART_SHOW as the order type; the form, checks and posting come from WorkOrderFragment.
 */
package tordaro.msunsoft.com.service.ui.home.fragments.part;

import tordaro.msunsoft.com.service.ui.home.fragments.WorkOrderFragment;

/**
 * Posts a 商演 order.
 */
public final class CommercialPerformanceFragment extends WorkOrderFragment {

    @Override
    protected String getOrderType() {
        return "PART_SHOW";
    }
}
