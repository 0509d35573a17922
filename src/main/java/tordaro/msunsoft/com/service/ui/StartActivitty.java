/*
 * Start screen that requests runtime permissions, then opens GotoOrderActivity, first logging in
 * to the NIM chat SDK when a saved token exists. With no saved token, a background thread waits
 * two seconds and then opens GotoOrderActivity. With a token, the token and its type are copied
 * into GlobalVar and getToken is called. getToken posts to chat/chat/getToken, stores chatToken
 * and accid in GlobalVar, and calls doLogin, which passes them to NimUIKit.login; every login
 * outcome opens GotoOrderActivity and finishes. The same token check runs from both onGranted and
 * onRequestPermissionsResult.
 */
package tordaro.msunsoft.com.service.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.SharedPreferencesUtils;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.Utils.runtimepermissions.PermissionsManager;
import tordaro.msunsoft.com.service.Utils.runtimepermissions.PermissionsResultAction;
import tordaro.msunsoft.com.service.ui.Order.GotoOrderActivity;
import tordaro.msunsoft.com.service.ui.home.map.GDLocationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class StartActivitty extends BaseActivity {

    /**
     * These strings are the same values as the matching android.Manifest.permission constants.
     */
    public static final String READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";

    public static final String RECEIVE_BOOT_COMPLETED = "android.permission.RECEIVE_BOOT_COMPLETED";

    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";

    public static final String CAMERA = "android.permission.CAMERA";

    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";

    public static final String ACCESS_FINE_LOCATION = "android.permission.ACCESS_FINE_LOCATION";

    /**
     * The permissions are passed to PermissionsManager in this order.
     */
    private static final String[] requestPermissions = new String[]{
            StartActivitty.ACCESS_COARSE_LOCATION,
            StartActivitty.ACCESS_FINE_LOCATION,
            StartActivitty.READ_PHONE_STATE,
            StartActivitty.RECEIVE_BOOT_COMPLETED,
            StartActivitty.READ_EXTERNAL_STORAGE,
            StartActivitty.CAMERA,
            StartActivitty.WRITE_EXTERNAL_STORAGE

    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);
        requestPermissions();

    }


    @TargetApi(value = Build.VERSION_CODES.M)
    private void requestPermissions() {


        // Only onGranted routes onward here; onDenied is empty, so after a refusal the move to the
        // next screen comes from onRequestPermissionsResult.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, requestPermissions, new
                PermissionsResultAction() {

                    @Override
                    public void onGranted() {
                        //Token有无判断
                        String token = SharedPreferencesUtils.getToken(StartActivitty.this);
                        // TextUtils.isEmpty already covers both null and the empty string.
                        if (TextUtils.isEmpty(token) || token.equals("")) {
                            new Thread() {
                                public void run() {
                                    try {
                                        // The two-second sleep keeps the start layout on screen
                                        // before moving on.
                                        sleep(2000);
                                        Intent intent = new Intent(getApplicationContext(), GotoOrderActivity.class);
                                        startActivity(intent);
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                        } else {
                            // GlobalVar receives the stored token and its type before getToken
                            // sends its request.
                            GlobalVar.access_token = SharedPreferencesUtils.getToken(StartActivitty.this);
                            GlobalVar.token_type = SharedPreferencesUtils.getType(StartActivitty.this);
                            getToken();
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //Token有无判断
        String token = SharedPreferencesUtils.getToken(StartActivitty.this);
        if (TextUtils.isEmpty(token) || token.equals("")) {
            new Thread() {
                public void run() {
                    try {
                        sleep(2000);
                        Intent intent = new Intent(getApplicationContext(), GotoOrderActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } else {
            GlobalVar.access_token = SharedPreferencesUtils.getToken(StartActivitty.this);
            GlobalVar.token_type = SharedPreferencesUtils.getType(StartActivitty.this);
            getToken();
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // This runs on every focus change, whether focus is gained or lost, so each change
        // requests one location fix.
        super.onWindowFocusChanged(hasFocus);
        //获取一次定位
        GDLocationHelper.get().getOnceLocation(null,true);

    }


    /**
     * A false "success", a reply without the expected fields or an HTTP failure opens
     * GotoOrderActivity without chat.
     */
    public void getToken() {
        // The request body is empty.
        String url = GlobalVar.httpUrl + "chat/chat/getToken";
        Utils.postTokenResult(this, url, "", new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getBoolean("success")) {
                        // "data" is read as a string and parsed again as its own JSON object.
                        JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                        GlobalVar.chatToken = dataObject.getString("chatToken");
                        GlobalVar.accid = dataObject.getString("accid");
                        // doLogin must run after both GlobalVar fields are set, because it builds
                        // LoginInfo from them.
                        doLogin();

                    } else {
                        Intent intent = new Intent(getApplicationContext(), GotoOrderActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Intent intent = new Intent(getApplicationContext(), GotoOrderActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Intent intent = new Intent(getApplicationContext(), GotoOrderActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    public void doLogin() {
        // LoginInfo is built with the account id first and the chat token second.
        NimUIKit.login(new LoginInfo(GlobalVar.accid, GlobalVar.chatToken), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // Success, a failure code and an exception all open the same screen, so a failed
                // chat login never stops the user from entering the app.
                Intent intent = new Intent(getApplicationContext(), GotoOrderActivity.class);
                startActivity(intent);
                finish();

            }

            @Override
            public void onFailed(int code) {

                Intent intent = new Intent(getApplicationContext(), GotoOrderActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onException(Throwable exception) {

                Intent intent = new Intent(getApplicationContext(), GotoOrderActivity.class);
                startActivity(intent);
                finish();

            }
        });


    }


}
