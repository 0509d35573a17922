/*
 * Builds a titleless dialog from the dialog_button layout and sends taps on its two text buttons
 * to one OnButtonListener, passing the dialog itself so the listener can dismiss it. The setters
 * write straight into views that exist from construction on, so they work whether they are called
 * before or after show.
 */
package tordaro.msunsoft.com.service.View;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;

/**
 * A message with a left and a right button (layout dialog_button). Each button only reports to the
 * listener, which decides whether to close the dialog.
 */
public class CustomButtonDialog extends Dialog {

    /**
     * Callback for the two buttons; each method receives the dialog so the handler can dismiss it
     * or change its text.
     */
    public interface OnButtonListener {
        void onLeftButtonClick(CustomButtonDialog dialog);

        void onRightButtonClick(CustomButtonDialog dialog);
    }

    /**
     * Looked up once in the constructor, after setContentView; before that call findViewById finds
     * nothing.
     */
    private final TextView tv_dialog_text, tv_left, tv_right;
    private OnButtonListener listener;

    public CustomButtonDialog(Context context) {
        super(context);
        // Must come before setContentView, since window features cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_button);
        tv_dialog_text = (TextView) findViewById(R.id.tv_dialog_text);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing and the dialog stays open, because nothing
                // here dismisses it.
                if (listener != null) {
                    listener.onLeftButtonClick(CustomButtonDialog.this);
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightButtonClick(CustomButtonDialog.this);
                }
            }
        });
    }

    public void setText(String text) {
        tv_dialog_text.setText(text);
    }

    public void setLeftButtonText(String text) {
        tv_left.setText(text);
    }

    /** colorRes is a colour resource id (R.color.x). */
    public void setLeftButtonTextColor(int colorRes) {
        // Turns the resource id into an ARGB value for this dialog's theme; passing a raw colour
        // value instead of an id makes the resource lookup fail.
        tv_left.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    public void setRightButtonText(String text) {
        tv_right.setText(text);
    }

    public void setRightButtonTextColor(int colorRes) {
        tv_right.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }

    /**
     * Replaces any earlier listener; null makes both buttons do nothing.
     */
    public void setButtonListener(OnButtonListener listener) {
        this.listener = listener;
    }
}
