/*
 * Checks where the start screen leads, depending on the stored login token and on the chat-token
 * reply. Globals and a set of permissions are reset before each test, and each test waits for the
 * start screen to launch its next activity, since that happens after asynchronous work. One test
 * points GlobalVar.httpUrl at its own local server and calls AppTestSupport.server() again when
 * done.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.SharedPreferencesUtils;
import tordaro.msunsoft.com.service.ui.Order.GotoOrderActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void grantPermissions() {
        AppTestSupport.server();
        // Clears the in-memory credentials so no test inherits them from an earlier one.
        GlobalVar.access_token = "";
        GlobalVar.accid = "";
        // Grants the listed permissions up front, so the start screen runs with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.READ_PHONE_STATE", "android.permission.RECEIVE_BOOT_COMPLETED",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    @Test
    public void withoutStoredTokenTheStartOpensTheWorkerHome() throws Exception {
        StartActivitty start = Robolectric.buildActivity(StartActivitty.class).setup().get();
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
        // Without a stored token, the app lands on GotoOrderActivity and fetches no chat id.
        assertEquals(GotoOrderActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("", GlobalVar.accid);
        // Building the target from the started intent checks that it sets up with what the start
        // screen passed.
        Robolectric.buildActivity(GotoOrderActivity.class, next[0]).setup();
    }

    @Test
    public void withStoredTokenTheStartFetchesChatCredentialsFirst() throws Exception {
        AppTestSupport.loginNewUser();
        // Stores the login token and type in preferences, then clears the in-memory token, so the
        // start screen must use the stored one.
        SharedPreferencesUtils.setToken(RuntimeEnvironment.getApplication(), GlobalVar.access_token);
        SharedPreferencesUtils.setType(RuntimeEnvironment.getApplication(), GlobalVar.token_type);
        GlobalVar.access_token = "";
        ActivityController<StartActivitty> controller = Robolectric.buildActivity(StartActivitty.class).setup();
        Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> (next[0] = shadowOf(controller.get()).getNextStartedActivity()) != null);
        assertEquals(GotoOrderActivity.class.getName(), next[0].getComponent().getClassName());
        // Both chat credentials are filled before the next screen starts.
        assertFalse(GlobalVar.accid.isEmpty());
        assertFalse(GlobalVar.chatToken.isEmpty());
    }

    @Test
    public void aChatTokenReplyWithoutItsFieldsStillOpensTheWorkerHome() throws Exception {
        // Port 0 lets the system pick a free port, and the server answers every path with a
        // success body that has no chat fields.
        HttpServer bare = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        bare.createContext("/", ex -> {
            byte[] reply = "{\"success\":true}".getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as Content-Length before the body is written.
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        bare.start();
        try {
            // Routes the app's requests to this server through the port it was given.
            GlobalVar.httpUrl = "http://127.0.0.1:" + bare.getAddress().getPort() + "/";
            // A stored token makes the start screen ask this server for chat credentials.
            SharedPreferencesUtils.setToken(RuntimeEnvironment.getApplication(), "stored");
            SharedPreferencesUtils.setType(RuntimeEnvironment.getApplication(), "Bearer ");
            StartActivitty start = Robolectric.buildActivity(StartActivitty.class).setup().get();
            Intent[] next = new Intent[1];
            AppTestSupport.waitFor(() -> (next[0] = shadowOf(start).getNextStartedActivity()) != null);
            assertEquals(GotoOrderActivity.class.getName(), next[0].getComponent().getClassName());
        } finally {
            // Stops at once with no grace delay, then calls AppTestSupport.server() again, since
            // httpUrl was pointed away from it.
            bare.stop(0);
            AppTestSupport.server();
        }
    }
}
