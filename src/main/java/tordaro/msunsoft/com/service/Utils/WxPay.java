/*
 * Starts a WeChat Pay payment in two steps: an authorized POST for order data, then a PayReq built
 * from that data and handed to the WeChat app. wxPay creates and registers the static IWXAPI with
 * GlobalVar.APP_ID and posts the body through Utils.postTokenResult. When the reply's success flag
 * is true, its data string goes to wechatPay. wechatPay fills the request from that data and
 * builds its own IWXAPI from the returned appid only if none exists yet. It then checks that the
 * installed WeChat supports payment and sends the request.
 */
package tordaro.msunsoft.com.service.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;

import org.json.JSONException;
import org.json.JSONObject;

public class WxPay {
    private static ProgressBar mProgress;
    private static AlertDialog dialog;
    private static IWXAPI api;
    public static void wxPay(final Activity activity,final Context context, String urls, String shuliang) {
        // api is replaced on every call, so wechatPay finds it set and reuses this APP_ID
        // registration instead of the appid from the server.
        api = WXAPIFactory.createWXAPI(context, GlobalVar.APP_ID);
        api.registerApp(GlobalVar.APP_ID);

        Utils.postTokenResult(context, urls, shuliang, new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onSuccess(String s) {
                Log.e("errors","微信返回"+ s);
                if(s!=null) {
                    try {
                        JSONObject object = new JSONObject(s);
                        boolean con = object.getBoolean("success");

                        // When success is false nothing is shown; failure and cancel are silent
                        // too. A body that is not JSON, or payment data the request can't be built
                        // from, is reported as a failed payment.
                        if (con) {
                            String data = object.getString("data");
                            //下面开始正式调起微信支付功能
                            wechatPay(activity, context,data);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
            }
        });

    }

    protected static void wechatPay(Activity activity, Context context,String data) throws JSONException {

            PayReq req = new PayReq();
            JSONObject json = new JSONObject(data);
            req.appId = json.getString("appid");
            req.partnerId = json.getString("mch_id");
            // prepay_id and nonceStr are cast, so they must arrive as JSON strings. The getString
            // fields also accept numbers and turn them into text.
            req.prepayId = (String) json.get("prepay_id");
            req.packageValue = "Sign=WXPay";
            req.nonceStr = (String) json.get("nonceStr");
            req.timeStamp = json.getString("timeStamp");
            req.sign = json.getString("paySign");

            if (api == null) {
                api = WXAPIFactory.createWXAPI(context, req.appId);
                api.registerApp(req.appId);

            }
            // 微信支付所需的最低SDK版本
            boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
            if (!isPaySupported) {
                Toast.makeText(context,"您没有安装微信或者微信版本太低",Toast.LENGTH_SHORT).show();

                return;
            }
            // sendReq hands the request to the WeChat app. The toast after it only signals that
            // the hand-off has started.
            api.sendReq(req);

            Toast.makeText(context,"正在加载,请稍后...",Toast.LENGTH_SHORT).show();
    }

}
