/*
 * Sets up the cleaning tab of the home screen. It names two sub-page fragment classes and reads
 * their tab titles from a string-array resource, and the inherited tab fragment works from these
 * two overrides.
 */
package tordaro.msunsoft.com.service.ui.home.fragments;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.home.base.BaseMainContentFragment;
import tordaro.msunsoft.com.service.ui.home.base.BaseMainTabFragment;
import tordaro.msunsoft.com.service.ui.home.fragments.cleaner.CleanAppliancesFragment;
import tordaro.msunsoft.com.service.ui.home.fragments.cleaner.CleanSomeFragment;

public final class MainTabCleanerFragment extends BaseMainTabFragment {

    @Override
    protected Class<BaseMainContentFragment>[] getSubAttachFragments() {
        // Java cannot create a generic array, so a raw Class array is returned through an
        // unchecked conversion; the trailing comma is legal in an array initializer.
        return new Class[]{
                CleanAppliancesFragment.class,
                CleanSomeFragment.class,

        };
    }

    @Override
    protected String[] getSubTabTitles() {
        return getResources().getStringArray(R.array.main_content_tab_sub_clean_titles);
    }
}
