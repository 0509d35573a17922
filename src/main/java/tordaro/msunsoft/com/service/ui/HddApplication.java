/*
 * Sets up process-wide services when the app process starts: crash reporting with upgrade checks,
 * the instant-messaging client, its UI kit, and the OCR access token. attachBaseContext installs
 * MultiDex before onCreate runs, and onCreate then runs each setup in a fixed order after the
 * parent's own setup. The messaging client is initialized in every process, while the UI kit with
 * its user-info and contact providers is set up only in the main process. Login info for the
 * messaging client comes from GlobalVar fields as they stand at startup.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Context;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.UIKitOptions;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactProvider;
import com.netease.nim.uikit.api.model.user.IUserInfoProvider;
import com.netease.nim.uikit.business.session.module.MsgForwardFilter;
import com.netease.nim.uikit.business.session.module.MsgRevokeFilter;
import com.netease.nim.uikit.impl.provider.DefaultContactProvider;
import com.netease.nim.uikit.impl.provider.DefaultUserInfoProvider;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;
import com.netease.nimlib.sdk.util.NIMUtil;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.ContextUtil;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.baiduai.DemoApplication;
import tordaro.msunsoft.com.service.ui.Order.GotoOrderActivity;

import java.util.List;

public class HddApplication extends DemoApplication {

    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers the application with ContextUtil before any SDK setup below runs, so helpers
        // that use it already have a context.
        ContextUtil.get().registerApplication(this);
        context = this;

        // Runs first among the SDK setups; every Beta field is assigned inside initBugly before
        // Bugly.init is called there.
        initBugly();
        //云信im
        // init 放在Application的onCreate 中
        NIMClient.init(this, loginInfo(), options());

        // ----以下操作只在主进程中-----
        if (NIMUtil.isMainProcess(this)) {

            // init im-uikit 参数
            UIKitOptions options = new UIKitOptions();
            // Turns off robot mentions for the UI kit in both chat rooms and regular IM sessions.
            options.aitChatRoomRobot = false;
            options.aitIMRobot = false;

            // Each of the four lookups, single or batched, sync or async, goes straight to a
            // DefaultUserInfoProvider held in a final field, so user info behaves as the kit's
            // default.
            NimUIKit.init(this, options, new IUserInfoProvider<UserInfo>() {

                private final DefaultUserInfoProvider provider = new DefaultUserInfoProvider(); // use built-in provider demo

                @Override
                public UserInfo getUserInfo(String accountId) {
                    return provider.getUserInfo(accountId);
                }

                @Override
                public List<UserInfo> getUserInfo(List<String> accountIds) {
                    return provider.getUserInfo(accountIds);
                }

                @Override
                public void getUserInfoAsync(String accountId, SimpleCallback<UserInfo> callback) {
                    provider.getUserInfoAsync(accountId, callback);
                }

                @Override
                public void getUserInfoAsync(List<String> accountIds, SimpleCallback<List<UserInfo>> callback) {
                    provider.getUserInfoAsync(accountIds, callback);
                }
            }, new ContactProvider() {

                // Contact queries use the same delegation: friend list, friend count, alias and
                // friendship checks all go to a DefaultContactProvider.
                private final DefaultContactProvider provider = new DefaultContactProvider();

                @Override
                public List<String> getUserInfoOfMyFriends() {
                    return provider.getUserInfoOfMyFriends();    // 通讯录列表显示的好友
                }

                @Override
                public int getMyFriendsCount() {
                    return provider.getMyFriendsCount();
                }

                @Override
                public String getAlias(String account) {
                    return provider.getAlias(account);

                }

                @Override
                public boolean isMyFriend(String account) {
                    return provider.isMyFriend(account);
                }
            });
        }
        // Requests the OCR token last; the request is asynchronous and only logs its outcome, so
        // onCreate does not wait for it.
        getOcrSing();
    }

    /**
     * Starts OCR token initialization with the key pair passed below; success and failure are only
     * logged, and no token is stored here.
     */
    private void getOcrSing() {
        // 初始化AccessToken
        OCR.getInstance().initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // 调用成功，返回AccessToken对象
                Log.i("getOcrSing","成功");
            }
            @Override
            public void onError(OCRError error) {
                // 调用失败，返回OCRError子类SDKError对象
                Log.e("getOcrSing","失败:" + error);
            }
        }, getApplicationContext(),  "YOUR_OCR_API_KEY", "YOUR_OCR_SECRET_KEY");
    }

    // 安装 MultiDex，使辅助 Dex 中的类可被加载
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs right after super.attachBaseContext and before onCreate, so
        // classes outside the primary dex can be loaded by the time the SDK setup refers to them.
        MultiDex.install(base);
    }

    /**
     * Returns a fresh default SDKOptions for NIMClient.init, and as a side effect installs UI kit
     * forward and revoke filters whose shouldIgnore returns false for every message, so no message
     * is excluded. Because options() is evaluated as an argument to NIMClient.init, these filters
     * are set before the main-process check and before NimUIKit.init.
     */
    private static SDKOptions options() {
        SDKOptions options = new SDKOptions();
        NimUIKit.setMsgForwardFilter(new MsgForwardFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                return false;
            }
        });

        NimUIKit.setMsgRevokeFilter(new MsgRevokeFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                return false;
            }
        });

        return options;
    }

    /**
     * Returns a LoginInfo only when both chatToken and accid are non-empty, otherwise null. For
     * example, a stored accid with an empty chatToken gives null, so NIMClient.init gets no login
     * info.
     */
    private LoginInfo loginInfo() {
        String token = GlobalVar.chatToken;
        String id = GlobalVar.accid;

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(id)) {
            return new LoginInfo(id, token);
        } else {
            return null;
        }
    }

    /**
     * The Beta upgrade options must be assigned before Bugly.init at the end of this method.
     * Update notifications and the dialog banner all use the icon80 drawable, and downloaded
     * updates go to the public Downloads directory.
     */
    private void initBugly() {
        /***** Beta高级设置*****/
        /**
         * true表示app启动自动初始化升级模块；
         */
        Beta.autoInit = true;
        /**
         *  true表示初始化时自动检查升级;
         */
        Beta.autoCheckUpgrade = true;
        /**
         * 设置启动延时为1s
         */
        Beta.initDelay = 1 * 1000;
        /**
         * 设置通知栏大图标，largeIconId为项目中的图片资源；
         */
        Beta.largeIconId = R.drawable.icon80;
        /**
         * 设置状态栏小图标，smallIconId为项目中的图片资源Id;
         */
        Beta.smallIconId = R.drawable.icon80;
        /**
         * 设置更新弹窗默认展示的banner，defaultBannerId为项目中的图片资源Id;
         */
        Beta.defaultBannerId = R.drawable.icon80;
        /**
         * 设置sd卡的Download为更新资源存储目录;
         */
        Beta.storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        Beta.showInterruptedStrategy = false;
        /**
         * 增加可弹窗页面
         */
        Beta.canShowUpgradeActs.add(GotoOrderActivity.class);
        // Comes last, so Bugly starts with every Beta setting above already in place.
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }

}
