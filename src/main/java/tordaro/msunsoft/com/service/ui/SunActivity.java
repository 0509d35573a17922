/*
 * Collects an amount as text and returns it to the caller in the "edsum" extra with RESULT_OK; the
 * back icon closes with no result. ScanCodesActivity starts this screen with request code 88 and
 * reads "edsum" back.
 */
package tordaro.msunsoft.com.service.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tordaro.msunsoft.com.service.R;

public class SunActivity extends BaseActivity implements View.OnClickListener {
    public EditText ed_sum;
    private ImageView iv_back;
    private Context context;
    private TextView tv_next;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_makesun);
        context = this;
        init();
    }

    public void init() {
        ed_sum = (EditText) findViewById(R.id.ed_sum);
        // Taps on the amount field reach onClick but fall to the default branch.
        ed_sum.setOnClickListener(this);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                finish();
                break;
            }
            case R.id.tv_next: {
                // An empty field shows a toast and keeps the screen open. Any other text is
                // returned as typed, with no number check; for example, "12.50" reaches the caller
                // as "12.50".
                if (TextUtils.isEmpty(ed_sum.getText().toString())) {
                    Toast.makeText(context, "金额不能为空", Toast.LENGTH_LONG).show();
                    // return rather than break, so no result is set and the screen stays open.
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("edsum", ed_sum.getText().toString());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
            default:
                break;
        }
    }
}
