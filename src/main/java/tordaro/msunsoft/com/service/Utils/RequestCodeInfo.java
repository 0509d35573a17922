/*
 * Any code added here needs a value not already used.
 */
package tordaro.msunsoft.com.service.Utils;

public class RequestCodeInfo {
    //请求码，用于回调处理的时候区分回调的页面
    public static final int GETCITY=1;//获取城市列表
}
