/*
 * Drives the attendance record screens against the local server. The first test builds its data
 * through the API: the employer posts an order, which TestHooks.confirmOrder opens; a second
 * account then registers, logs in, bids on it and gets two attendances recorded. The employer then
 * logs back in. From CallBackActivity's records link, FaceMessageActivity lists one row for that
 * worker today; tapping it opens FaceMsgInfoActivity with the two entries, and picking another
 * year in the popup empties the list. The tokens live in static GlobalVar, so the order of login
 * calls decides whose account each request uses.
 */
package tordaro.msunsoft.com.service.baiduai;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import server.TestHooks;
import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.CallBackActivity;
import tordaro.msunsoft.com.service.ui.FaceMsgInfoActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FaceRecordsTest {

    /**
     * Reads the text of the TextView with this id under root; throws ClassCastException if that
     * view is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void recordsByDayAndOnePersonsDetail() throws Exception {
        // A worker on the employer's order checks in twice today.
        String employer = AppTestSupport.loginNewUser(), worker = AppTestSupport.newPhone();
        // The reply's data.id is the order id that the confirm and the bid below use.
        String orderId = AppTestSupport.api("POST", "order/orderBuildPerson/add", "{\"orderType\":\"BUILD_PERSON_MUGONG\","
                + "\"salary\":200,\"numberOfPeople\":1,\"address\":\"工地\"}").getAsJsonObject("data").get("id").getAsString();
        // Moves the order from NEED_PAY to OPEN, which lets a worker take it; the hook throws if
        // the order is in any other state.
        TestHooks.confirmOrder(AppTestSupport.server(), orderId);
        AppTestSupport.register(worker, "secret1");
        // Switches GlobalVar's tokens, so the bid is sent as the worker.
        AppTestSupport.login(worker, "secret1");
        AppTestSupport.api("POST", "order/common/worker/bid", "{\"orderId\":\"" + orderId + "\"}");
        // Two records for the same worker, seen later as one list row and two detail entries.
        AppTestSupport.server().recordAttendance(worker);
        AppTestSupport.server().recordAttendance(worker);
        // Back to the employer, so the screens below query the employer's records.
        AppTestSupport.login(employer, "secret1");

        // The records open from a scan's result.
        CallBackActivity scanned = Robolectric.buildActivity(CallBackActivity.class).setup().get();
        // The click only records the started intent, which is fetched and passed to the builder by
        // hand.
        scanned.findViewById(R.id.tv_records).performClick();
        FaceMessageActivity day = Robolectric.buildActivity(FaceMessageActivity.class,
                shadowOf(scanned).getNextStartedActivity()).setup().get();
        RecyclerView list = day.findViewById(R.id.recycler_view);
        // Rows arrive from an HTTP reply, so the count is polled; the extra idle lets pending UI
        // work run before the first child is read.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        // The expected name is "用户" plus the phone's last four digits: substring(7) of 13812345678
        // gives 5678.
        String name = "用户" + worker.substring(7);
        assertEquals(name, text(list.getChildAt(0), R.id.tv_user_name));

        list.getChildAt(0).performClick();
        Intent next = shadowOf(day).getNextStartedActivity();
        // The row passes the day as the "time" extra in yyyy-MM-dd form, matching
        // LocalDate.toString.
        assertEquals(LocalDate.now().toString(), next.getStringExtra("time"));
        FaceMsgInfoActivity detail = Robolectric.buildActivity(FaceMsgInfoActivity.class, next).setup().get();
        AppTestSupport.waitFor(() -> ((RecyclerView) detail.findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 2);
        assertEquals(name, text(detail.getWindow().getDecorView(), R.id.user_name));
        assertEquals(worker, text(detail.getWindow().getDecorView(), R.id.user_phone));
        assertEquals(LocalDate.now().toString(), text(detail.getWindow().getDecorView(), R.id.tv_day));

        // Another year, picked in the popup, has no records.
        day.findViewById(R.id.ll_year).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView years = popup.findViewById(R.id.lv_facelist);
        // Taps the entry at position 1, which the test expects to be 2019.
        years.performItemClick(years.getAdapter().getView(1, null, years), 1, 1);
        popup.findViewById(R.id.tv_sure).performClick();
        assertEquals("2019", text(day.getWindow().getDecorView(), R.id.tv_year));
        // The year change triggers a new query, and every record was made today, so the list
        // empties.
        AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void confirmingAPickerWithoutATapKeepsItsField() throws Exception {
        AppTestSupport.loginNewUser();
        FaceMessageActivity day = Robolectric.buildActivity(FaceMessageActivity.class).setup().get();
        // A month entry is tapped and confirmed first, so the picker already holds one choice.
        day.findViewById(R.id.ll_month).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView entries = popup.findViewById(R.id.lv_facelist);
        entries.performItemClick(entries.getAdapter().getView(2, null, entries), 2, 2);
        popup.findViewById(R.id.tv_sure).performClick();

        // The year picker is confirmed without a tap.
        day.findViewById(R.id.ll_year).performClick();
        // Confirmed with no year tapped, the year field must keep the current year and not take
        // the month picker's earlier pick.
        popup.findViewById(R.id.tv_sure).performClick();
        assertEquals(String.valueOf(LocalDate.now().getYear()), text(day.getWindow().getDecorView(), R.id.tv_year));
    }
}
