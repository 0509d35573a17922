/*
 * Wraps a titleless Dialog built from a custom layout behind chained setters; builder() must be
 * called first, since it creates the views and the dialog that every other method uses.
 */
package tordaro.msunsoft.com.service.View;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;

/**
 * 提示框（布局 view_alert_dialogs）：标题、内容、取消和确定按钮。setGone 先全部隐藏，
 * 之后设置了哪一项就显示哪一项；按钮点击先交给监听，再关闭提示框。
 */
public class AlertDialogs {
    private final Context context;
    private Dialog dialog;
    /**
     * Null until builder() runs, so any setter called before it throws a NullPointerException.
     */
    private TextView txt_title, txt_msg, btn_neg, btn_pos;

    public AlertDialogs(Context context) {
        this.context = context;
    }

    public AlertDialogs builder() {
        // Inflated without a parent, so the layout root's own layout params are dropped and the
        // dialog's window sets the view's size.
        View view = LayoutInflater.from(context).inflate(R.layout.view_alert_dialogs, null);
        txt_title = (TextView) view.findViewById(R.id.txt_title);
        txt_msg = (TextView) view.findViewById(R.id.txt_msg);
        btn_neg = (TextView) view.findViewById(R.id.btn_neg);
        btn_pos = (TextView) view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        return this;
    }

    public AlertDialogs setGone() {
        txt_title.setVisibility(View.GONE);
        txt_msg.setVisibility(View.GONE);
        btn_neg.setVisibility(View.GONE);
        btn_pos.setVisibility(View.GONE);
        return this;
    }

    public AlertDialogs setTitle(String title) {
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText(title);
        return this;
    }

    public AlertDialogs setMsg(String msg) {
        txt_msg.setVisibility(View.VISIBLE);
        txt_msg.setText(msg);
        return this;
    }

    public AlertDialogs setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(btn_neg, text, listener);
    }

    public AlertDialogs setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(btn_pos, text, listener);
    }

    /**
     * Replaces any earlier listener on the button; with a null listener the button only closes the
     * dialog.
     */
    private AlertDialogs setButton(TextView button, String text, final View.OnClickListener listener) {
        button.setVisibility(View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener on every click, so each button closes the dialog
                // whatever the listener does.
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * After a dismiss the same dialog can be shown again with the text and listeners it already
     * has.
     */
    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
