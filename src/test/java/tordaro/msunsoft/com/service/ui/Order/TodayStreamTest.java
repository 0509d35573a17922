/*
 * Robolectric tests of the day's money flow screen. A balance top-up through the test hook creates
 * one flow for today, which the screen lists under today's date. Tapping a row opens the flow
 * detail, and picking another day from the date dialog reloads the list for that day. Loads are
 * asynchronous, so each check waits on the list's adapter count and visibility.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import server.TestHooks;
import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.FlowMessageActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TodayStreamTest {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The month is zero-based, as DatePickerDialog expects. Idling the main looper lets the
     * positive button's listener run and update the header before the caller checks it.
     */
    private static void pick(TodayStreamActivity screen, int year, int month, int day) {
        screen.findViewById(R.id.ll_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void todaysFlowsAndOneFlowsDetail() throws Exception {
        String phone = AppTestSupport.loginNewUser();
        TestHooks.addBalance(AppTestSupport.server(), phone, 88);
        TodayStreamActivity screen = Robolectric.buildActivity(TodayStreamActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.today_list);
        // The top-up shows up as exactly one flow for today.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The header shows today as month and day.
        assertEquals(new SimpleDateFormat("MM月dd日").format(new Date()), text(screen.getWindow().getDecorView(), R.id.tv_steamTime));

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("余额充值", text(row, R.id.tv_title));
        // A top-up of 88 is shown as an income, with a plus sign and one decimal place.
        assertEquals("+88.0", text(row, R.id.tv_salary));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(row, R.id.tv_time));
        row.findViewById(R.id.ll_flow).performClick();
        // The detail is opened with the intent recorded by the row click and is expected to repeat
        // the type and amount. Its outer order number starts with "RC", and its time starts with
        // today's date.
        Intent toDetail = shadowOf(screen).getNextStartedActivity();

        FlowMessageActivity detail = Robolectric.buildActivity(FlowMessageActivity.class, toDetail).setup().get();
        View shown = detail.getWindow().getDecorView();
        assertEquals("余额充值", text(shown, R.id.tv_type));
        assertEquals("+88.0", text(shown, R.id.tv_num));
        assertTrue(text(shown, R.id.tv_out_order_no).startsWith("RC"));
        assertTrue(text(shown, R.id.tv_time).startsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
    }

    @Test
    public void aPickedDayShowsItsOwnFlows() throws Exception {
        String phone = AppTestSupport.loginNewUser();
        TestHooks.addBalance(AppTestSupport.server(), phone, 5);
        TodayStreamActivity screen = Robolectric.buildActivity(TodayStreamActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.today_list);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        // An empty day hides the list.
        pick(screen, 2020, 0, 1);
        // Month 0 is January, so picking 2020, 0, 1 shows as "01月01日".
        assertEquals("01月01日", text(screen.getWindow().getDecorView(), R.id.tv_steamTime));
        // The list is hidden and its adapter is emptied together, so both conditions are awaited.
        AppTestSupport.waitFor(() -> list.getVisibility() == View.GONE && list.getAdapter().getCount() == 0);

        // Back on today, the list shows again.
        Calendar now = Calendar.getInstance();
        // Picking today again brings back the single top-up row.
        pick(screen, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        AppTestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
    }
}
