package tordaro.msunsoft.com.service.Utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 日期选择器。Shows a DatePickerDialog limited to the range given to the constructor and reports
 * the chosen day as a millisecond timestamp.
 */
public class CustomDatePicker {

    /**
     * 选中日期后的回调
     */
    public interface Callback {
        /**
         * @param timestamp the chosen day at 00:00 in the default time zone; with precise time
         *                  on, the hour and minute of the shown time are kept
         */
        void onTimeSelected(long timestamp);
    }

    private Context mContext;
    private Callback mCallback;
    private long mBeginTime;
    private long mEndTime;
    private boolean mCancelable = true;
    private boolean mCanShowPreciseTime = false;
    private boolean mCanShowAnim = true;

    /**
     * @param beginTimestamp 最早可选时间（毫秒）
     * @param endTimestamp   最晚可选时间（毫秒）
     */
    public CustomDatePicker(Context context, Callback callback, long beginTimestamp, long endTimestamp) {
        mContext = context;
        mCallback = callback;
        mBeginTime = beginTimestamp;
        mEndTime = endTimestamp;
    }

    /**
     * 是否允许点击屏幕或物理返回键关闭
     */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
    }

    /**
     * 是否显示时和分。The dialog always picks a day; with this on, show() reads and the callback
     * keeps the hour and minute of the shown time.
     */
    public void setCanShowPreciseTime(boolean canShowPreciseTime) {
        mCanShowPreciseTime = canShowPreciseTime;
    }

    /**
     * 是否允许循环滚动。The system date picker has no such switch, so this has no effect.
     */
    public void setScrollLoop(boolean canLoop) {
    }

    /**
     * 是否显示弹出和关闭动画
     */
    public void setCanShowAnim(boolean canShowAnim) {
        mCanShowAnim = canShowAnim;
    }

    /**
     * 显示日期选择器
     *
     * @param dateStr the date to open on, yyyy-MM-dd (yyyy-MM-dd HH:mm with precise time on). Text
     *                that does not parse opens on now; a date out of range opens on the nearest
     *                bound.
     */
    public void show(String dateStr) {
        long time = DateFormatUtils.str2Long(dateStr, mCanShowPreciseTime);
        if (time == 0) {
            time = System.currentTimeMillis();
        }
        time = Math.max(mBeginTime, Math.min(time, mEndTime));
        final Calendar selected = Calendar.getInstance();
        selected.setTimeInMillis(time);

        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                if (!mCanShowPreciseTime) {
                    selected.set(Calendar.HOUR_OF_DAY, 0);
                    selected.set(Calendar.MINUTE, 0);
                }
                selected.set(Calendar.SECOND, 0);
                selected.set(Calendar.MILLISECOND, 0);
                selected.set(year, month, dayOfMonth);
                if (mCallback != null) {
                    mCallback.onTimeSelected(selected.getTimeInMillis());
                }
            }
        }, selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        // The picker compares whole days, so the bounds' own days stay selectable.
        dialog.getDatePicker().setMinDate(mBeginTime);
        dialog.getDatePicker().setMaxDate(mEndTime);
        dialog.setCancelable(mCancelable);
        dialog.setCanceledOnTouchOutside(mCancelable);
        if (!mCanShowAnim && dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(0);
        }
        dialog.show();
    }
}
