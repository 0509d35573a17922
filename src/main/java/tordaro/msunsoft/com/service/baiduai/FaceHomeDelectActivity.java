/*
 * Reuses FaceDetectActivity's whole pick, upload and verify flow, changing only the title, the
 * server path and what is done with the answer.
 */
package tordaro.msunsoft.com.service.baiduai;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import tordaro.msunsoft.com.service.ui.CallBackActivity;

/**
 * 扫人：拍下一个人的脸，查他是不是已实名认证的人员（找到即记下他的打卡），结果交 CallBackActivity 显示。
 */
public class FaceHomeDelectActivity extends FaceDetectActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tv_title is only found in super.onCreate, so this line must follow that call.
        tv_title.setText("扫人");
    }

    @Override
    protected String verifyPath() {
        return "common/verify/faceSearch";
    }

    @Override
    protected void onChecked(boolean success, String msg) {
        // Either outcome goes to the result screen as a status text, and msg is dropped.
        startActivity(new Intent(this, CallBackActivity.class).putExtra("status", success ? "成功" : "失败"));
        finish();
    }
}
