/*
 * Sets up the part-time tab of the home screen with three sub-page fragment classes and a title
 * array read from resources. The two view lifecycle overrides only pass through to the base tab
 * fragment.
 */
package tordaro.msunsoft.com.service.ui.home.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.home.base.BaseMainContentFragment;
import tordaro.msunsoft.com.service.ui.home.base.BaseMainTabFragment;
import tordaro.msunsoft.com.service.ui.home.fragments.part.CommercialPerformanceFragment;
import tordaro.msunsoft.com.service.ui.home.fragments.part.LeafletDistributionFragment;
import tordaro.msunsoft.com.service.ui.home.fragments.part.WaiterFragment;

public final class MainTabPartTimeFragment extends BaseMainTabFragment {

    @Override
    protected Class<BaseMainContentFragment>[] getSubAttachFragments() {
        // There are three entries here. A raw Class array is used because Java cannot create
        // generic arrays, so the return is an unchecked conversion.
        return new Class[]{
                LeafletDistributionFragment.class,
                WaiterFragment.class,
                CommercialPerformanceFragment.class
        };
    }

    @Override
    protected String[] getSubTabTitles() {
        return getResources().getStringArray(R.array.main_content_tab_sub_part_titles);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // This only calls the superclass and adds no behaviour of its own.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This also defers entirely to the superclass.
        super.onActivityCreated(savedInstanceState);
    }
}
