/*
 * Reads orderId, orderType, linkman and phone from the launching intent and shows the contact
 * line. It builds one check box per entry of the evaluation_tags array. Checking a box adds its
 * text to the shared EvaluationList list, and unchecking removes it, so after the clear in
 * onCreate the list follows the checked boxes. On commit, evaluate() posts the order id, type,
 * star count and tags as JSON with Utils.postTokenResult. It finishes only when the reply's
 * success is true; otherwise it shows the server's msg and stays open.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.View.StarBar;
import tordaro.msunsoft.com.service.model.EvaluationList;
import tordaro.msunsoft.com.service.ui.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The worker rates the employer of a finished order: stars (startToEmployer) and the chosen tags
 * (tagToEmployer, joined with commas). Returns RESULT_OK once the server has taken it.
 */
public class EvaluationActivity extends BaseActivity {
    private StarBar starBar;
    /**
     * The activity itself, kept for the toasts and check boxes created inside listeners and
     * callbacks.
     */
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        context = this;
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_linkman)).setText("联系人：" + getIntent().getStringExtra("linkman")
                + "  " + getIntent().getStringExtra("phone"));
        starBar = (StarBar) findViewById(R.id.starBar);
        // The chosen tags are kept in EvaluationList's shared list, emptied for each evaluation.
        EvaluationList.run().clear();
        LinearLayout ll_tags = (LinearLayout) findViewById(R.id.ll_tags);
        // Tags come from resources. Each box's listener closes over its own tag string, so the
        // text added or removed is exactly the box's label.
        for (final String tag : getResources().getStringArray(R.array.evaluation_tags)) {
            CheckBox box = new CheckBox(context);
            box.setText(tag);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        EvaluationList.run().add(tag);
                    } else {
                        EvaluationList.run().remove(tag);
                    }
                }
            });
            ll_tags.addView(box);
        }
        findViewById(R.id.tv_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                evaluate();
            }
        });
    }

    public void evaluate() {
        String url = GlobalVar.httpUrl + "order/common/worker/evaluate";
        JSONObject object = new JSONObject();
        try {
            object.put("orderId", getIntent().getStringExtra("orderId"));
            object.put("orderType", getIntent().getStringExtra("orderType"));
            // The cast drops any fraction of the mark, so the server gets a whole number of stars;
            // for example, a mark of 3.5 is sent as 3.
            object.put("startToEmployer", (int) starBar.getStarMark());
            // With no box checked the list is empty, and the field is still sent.
            object.put("tagToEmployer", Utils.listToString(EvaluationList.run()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(context, url, object.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                // A null reply is ignored: no toast is shown and the screen stays open.
                if (result != null) {
                    try {
                        JSONObject object1 = new JSONObject(result);
                        // getBoolean throws JSONException when success is missing or not a boolean
                        // value; that is caught below and leaves the screen open.
                        if (object1.getBoolean("success")) {
                            Toast.makeText(context, "评价成功", Toast.LENGTH_SHORT).show();
                            // Only this branch sets a result. Leaving by the back arrow gives the
                            // caller the default RESULT_CANCELED.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(context, object1.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onCancelled() {
            }
        });
    }
}
