/*
 * Unpacks the result map of an Alipay payment call into two strings.
 */
package tordaro.msunsoft.com.service.ui.home.data;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 的同步结果：resultStatus（"9000" 为支付成功）和 result（返回的信息）。
 */
public class PayResult {
    private String resultStatus;
    private String result;

    /**
     * A null map leaves both fields null, and a missing key leaves its field null. Comparing with
     * "9000".equals(getResultStatus()) still works then.
     */
    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
