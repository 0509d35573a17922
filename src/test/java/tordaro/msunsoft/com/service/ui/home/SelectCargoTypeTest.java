/*
 * Drives the cargo-type picker through Robolectric. The pick helper launches it with a given
 * Intent, taps one list row, sets the weight bar, presses confirm and returns the result Intent.
 * The test first checks that confirming with no type selected shows a toast and leaves the screen
 * open, then checks two type and weight pairs.
 */
package tordaro.msunsoft.com.service.ui.home;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.ui.home.activities.SelectCargoTypeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A taller screen than the default, which leaves the type list no room. */
@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner.class)
public class SelectCargoTypeTest {

    /** Runs the picker as started, taps the type at position and moves the weight bar; returns its result. */
    static Intent pick(Intent started, int position, int progress) {
        // setup() takes the activity through create, start and resume, and the picker sees the
        // caller's extras in the started Intent.
        SelectCargoTypeActivity picker = Robolectric.buildActivity(SelectCargoTypeActivity.class, started).setup().get();
        // Lets a second of queued main-looper work run, including the list's layout.
        // findViewHolderForAdapterPosition returns null for a row that has no holder yet, and the
        // click below would then throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView types = picker.findViewById(R.id.rv_content_type);
        types.findViewHolderForAdapterPosition(position).itemView.performClick();
        ((SeekBar) picker.findViewById(R.id.sb_change_weight)).setProgress(progress);
        picker.findViewById(R.id.btn_confirm).performClick();
        // This is the Intent the picker passed to setResult, or null if it set none.
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void confirmNeedsATypeThenReturnsTypeAndWeight() {
        // With no Intent given, Robolectric supplies a default launch Intent.
        SelectCargoTypeActivity picker = Robolectric.buildActivity(SelectCargoTypeActivity.class).setup().get();
        picker.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择货物类型", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        Intent result = pick(new Intent(), 2, 0);
        assertEquals("生鲜", result.getStringExtra("type"));
        assertEquals("小于5公斤", result.getStringExtra("weight"));
        // Each pick builds a new activity, so this case does not keep the earlier selection: row 5
        // with progress 15 gives "钥匙" and "20公斤".
        result = pick(new Intent(), 5, 15);
        assertEquals("钥匙", result.getStringExtra("type"));
        assertEquals("20公斤", result.getStringExtra("weight"));
    }
}
