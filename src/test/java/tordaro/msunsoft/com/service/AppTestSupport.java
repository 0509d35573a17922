package tordaro.msunsoft.com.service;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import server.StandInServer;
import tordaro.msunsoft.com.service.Utils.GlobalVar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the stand-in server started once in this process, accounts made through
 * it, and a wait for answers that reach the main looper from the HTTP thread.
 */
public final class AppTestSupport {
    private static StandInServer server;
    private static int phoneSeq = 0;

    private AppTestSupport() {
    }

    /** Starts the stand-in server once and points the app at it. */
    public static StandInServer server() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        GlobalVar.httpUrl = server.baseUrl();
        return server;
    }

    /** A fresh phone number that passes Utils.isMobileNO. */
    public static String newPhone() {
        phoneSeq++;
        return "138" + String.format("%08d", (System.nanoTime() / 1000 + phoneSeq) % 100000000L);
    }

    /** Registers an account through the server with the SMS code it issued. */
    public static void register(String phone, String password) throws Exception {
        server();
        String smsToken = json(call("GET", "vcc/token?sendSms=true&subject=" + phone, null, null))
                .get("data").getAsString();
        String form = "password=" + enc(password) + "&phoneNumber=" + enc(phone) + "&smsCode="
                + enc(server.lastCode(phone)) + "&smsToken=" + enc(smsToken);
        call("POST", "uc/register/add", form, "application/x-www-form-urlencoded");
    }

    /** Registers a new account and logs it in, as LoginActivity stores it in GlobalVar. */
    public static String loginNewUser() throws Exception {
        String phone = newPhone();
        register(phone, "secret1");
        login(phone, "secret1");
        return phone;
    }

    public static void login(String phone, String password) throws Exception {
        JsonObject token = json(call("POST", "auth/oauth/token?username=" + enc(phone) + "&password="
                + enc(password), "", null));
        GlobalVar.access_token = token.get("access_token").getAsString();
        GlobalVar.refresh_token = token.get("refresh_token").getAsString();
        GlobalVar.token_type = token.get("token_type").getAsString();
    }

    /** Calls the server as the logged-in user (JSON body when given) and returns the reply. */
    public static JsonObject api(String method, String path, String jsonBody) throws Exception {
        return json(call(method, path, jsonBody, "application/json"));
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not reached in time");
    }

    private static String call(String method, String path, String body, String type) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server().baseUrl() + path).openConnection();
        conn.setRequestMethod(method);
        if (GlobalVar.isLogin()) {
            conn.setRequestProperty("authorization", GlobalVar.token_type + GlobalVar.access_token);
        }
        if (body != null) {
            conn.setDoOutput(true);
            if (type != null) {
                conn.setRequestProperty("Content-Type", type);
            }
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; in != null && (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }
}
