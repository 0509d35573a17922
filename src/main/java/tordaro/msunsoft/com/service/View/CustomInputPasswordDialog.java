/*
 * Shows a titleless payment dialog with a payee line, an amount and a PswInputView. When the view
 * reports six digits, the password goes to inputListener; a tap on the cancel view calls
 * inputCancel with this dialog. Neither path closes the dialog, so the listener is responsible for
 * dismissing it.
 */
package tordaro.msunsoft.com.service.View;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import tordaro.msunsoft.com.service.R;

/**
 * 付款时输入6位支付密码（layout dialog_input_password）：输满6位把密码交给 inputListener，
 * 点取消交给 inputCancel；是否关闭由监听者决定。
 */
public class CustomInputPasswordDialog extends Dialog {

    public interface OnButtonListener {
        /**
         * Receives only the password string, not the dialog, so the caller needs its own reference
         * to close it.
         */
        void inputListener(String password);

        void inputCancel(CustomInputPasswordDialog customInputPasswordDialog);
    }

    private final TextView tv_pay_to, tv_pay_money;
    private OnButtonListener listener;

    public CustomInputPasswordDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_password);
        tv_pay_to = (TextView) findViewById(R.id.tv_pay_to);
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);
        ((PswInputView) findViewById(R.id.input_password)).setInputCallBack(new PswInputView.InputCallBack() {
            @Override
            public void onInputFinish(String result) {
                // Six digits entered while no listener is set are not reported later.
                if (listener != null) {
                    listener.inputListener(result);
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.inputCancel(CustomInputPasswordDialog.this);
                }
            }
        });
    }

    public void setText(String text) {
        tv_pay_to.setText(text);
    }

    public void setMoneyText(String money) {
        // Puts the yuan sign before whatever string is given, so "12.50" shows as "¥12.50";
        // callers must not add the sign themselves.
        tv_pay_money.setText("¥" + money);
    }

    public void setButtonListener(OnButtonListener listener) {
        this.listener = listener;
    }
}
