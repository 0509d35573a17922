/*
 * Null-tolerant helpers that change or test a View's visibility, focus an EditText, and show or
 * hide the soft keyboard through InputMethodManager. The visibility setters call setVisibility
 * only when the state differs, and each method does nothing, or returns false, for a null view.
 * The keyboard methods also need the view attached to a window, since its window token must be
 * non-null. requestEditFocus first makes the field enabled, focusable and focused, then shows the
 * keyboard through showSoftInputMethod.
 */
package tordaro.msunsoft.com.service.Utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * @description 视图工具类
 */

public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * 设置view隐藏
     * */
    public static void gone(final View v) {
        if (null != v && v.getVisibility() != View.GONE) {
            v.setVisibility(View.GONE);
        }
    }

    /**
     * 设置view显示
     * */
    public static void visibility(final View v) {
        if (null != v && v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置view占位隐藏
     * */
    public static void invisibility(final View v) {
        if (null != v && v.getVisibility() != View.INVISIBLE) {
            v.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * view是否显示
     *
     * @return if view is visibility return true, else return false
     */
    public static boolean isVisibility(final View view) {
        // INVISIBLE counts as neither visible nor gone, so both this check and isGone return false
        // for it.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * view是否隐藏
     *
     * @return if view is gone return true, else return false
     */
    public static boolean isGone(final View view) {
        return view != null && view.getVisibility() == View.GONE;
    }

    /**
     * 获取焦点
     * */
    public static boolean requestEditFocus(final EditText editText) {
        if (editText == null) return false;
        editText.setEnabled(true);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        return showSoftInputMethod(editText);
    }

    /**
     * 显示键盘
     * */
    public static boolean showSoftInputMethod(final View view) {
        if (view == null || view.getWindowToken() == null) return false;
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return false;
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hindSoftInputMethod
        // does.
        return imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 键盘是否显示
     * */
    public static boolean isSoftInputMethodShowing(final View view) {
        if (view == null || view.getWindowToken() == null) return false;
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return false;
        // isActive(view) reports whether the input method is currently targeting this view, and
        // that result is used here as the keyboard-showing test.
        return imm.isActive(view);
    }

    /**
     * 隐藏软键盘
     * */
    public static boolean hindSoftInputMethod(final View view) {
        if (view == null || view.getWindowToken() == null) return false;
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) return false;
        return imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
