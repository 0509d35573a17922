/*
 * Supplies PART_LEAFLET as the order type; the form, checks and posting come from
 * WorkOrderFragment.
 */
package tordaro.msunsoft.com.service.ui.home.fragments.part;

import tordaro.msunsoft.com.service.ui.home.fragments.WorkOrderFragment;

/**
 * Posts a 传单 order.
 */
public final class LeafletDistributionFragment extends WorkOrderFragment {

    @Override
    protected String getOrderType() {
        return "PART_LEAFLET";
    }
}
