/*
 * Hosts the chat SDK's RecentContactsFragment inside the fragment_container view of its layout.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.netease.nim.uikit.business.recent.RecentContactsFragment;

import tordaro.msunsoft.com.service.R;

public class TestChatActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_test);
        // The support FragmentManager is used because the fragment is added through the support
        // library's transaction API.
        FragmentManager fragmentManager = getSupportFragmentManager();
        RecentContactsFragment fragment = new RecentContactsFragment();
        fragmentManager.beginTransaction().add(R.id.fragment_container, fragment).commit();
    }
}
