/*
 * Exercises the home screen: the map with its city title and camera, the service tabs in the
 * bottom sheet, the sheet's expanded or collapsed state per tab, and the lifecycle observers
 * MainActivity exposes. The location is read from the amap.* system properties, which are set
 * before each test and cleared after. Changing a property before a click or result is how a test
 * moves the user. open builds the activity and idles the main looper so posted work has run before
 * the asserts. setPlace, clearPlace and open are package-level so FormsTest and PostOrderTest
 * start from the same state.
 */
package tordaro.msunsoft.com.service.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.View.CustomBottomSheetBehavior;
import tordaro.msunsoft.com.service.ui.MineActivity;
import tordaro.msunsoft.com.service.ui.home.fragments.cleaner.CleanAppliancesFragment;
import tordaro.msunsoft.com.service.ui.home.interfaces.ILifecycleObserver;
import tordaro.msunsoft.com.service.ui.scanner.android.CaptureActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void place() {
        setPlace();
    }

    @After
    public void clear() {
        clearPlace();
    }

    /** Where the AMap stand-in puts the user (and every place it finds). */
    static void setPlace() {
        // The values are strings in process-wide system properties; tests overwrite a single one
        // mid-test to move the reported position.
        System.setProperty("amap.latitude", "30.25");
        System.setProperty("amap.longitude", "120.16");
        System.setProperty("amap.city", "杭州市");
    }

    /**
     * Removes all three properties; because they are process-wide, skipping this would leave the
     * next test with the last location.
     */
    static void clearPlace() {
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
        System.clearProperty("amap.city");
    }

    static MainActivity open(ActivityController<MainActivity> controller, Bundle saved) {
        // With a saved bundle the activity is set up as a restore; without one it is set up as a
        // fresh start.
        MainActivity home = (saved == null ? controller.setup() : controller.setup(saved)).get();
        // Idles one second of main-looper time, so work the activity posts with up to that delay
        // has run before callers read the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    private static LatLng camera(Activity activity) {
        // The camera target follows the location the tests set through the properties, which is
        // what the latitude asserts compare against.
        return ((MapView) activity.findViewById(R.id.home_mv_map)).getMap().getCameraPosition().target;
    }

    private static int sheetState(MainActivity home) {
        // The behaviour is attached to the sheet pager, so its state is read from the pager's
        // behaviour rather than from the activity.
        return CustomBottomSheetBehavior.from((ViewPager) home.findViewById(R.id.home_vp_content)).getState();
    }

    @Test
    public void homeShowsTheMapAndServiceTabsAndLeadsOn() {
        MainActivity home = open(Robolectric.buildActivity(MainActivity.class), null);
        assertEquals("杭州市", ((TextView) home.findViewById(R.id.home_tv_city)).getText().toString());
        assertEquals(30.25, camera(home).latitude, 1e-9);
        TabLayout tabs = home.findViewById(R.id.home_tl_tab);
        // Four service tabs are expected, the last at index 3; the sheet starts collapsed.
        assertEquals(4, tabs.getTabCount());
        assertEquals("跑腿", tabs.getTabAt(3).getText().toString());
        TabLayout subTabs = home.findViewById(R.id.home_vp_content).findViewById(R.id.home_tl_sub_tab);
        assertEquals("家电清洗", subTabs.getTabAt(0).getText().toString());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState(home));

        home.findViewById(R.id.home_ib_user_center).performClick();
        assertEquals(MineActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.home_ib_scanner).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The locate button recentres on the user's position.
        System.setProperty("amap.latitude", "31.0");
        // Latitude was raised to 31.0 before the click, so the camera reaching 31.0 shows the
        // position is read again on click; the idle lets the camera move run.
        home.findViewById(R.id.btn_post_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.0, camera(home).latitude, 1e-9);
    }

    @Test
    public void changingTheCityRetitlesAndRecentresTheMap() {
        MainActivity home = open(Robolectric.buildActivity(MainActivity.class), null);
        home.findViewById(R.id.home_tv_city).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        // The city picker is started with the current city in its city extra.
        assertEquals("杭州市", pick.getStringExtra("city"));

        CityPickerActivity picker = Robolectric.buildActivity(CityPickerActivity.class, pick).setup().get();
        assertEquals("当前城市：杭州市", ((TextView) picker.findViewById(R.id.home_tv_current_city)).getText().toString());
        ListView cities = picker.findViewById(R.id.home_lv_city);
        // Clicking position 1 of the city list makes the picker finish with RESULT_OK and the
        // chosen name in the city extra.
        cities.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("上海", shadowOf(picker).getResultIntent().getStringExtra("city"));

        System.setProperty("amap.latitude", "31.23");
        // The picker's own result is handed back after latitude is set to 31.23; the title then
        // reads with a 市 suffix although the picker returned the bare name, and the camera moves
        // to 31.23.
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海市", ((TextView) home.findViewById(R.id.home_tv_city)).getText().toString());
        assertEquals(31.23, camera(home).latitude, 1e-9);
    }

    @Test
    public void touchingATextFieldExpandsTheSheet() {
        MainActivity home = open(Robolectric.buildActivity(MainActivity.class), null);
        CleanAppliancesFragment form = (CleanAppliancesFragment) FormsTest.subTab(home, 0, 0);
        EditText salary = form.getView().findViewById(R.id.et_salary);
        salary.requestFocus();
        shadowOf(home).setCurrentFocus(salary); // Robolectric's activity reports only the focus set here
        int[] at = new int[2];
        // The touch lands at the centre of the field: its window position plus half its width and
        // half its height.
        salary.getLocationInWindow(at);
        home.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                at[0] + salary.getWidth() / 2, at[1] + salary.getHeight() / 2, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both the state MainActivity tracks and the behaviour's own state must read expanded; the
        // one-second idle lets the change settle first.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, home.obtain().getBottomCollapseState());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState(home));
    }

    @Test
    public void sheetStateIsKeptPerTabAcrossSaveAndRestore() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity home = open(controller, null);
        ViewPager sheet = home.findViewById(R.id.home_vp_content);
        // Tab 0's sheet is expanded through the activity's state; switching to tab 1 then shows it
        // collapsed, so each tab keeps its own state.
        home.obtain().setBottomCollapseState(BottomSheetBehavior.STATE_EXPANDED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sheet.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState(home));

        Bundle saved = new Bundle();
        // The bundle is filled before the activity is torn down, and a new controller restores
        // from it.
        controller.saveInstanceState(saved).pause().stop().destroy();
        MainActivity again = open(Robolectric.buildActivity(MainActivity.class), saved);
        ViewPager sheetAgain = again.findViewById(R.id.home_vp_content);
        // The restore comes back on tab 1, still collapsed, and going back to tab 0 brings back
        // the expansion that was saved for that tab.
        assertEquals(1, sheetAgain.getCurrentItem());
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, sheetState(again));
        sheetAgain.setCurrentItem(0, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, again.obtain().getBottomCollapseState());
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, sheetState(again));
    }

    @Test
    public void lateObserversAreBroughtUpToTheCurrentStep() {
        Bundle saved = new Bundle();
        // Only create has run, with a bundle passed in, so an observer added now must get onCreate
        // at once with that same bundle.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create(saved);
        Recorder early = new Recorder();
        controller.get().obtainLifecycle().addObserver(early);
        assertSame(saved, early.saved);
        controller.start().resume();
        Recorder late = new Recorder();
        // This observer arrives after resume yet ends with the same four steps as the early one:
        // the missed steps are replayed in order, then pause reaches both observers.
        controller.get().obtainLifecycle().addObserver(late);
        controller.pause();
        assertEquals("[create, start, resume, pause]", early.steps.toString());
        assertEquals("[create, start, resume, pause]", late.steps.toString());
        assertSame(saved, late.saved);
    }

    /**
     * Records the callback names in call order and the bundle onCreate received; the adapter lets
     * it override only the four steps it records.
     */
    static final class Recorder extends ILifecycleObserver.LifecycleObserverAdapter {
        final List<String> steps = new ArrayList<>();
        Bundle saved;

        @Override
        public void onCreate(Activity activity, Bundle savedInstanceState) {
            steps.add("create");
            saved = savedInstanceState;
        }

        @Override
        public void onStart(Activity activity) {
            steps.add("start");
        }

        @Override
        public void onResume(Activity activity) {
            steps.add("resume");
        }

        @Override
        public void onPause(Activity activity) {
            steps.add("pause");
        }
    }
}
