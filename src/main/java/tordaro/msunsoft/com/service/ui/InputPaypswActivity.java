/*
 * First step of setting a pay password: when the PswInputView reports a finished entry, the entry
 * and the phone token from the intent are passed to InputAgainPaypswActivity for confirmation.
 * This screen finishes right after starting the next one, so going back from the confirmation
 * screen skips it.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.View.PswInputView;

public class InputPaypswActivity extends BaseActivity implements View.OnClickListener{
    private PswInputView input_password;
    private String phoneToken;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psw_input);
        phoneToken=getIntent().getStringExtra("phoneToken");
        input_password= (PswInputView) findViewById(R.id.input_password);
        input_password.setInputCallBack(new PswInputView.InputCallBack() {
            @Override
            public void onInputFinish(String result) {
                Intent intent=new Intent(InputPaypswActivity.this,InputAgainPaypswActivity.class);
                intent.putExtra("psw",result);
                intent.putExtra("phoneToken",phoneToken);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
