/*
 * Sets up the construction tab with two sub-pages, the two construction order forms in this
 * document. Their tab titles come from a string-array resource, and the inherited tab fragment
 * works from these two overrides.
 */
package tordaro.msunsoft.com.service.ui.home.fragments;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.home.base.BaseMainContentFragment;
import tordaro.msunsoft.com.service.ui.home.base.BaseMainTabFragment;
import tordaro.msunsoft.com.service.ui.home.fragments.construction.CoverPersonFragment;
import tordaro.msunsoft.com.service.ui.home.fragments.construction.CoverWorkFragment;

public final class MainTabConstructionSiteFragment extends BaseMainTabFragment {

    @Override
    protected Class<BaseMainContentFragment>[] getSubAttachFragments() {
        // A raw Class array is returned through an unchecked conversion, because Java forbids
        // creating generic arrays.
        return new Class[]{
                CoverPersonFragment.class,
                CoverWorkFragment.class,
        };
    }

    @Override
    protected String[] getSubTabTitles() {
        return getResources().getStringArray(R.array.main_content_tab_sub_construction_titles);
    }
}
