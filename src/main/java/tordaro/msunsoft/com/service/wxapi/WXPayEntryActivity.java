/*
 * Receives WeChat's payment response. onCreate builds the SDK handler and lets it parse the
 * launching intent; onNewIntent re-parses when this instance is reused. Both paths end in onResp,
 * which acts only on pay responses, records success in the shared flag, and closes the page every
 * time.
 */
package tordaro.msunsoft.com.service.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.ui.home.OrderFinishActivity;

/**
 * 微信支付结果的回调页（微信按包名 .wxapi.WXPayEntryActivity 打开）：支付成功时置 GlobalVar.wxpay = 1
 * （充值页回到前台时据此关闭）并打开支付完成页，否则提示支付失败。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GlobalVar.APP_ID selects the WeChat app registration whose responses this handler
        // parses.
        api = WXAPIFactory.createWXAPI(this, GlobalVar.APP_ID);
        // An intent the SDK cannot handle closes the page at once, without a callback.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest delivery.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses other than pay results only close the page.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // Set before the finish page opens, so the recharge screen sees it when it returns
                // to the foreground.
                GlobalVar.wxpay = 1;
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, OrderFinishActivity.class));
            } else {
                Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            }
        }
        // Runs for every response, whether it succeeded or failed.
        finish();
    }
}
