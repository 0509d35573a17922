// Stand-in for the NetEase IM UI kit facade: keeps the providers and filters it is given, signs in through
// the stand-in AuthService, and has no chat screens (startP2PSession only says so).
package com.netease.nim.uikit.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.netease.nim.uikit.api.model.contact.ContactProvider;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

public final class NimUIKit {
    private static final String TAG = "NimUIKit";

    private static Context context;
    private static UIKitOptions options;
    private static IUserInfoProvider<?> userInfoProvider;
    private static ContactProvider contactProvider;
    private static MsgForwardFilter msgForwardFilter;
    private static MsgRevokeFilter msgRevokeFilter;

    private NimUIKit() {
    }

    public static void init(Context ctx, UIKitOptions uiKitOptions, IUserInfoProvider<?> userProvider,
                            ContactProvider contacts) {
        context = ctx.getApplicationContext();
        options = uiKitOptions;
        userInfoProvider = userProvider;
        contactProvider = contacts;
    }

    public static AbortableFuture<LoginInfo> login(LoginInfo loginInfo, RequestCallback<LoginInfo> callback) {
        AbortableFuture<LoginInfo> future = NIMClient.getService(AuthService.class).login(loginInfo);
        future.setCallback(callback);
        return future;
    }

    /**
     * Only logs and shows a toast; the real UI kit opens a one-to-one chat screen for the account.
     */
    public static void startP2PSession(Context ctx, String account) {
        Log.i(TAG, "chat with " + account + " is not available in this build");
        Toast.makeText(ctx, "Chat is not available", Toast.LENGTH_SHORT).show();
    }

    /**
     * The filters are only stored here. The real kit consults them when offering forward or revoke
     * on a message.
     */
    public static void setMsgForwardFilter(MsgForwardFilter filter) {
        msgForwardFilter = filter;
    }

    public static void setMsgRevokeFilter(MsgRevokeFilter filter) {
        msgRevokeFilter = filter;
    }
}
