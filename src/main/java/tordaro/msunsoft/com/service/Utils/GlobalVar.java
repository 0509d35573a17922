package tordaro.msunsoft.com.service.Utils;

import java.util.ArrayList;

import tordaro.msunsoft.com.service.model.AddskillModel;

/**
 * App-wide state shared by the screens: the server address, the login tokens and the user's
 * figures read from uc/users/current.
 */
public class GlobalVar {
    /**
     * The server the app talks to, ending in "/". Set by the "hdd.server" system property; by
     * default the stand-in server on this machine.
     */
    public static String httpUrl = System.getProperty("hdd.server", "http://127.0.0.1:8090/");
    public static String APP_ID = "wx_app_id";

    public static String access_token = "";
    public static String refresh_token = "";
    public static String token_type = "";
    public static String token_yanzhnegma = "";
    public static String chatToken = "";
    public static String accid = "";

    public static String User_name = "";
    public static String User_phone = "";
    public static String idcardName = "";
    public static String idcardStatus = "";
    public static String faceStatus = "";
    public static String pwdStatus = "";
    public static String avatar = "";
    public static int workerScore;

    public static String latitude = "";
    public static String longitude = "";
    public static String money = "";
    public static int wxpay;
    public static int SETTING;
    public static String fileName_paizhao = "";

    public static ArrayList<AddskillModel> addskillModelArrayList = new ArrayList<>();

    public static boolean isLogin() {
        return access_token != null && !access_token.isEmpty();
    }
}
