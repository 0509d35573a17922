// Stand-in for the NetEase IM UI kit built-in contact provider: no chat server, so no friends.
package com.netease.nim.uikit.impl.provider;

import com.netease.nim.uikit.api.model.contact.ContactProvider;

import java.util.ArrayList;
import java.util.List;

public class DefaultContactProvider implements ContactProvider {
    @Override
    public List<String> getUserInfoOfMyFriends() {
        return new ArrayList<String>();
    }

    @Override
    public int getMyFriendsCount() {
        return 0;
    }

    @Override
    public String getAlias(String account) {
        return null;
    }

    @Override
    public boolean isMyFriend(String account) {
        return false;
    }
}
