// Stand-in for the NetEase IM SDK entry point: no chat server; AuthService.login always succeeds locally,
// answering onSuccess(LoginInfo) on the main looper.
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NIMClient {
    private static final AuthService AUTH = new AuthService() {
        @Override
        public AbortableFuture<LoginInfo> login(final LoginInfo info) {
            return new AbortableFuture<LoginInfo>() {
                @Override
                public void setCallback(final RequestCallback<LoginInfo> callback) {
                    if (callback == null) {
                        return;
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(info);
                        }
                    });
                }
            };
        }
    };

    private NIMClient() {
    }

    public static void init(Context context, LoginInfo autoLogin, SDKOptions options) {
        // Nothing to set up: there is no chat server.
    }

    public static <T> T getService(Class<T> clazz) {
        if (clazz == AuthService.class) {
            return clazz.cast(AUTH);
        }
        throw new IllegalArgumentException("no stand-in for service " + clazz);
    }
}
