/*
 * Base for every screen in the app. After creation it tints the status bar with the color resource
 * from obtainStatusBarColor. When autoCloseInputMethod is set, it also watches each first touch: a
 * touch outside the focused EditText hides the soft keyboard and clears focus, while a touch
 * inside goes to onEditTextTouch. Subclasses opt in by setting the flag and override the two
 * hooks.
 */
package tordaro.msunsoft.com.service.ui;

import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.StatusBarUtil;
import tordaro.msunsoft.com.service.Utils.ViewUtil;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Off by default; a subclass must set it before touches arrive to get the keyboard-closing
     * behaviour.
     */
    protected boolean autoCloseInputMethod;

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // A subclass that returns 0 keeps the default status bar color and skips the call.
        int statusBarColor = obtainStatusBarColor();
        if (statusBarColor != 0){
            StatusBarUtil.setColor(this, ContextCompat.getColor(this, statusBarColor));
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first finger-down of a gesture is checked. Moves and lifts pass straight
        // through, and the touch is always dispatched normally afterwards.
        if (autoCloseInputMethod && ev.getActionMasked() == MotionEvent.ACTION_DOWN){
            checkInputMethod(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void checkInputMethod(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view instanceof EditText) {
            // The EditText bounds are taken in window coordinates to compare with the touch point.
            // For example, an EditText at (100, 200) sized 300×80 spans x 100–400 and y 200–280. A
            // touch at (50, 250) is outside, and a touch at (400, 280) still counts as inside
            // because the edges are inclusive.
            int[] location = new int[]{0, 0};
            view.getLocationInWindow(location);
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            int left = location[0],
                right = left + view.getWidth(),
                top = location[1],
                bottom = top + view.getHeight();

            if (x < left || x > right || y < top || y > bottom) {
                if (ViewUtil.isSoftInputMethodShowing(view)){
                    // Posting defers hiding and clearing focus until after the current touch
                    // dispatch has run.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            ViewUtil.hindSoftInputMethod(view);
                            view.clearFocus();
                        }
                    });
                }
            }else{
                onEditTextTouch(view);
            }
        }
    }

    /**
     * Default does nothing; subclasses override it to react to touches that land inside the
     * focused EditText.
     */
    protected void onEditTextTouch(@NonNull View editText){}

    @ColorRes
    protected int obtainStatusBarColor(){
        return R.color.colorPrimaryDark;
    }
}
