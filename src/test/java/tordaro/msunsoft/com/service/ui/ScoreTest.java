/*
 * Checks that the score screen shows GlobalVar.workerScore as text and on each of its four star
 * bars, that touching a bar leaves its value unchanged, and that the back row closes the screen.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.View.StarBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

    @Test
    public void showsTheWorkerScoreReadOnly() {
        GlobalVar.workerScore = 4;
        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        assertEquals("4", ((TextView) score.findViewById(R.id.tv_score)).getText().toString());
        // A down event at (1, 1) on each bar must leave its mark at exactly 4, so the bars are
        // display-only.
        for (int id : new int[]{R.id.ratingBar, R.id.ratingBar_z, R.id.ratingBar_t, R.id.ratingBar_j}) {
            StarBar bar = score.findViewById(id);
            long t = SystemClock.uptimeMillis();
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(4f, bar.getStarMark(), 0f);
        }
        score.findViewById(R.id.ll_back).performClick();
        assertTrue(score.isFinishing());
    }
}
