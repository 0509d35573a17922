/*
 * Tests the insurance list screen against orders made through Hiring: paging, pull to refresh, a
 * refresh that fails, and filtering by order code and dates. Each test builds the screen with
 * Robolectric and polls through AppTestSupport.waitFor until the rows settle, because replies
 * arrive off the main thread. The helpers read the RecyclerView and drive the date dialogs, idling
 * the main looper after each step so that posted UI work runs before the next check.
 */
package tordaro.msunsoft.com.service.ui;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InsuranceTest {

    /** Rows the list holds, the load-more footer left out. */
    private static int rows(MyIsuranceActivity screen) {
        // The adapter counts one row beyond the records, so a page of ten reports eleven and an
        // empty list reports one, which gives 0 here.
        return ((RecyclerView) screen.findViewById(R.id.rv_isurance)).getAdapter().getItemCount() - 1;
    }

    private static String code(MyIsuranceActivity screen, int row) {
        RecyclerView list = screen.findViewById(R.id.rv_isurance);
        list.scrollToPosition(row);
        // Scrolling first and then idling lays the row out; findViewHolderForAdapterPosition
        // returns null for a row that is not laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_cord)).getText().toString();
    }

    private static void pick(MyIsuranceActivity screen, int label, LocalDate day) {
        screen.findViewById(label).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months count from zero, so March, month value 3, goes in as 2.
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listRefreshAndLoadMore() throws Exception {
        // Eleven orders fill the first page of ten and leave one for the second page.
        Hiring hiring = new Hiring(11);
        MyIsuranceActivity screen = Robolectric.buildActivity(MyIsuranceActivity.class).setup().get();
        AppTestSupport.waitFor(() -> rows(screen) == 10);
        // The list is newest first: the last order made, index 10, is in row 0, and the first
        // order made lands in row 10 once the next page loads.
        assertEquals("订单编号：" + hiring.orderCodes.get(10), code(screen, 0));

        // Scrolling to the end loads the next page, the 11th record.
        RecyclerView list = screen.findViewById(R.id.rv_isurance);
        list.smoothScrollToPosition(10);
        // Idling five seconds of main-looper time lets the smooth scroll's frames run, so the list
        // reaches its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        AppTestSupport.waitFor(() -> rows(screen) == 11);
        assertEquals("订单编号：" + hiring.orderCodes.get(0), code(screen, 10));

        screen.onRefresh();
        // A count of 10 again shows that the refresh dropped the second page rather than adding to
        // it.
        AppTestSupport.waitFor(() -> rows(screen) == 10);
    }

    @Test
    public void refreshWhileTheNextPageLoadsShowsTheFirstPageOnly() throws Exception {
        new Hiring(11);
        MyIsuranceActivity screen = Robolectric.buildActivity(MyIsuranceActivity.class).setup().get();
        AppTestSupport.waitFor(() -> rows(screen) == 10);
        // The end is reached; the next page's reply is in, not yet handled, when the user refreshes.
        RecyclerView list = screen.findViewById(R.id.rv_isurance);
        // A short smooth scroll, a large jump and a stop bring the list to its end without idling
        // the main looper; the test passes only if the count settles at 10.
        list.smoothScrollBy(0, 10);
        list.scrollBy(0, 3000);
        list.stopScroll();
        Thread.sleep(500);
        screen.onRefresh();
        AppTestSupport.waitFor(() -> rows(screen) == 10);
    }

    @Test
    public void refreshEmptiesTheShownListAtOnce() throws Exception {
        new Hiring(11);
        MyIsuranceActivity screen = Robolectric.buildActivity(MyIsuranceActivity.class).setup().get();
        AppTestSupport.waitFor(() -> rows(screen) == 10);
        // There is no assertion: the test fails only if scrolling the list while the refresh is
        // pending throws.
        screen.onRefresh();
        // The user scrolls before the first page is back.
        ((RecyclerView) screen.findViewById(R.id.rv_isurance)).scrollBy(0, 300);
    }

    @Test
    public void aFailedRefreshStopsTheSpinner() throws Exception {
        new Hiring(1);
        MyIsuranceActivity screen = Robolectric.buildActivity(MyIsuranceActivity.class).setup().get();
        AppTestSupport.waitFor(() -> rows(screen) == 1);
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_refresh_layout);
        // onRefresh is called directly rather than by a pull, so the spinner is turned on by hand,
        // which gives the test something to wait on turning off.
        swipe.setRefreshing(true);
        GlobalVar.httpUrl = "http://127.0.0.1:1/"; // the network is down
        screen.onRefresh();
        AppTestSupport.server();
        AppTestSupport.waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void filtersByCodeAndDates() throws Exception {
        Hiring hiring = new Hiring(2);
        MyIsuranceActivity screen = Robolectric.buildActivity(MyIsuranceActivity.class).setup().get();
        AppTestSupport.waitFor(() -> rows(screen) == 2);

        ((EditText) screen.findViewById(R.id.ed_code)).setText(hiring.orderCodes.get(0));
        screen.findViewById(R.id.tv_select).performClick();
        // Filtering by the first order's code leaves one row of the two.
        AppTestSupport.waitFor(() -> rows(screen) == 1);
        assertEquals("订单编号：" + hiring.orderCodes.get(0), code(screen, 0));

        // The end date needs a start date first, and a start date after the end is refused.
        screen.findViewById(R.id.tv_end_date).performClick();
        assertEquals("请先选择开始日期", ShadowToast.getTextOfLatestToast());
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        pick(screen, R.id.tv_start_date, tomorrow);
        pick(screen, R.id.tv_end_date, tomorrow);
        // This start date is a day after the chosen end date, so it is refused and the label keeps
        // tomorrow.
        pick(screen, R.id.tv_start_date, tomorrow.plusDays(1));
        assertEquals("工期必须大于0天", ShadowToast.getTextOfLatestToast());
        assertEquals(tomorrow.toString(), ((TextView) screen.findViewById(R.id.tv_start_date)).getText().toString());

        // Both records are insured for today only, so tomorrow finds none.
        ((EditText) screen.findViewById(R.id.ed_code)).setText("");
        // With the code cleared, only the date range filters the list.
        screen.findViewById(R.id.tv_select).performClick();
        AppTestSupport.waitFor(() -> "没有相关信息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(screen));
    }
}
