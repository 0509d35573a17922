/*
 * Supplies HOME_CLEAN_APPLIANCE as the order type; the form, checks and posting come from
 * WorkOrderFragment.
 */
package tordaro.msunsoft.com.service.ui.home.fragments.cleaner;

import tordaro.msunsoft.com.service.ui.home.fragments.WorkOrderFragment;

/**
 * Posts a 清洗家电 order.
 */
public final class CleanAppliancesFragment extends WorkOrderFragment {

    @Override
    protected String getOrderType() {
        return "HOME_CLEAN_APPLIANCE";
    }
}
