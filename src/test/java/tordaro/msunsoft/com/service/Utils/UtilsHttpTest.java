/*
 * Checks Utils.getTokenresult and Utils.postTokenResult from the caller's side. Each call gets an
 * Answer callback, and AppTestSupport.waitFor idles the main looper until onSuccess or onFailure
 * has filled it. The first test logs in a new user on the local server and reads that user back
 * with the GET helper. It then posts to a score endpoint, swaps in a bad access token and expects
 * failure code 401. The second test starts a JDK HttpServer on a free local port that answers 200
 * with either an empty body or plain text. Both answers must reach onFailure, not onSuccess.
 */
package tordaro.msunsoft.com.service.Utils;

import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.Interface.HttpInterFace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Every job's server call goes through these two helpers. */
@RunWith(RobolectricTestRunner.class)
public class UtilsHttpTest {

    /**
     * Records which callback fired: failure starts at -1 so waitFor can tell that a failure
     * arrived, and body stays null unless onSuccess ran.
     */
    private static class Answer implements HttpInterFace.HttpCallBack {
        String body;
        int failure = -1;
        boolean onMainLooper;

        public void onStart() {
        }

        public void onCancelled() {
        }

        public void onLoading(long total, long current, boolean isUploading) {
        }

        public void onSuccess(String result) {
            // Lets a test assert that results are delivered on the main thread, where the caller
            // may touch views.
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
            body = result;
        }

        public void onFailure(HttpException error, String msg) {
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
            // For a refused request this is the HTTP status, asserted as 401 below; the non-JSON
            // test only needs it to differ from -1.
            failure = error.getExceptionCode();
        }
    }

    @Test
    public void tokenCallsCarryTheAuthorizationHeader() throws Exception {
        // loginNewUser fills the GlobalVar base URL and tokens that the helpers read for the
        // address and the authorization header.
        String phone = AppTestSupport.loginNewUser();
        Answer get = new Answer();
        Utils.getTokenresult(RuntimeEnvironment.getApplication(), GlobalVar.httpUrl + "uc/users/current", get);
        AppTestSupport.waitFor(() -> get.body != null);
        assertTrue(get.onMainLooper);
        // The phone number returned must match the new account, which shows that the header
        // identified this user.
        assertEquals(phone, new JSONObject(get.body).getJSONObject("data").getString("phoneNumber"));

        Answer post = new Answer();
        Utils.postTokenResult(RuntimeEnvironment.getApplication(), GlobalVar.httpUrl + "pay/score/getSelfScore", "{}", post);
        AppTestSupport.waitFor(() -> post.body != null);
        assertTrue(new JSONObject(post.body).getBoolean("success"));

        // Only access_token is replaced and token_type stays, so a header is still sent but the
        // server rejects it.
        GlobalVar.access_token = "not-a-token";
        Answer refused = new Answer();
        Utils.postTokenResult(RuntimeEnvironment.getApplication(), GlobalVar.httpUrl + "pay/score/getSelfScore", "{}", refused);
        AppTestSupport.waitFor(() -> refused.failure != -1);
        assertEquals(401, refused.failure);
        // Reads as "body is null": onSuccess must not have run.
        assertFalse(refused.body != null);
    }

    @Test
    public void anEmptyOrNonJsonBodyIsAFailure() throws Exception {
        // A server that answers 200 with an empty body, or with plain text at /text.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One handler serves every path: /text answers with a short plain-text body and any other
        // path with none.
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().equals("/text") ? "ok".getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A length of -1 tells HttpServer that no body follows; 0 would mean a chunked body of
            // unknown length instead.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            for (String path : new String[]{"/", "/text"}) {
                Answer answer = new Answer();
                Utils.postTokenResult(RuntimeEnvironment.getApplication(), "http://127.0.0.1:" + server.getAddress().getPort() + path, "{}", answer);
                AppTestSupport.waitFor(() -> answer.failure != -1);
                assertFalse(answer.body != null);
            }
        } finally {
            // Stopped in finally so the port is released even when an assertion fails.
            server.stop(0);
        }
    }
}
