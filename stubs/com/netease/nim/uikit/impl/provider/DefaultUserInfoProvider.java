// Stand-in for the NetEase IM UI kit built-in user provider: no chat server, so no profiles are known;
// async lookups answer (false, null, 404) on the main looper.
package com.netease.nim.uikit.impl.provider;

import android.os.Handler;
import android.os.Looper;

import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class DefaultUserInfoProvider implements IUserInfoProvider<UserInfo> {
    @Override
    public UserInfo getUserInfo(String account) {
        return null;
    }

    @Override
    public List<UserInfo> getUserInfo(List<String> accounts) {
        return new ArrayList<UserInfo>();
    }

    @Override
    public void getUserInfoAsync(String account, SimpleCallback<UserInfo> callback) {
        notFound(callback);
    }

    @Override
    public void getUserInfoAsync(List<String> accounts, SimpleCallback<List<UserInfo>> callback) {
        notFound(callback);
    }

    private static <T> void notFound(final SimpleCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false, null, 404);
            }
        });
    }
}
