// Stand-in for the Alipay payment SDK: billing is not available here, so every payment comes back
// as resultStatus "6001" (cancelled / unpaid); it never reports "9000" (paid).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay billing is not available in this build; nothing was paid.");
        return result;
    }
}
