/*
 * A numeric password field that holds at most six characters and calls its InputCallBack whenever
 * the text reaches length six.
 */
package tordaro.msunsoft.com.service.View;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 6位数字支付密码输入框：输满6位时把密码交给 InputCallBack。
 */
public class PswInputView extends EditText {
    private InputCallBack inputCallBack;

    public interface InputCallBack {
        void onInputFinish(String result);
    }

    public PswInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Number input with the password variation, so the keyboard is numeric and the digits are
        // masked.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Caps the length at six, so in onTextChanged six is the longest length the check can see.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }

    public void setInputCallBack(InputCallBack inputCallBack) {
        this.inputCallBack = inputCallBack;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Fires on every change that leaves six characters, so deleting a digit from a full entry
        // and typing a new one reports the password again.
        if (text.length() == 6 && inputCallBack != null) {
            inputCallBack.onInputFinish(text.toString());
        }
    }
}
