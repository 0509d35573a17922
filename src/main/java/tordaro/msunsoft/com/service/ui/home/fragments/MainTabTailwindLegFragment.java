/*
 * Sets up the tailwind tab with two sub-page fragment classes and a title array loaded from a
 * string-array resource; the inherited tab fragment works from these two overrides.
 */
package tordaro.msunsoft.com.service.ui.home.fragments;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.home.base.BaseMainContentFragment;
import tordaro.msunsoft.com.service.ui.home.base.BaseMainTabFragment;
import tordaro.msunsoft.com.service.ui.home.fragments.tailwind.ReplaceBuyFragment;
import tordaro.msunsoft.com.service.ui.home.fragments.tailwind.TakeDeliveryFragment;

public final class MainTabTailwindLegFragment extends BaseMainTabFragment {

    @Override
    protected Class<BaseMainContentFragment>[] getSubAttachFragments() {
        // Java forbids generic array creation, so a raw Class array is returned through an
        // unchecked conversion.
        return new Class[]{
                ReplaceBuyFragment.class,
                TakeDeliveryFragment.class
        };
    }

    @Override
    protected String[] getSubTabTitles() {
        return getResources().getStringArray(R.array.main_content_tab_sub_tailwind_titles);
    }
}
