/*
 * Checks the location picker against the AMap stubs, which answer by posting to the main looper.
 * HomeTest.setPlace runs before each test and HomeTest.clearPlace after it, so state set for one
 * test does not leak into the next. One test types a keyword, taps the first tip and reads back
 * the returned place. The other blanks the city and expects a prompt and a jump to the city
 * picker.
 */
package tordaro.msunsoft.com.service.ui.home;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.home.activities.SelectLocationActivity;
import tordaro.msunsoft.com.service.ui.home.data.AddLocationBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectLocationTest {

    @Before
    public void place() {
        HomeTest.setPlace();
    }

    @After
    public void clear() {
        HomeTest.clearPlace();
    }

    /** Types the keyword and taps the first tip. */
    static void pickTip(SelectLocationActivity picker, String keyword) {
        // Delivers the location fix and any other replies posted during setup before typing
        // begins.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) picker.findViewById(R.id.home_et_search)).setText(keyword);
        // Moves the paused clock 100 ms, so work posted with up to that delay runs, including the
        // Inputtips reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView tips = picker.findViewById(R.id.home_rv_content);
        // The stub Inputtips returns exactly one tip named after the keyword, so row 0 is the
        // typed text.
        tips.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs whatever the click posted before the caller checks that the picker is finishing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingATipReturnsThePlaceWithItsRegion() {
        SelectLocationActivity picker = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("杭州市", ((TextView) picker.findViewById(R.id.home_btn_select_location)).getText().toString());
        pickTip(picker, "西湖");

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AddLocationBean place = SelectLocationActivity.obtainAddLocationBean(shadowOf(picker).getResultIntent());
        assertEquals("西湖", place.getAddress());
        assertEquals(30.25, place.getLatitude(), 1e-9);
        assertEquals(120.16, place.getLongitude(), 1e-9);
        // The stub RegeocodeAddress returns empty province, city and district, and no stub result
        // carries a city, so an empty city is expected.
        assertEquals("", place.getCity());
    }

    @Test
    public void withoutACityTheSearchAsksForOne() {
        // The stub location client reads amap.city with an empty default, so the fix carries no
        // city; the @After method still runs clearPlace.
        System.setProperty("amap.city", "");
        SelectLocationActivity picker = Robolectric.buildActivity(SelectLocationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) picker.findViewById(R.id.home_et_search)).setText("西湖");
        assertEquals("请先选择城市", ((TextView) picker.findViewById(R.id.tv_hint_info)).getText().toString());
        // getNextStartedActivity returns null when nothing was started, and getComponent would
        // then throw.
        assertEquals(CityPickerActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
    }
}
