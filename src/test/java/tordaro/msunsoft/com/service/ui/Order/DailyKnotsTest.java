/*
 * Robolectric tests of the worker's daily settlement screen and its history, reached the way a
 * worker would reach them: from the message that the employer's finish call produces.
 * settlementFromMessages sets up both users, funds the employer, finishes a taken order, and
 * leaves the worker logged in on a loaded DailyKnotsActivity. Each test then agrees, refuses or
 * opens the history, and checks either the rows shown or the settlement log state stored for the
 * screen's eventId.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import server.TestHooks;
import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.ui.DailyKnotsActivity;
import tordaro.msunsoft.com.service.ui.HistoryActivity;
import tordaro.msunsoft.com.service.ui.MesListNextActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DailyKnotsTest {
    /**
     * Written by settlementFromMessages and read by theEmployerSeesTheWorkersDays to log back in
     * as that employer.
     */
    private static String employer;

    /**
     * The employer confirms a taken order as done, which sends the worker a settlement message; the
     * worker opens it from the message list. Returns the settlement screen, loaded.
     */
    private static DailyKnotsActivity settlementFromMessages() throws Exception {
        employer = AppTestSupport.loginNewUser();
        String worker = AppTestSupport.loginNewUser();
        String id = MyOrderTest.takenOrder(employer, worker);
        TestHooks.addBalance(AppTestSupport.server(), employer, 1000);
        AppTestSupport.login(employer, "secret1");
        // Finishing as the employer creates the worker's message, and the worker logs in only
        // afterwards, so the message list below is the worker's.
        AppTestSupport.api("GET", "order/orderBuildPerson/finish/" + id, null);
        AppTestSupport.login(worker, "secret1");

        MesListNextActivity messages = Robolectric.buildActivity(MesListNextActivity.class).setup().get();
        ListView list = messages.findViewById(R.id.lv_message);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // performItemClick, given a view built by the adapter, stands in for a tap on row 0. The
        // intent it starts carries the order id and the eventId that state() reads.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent intent = shadowOf(messages).getNextStartedActivity();
        assertEquals(id, intent.getStringExtra("id"));
        DailyKnotsActivity d = Robolectric.buildActivity(DailyKnotsActivity.class, intent).setup().get();
        // Waits for both the button label and the name, so callers get a fully loaded screen.
        AppTestSupport.waitFor(() -> label(d, R.id.tv_yijiesuan).equals("核对薪资") && label(d, R.id.tv_name).equals("王先生"));
        return d;
    }

    private static String label(DailyKnotsActivity d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static String state(DailyKnotsActivity d) throws Exception {
        // Looks up the settlement log entry named by the eventId extra the screen was started
        // with, and returns its state field.
        return AppTestSupport.api("GET", "order/orderSettlementLog/info/" + d.getIntent().getStringExtra("eventId"), null)
                .getAsJsonObject("data").get("state").getAsString();
    }

    @Test
    public void agreeToTheDaysPayAndSeeItInTheHistory() throws Exception {
        DailyKnotsActivity d = settlementFromMessages();
        assertEquals("300.00", label(d, R.id.tv_rixin));
        d.findViewById(R.id.tv_yijiesuan).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("姓名：王先生\n工时：9小时\n实收：100%", ((TextView) dialog.findViewById(R.id.tv_dialog_text)).getText().toString());
        // tv_right agrees and the server records "O"; refuseTheDaysPay presses tv_left instead and
        // expects "E".
        dialog.findViewById(R.id.tv_right).performClick();
        AppTestSupport.waitFor(() -> label(d, R.id.tv_yijiesuan).equals("已核对"));
        assertEquals("O", state(d));

        d.findViewById(R.id.tv_history).performClick();
        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        ListView list = h.findViewById(R.id.lv_history);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("实付：100%", ((TextView) row.findViewById(R.id.tv_shifu)).getText().toString());
        // The expected date is today formatted in the JVM's default zone, so the settlement and
        // this check must fall on the same day.
        assertEquals("日期：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
    }

    @Test
    public void historyOpensThoughTheOrderDidNotLoad() throws Exception {
        Intent intent = settlementFromMessages().getIntent();
        // Nothing listens on port 1 of the loopback address, so the rebuilt screen's order request
        // fails, and the history entry must still open from the intent alone.
        GlobalVar.httpUrl = "http://127.0.0.1:1/"; // the network is down
        try {
            DailyKnotsActivity d = Robolectric.buildActivity(DailyKnotsActivity.class, intent).setup().get();
            d.findViewById(R.id.tv_history).performClick();
            assertEquals(HistoryActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        } finally {
            // The finally block runs even when an assertion fails, so AppTestSupport.server()
            // always follows the broken URL.
            AppTestSupport.server();
        }
    }

    @Test
    public void theEmployerSeesTheWorkersDays() throws Exception {
        DailyKnotsActivity d = settlementFromMessages();
        d.findViewById(R.id.tv_history).performClick();
        // Adds wokerOrBoss=1 to the intent the worker's screen built and then logs in as the
        // employer, so the history is loaded from the employer's side and must still list the one
        // day.
        Intent boss = shadowOf(d).getNextStartedActivity().putExtra("wokerOrBoss", 1);
        AppTestSupport.login(employer, "secret1");
        HistoryActivity h = Robolectric.buildActivity(HistoryActivity.class, boss).setup().get();
        ListView list = h.findViewById(R.id.lv_history);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void refuseTheDaysPay() throws Exception {
        DailyKnotsActivity d = settlementFromMessages();
        d.findViewById(R.id.tv_yijiesuan).performClick();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tv_left).performClick();
        AppTestSupport.waitFor(() -> label(d, R.id.tv_yijiesuan).equals("已核对"));
        assertEquals("E", state(d));
    }
}
