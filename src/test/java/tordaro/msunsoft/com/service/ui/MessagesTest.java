/*
 * Robolectric tests of the message screens. The hub shows its fragment and leads to the
 * system-message list, and that list filters by the search box as text is typed. The two list
 * tests seed the same messages, then wait for the adapter to hold both before searching. The last
 * test replays an empty-query load after a narrower search has been answered, and checks that this
 * late reply does not replace the filtered list.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tordaro.msunsoft.com.service.AppTestSupport;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.model.MesaageModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    @Test
    public void chatsAndSystemMessagesEntry() throws Exception {
        AppTestSupport.loginNewUser();
        MessageListActivity hub = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        assertNotNull(hub.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        hub.findViewById(R.id.ll_xiaoxi).performClick();
        assertEquals(MesListNextActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void systemMessagesSearchedAsYouType() throws Exception {
        new Hiring(1).workerDoes("order/common/worker/giveUp");
        MesListNextActivity screen = Robolectric.buildActivity(MesListNextActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_message);
        // Two messages are expected after the give-up, with the newest first, as the title check
        // on item 0 shows.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("工人放弃订单", ((MesaageModel) list.getAdapter().getItem(0)).getTitle());

        ((EditText) screen.findViewById(R.id.ed_ms_search)).setText("接了");
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("工人已接单", ((MesaageModel) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void anEarlierQuerysLateReplyLeavesTheSearchedList() throws Exception {
        new Hiring(1).workerDoes("order/common/worker/giveUp");
        MesListNextActivity screen = Robolectric.buildActivity(MesListNextActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_message);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        ((EditText) screen.findViewById(R.id.ed_ms_search)).setText("接了");
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        // The empty box's request, answered after the typed one.
        screen.initData("");
        // The sleep lets the background request for the empty query finish, and idling the main
        // looper then runs its callback. Only after both steps does a count of 1 show that the
        // late reply was dropped.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getCount());
    }
}
