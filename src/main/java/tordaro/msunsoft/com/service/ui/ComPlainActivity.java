/*
 * Lets the user send a complaint or suggestion. The submit button checks that the content and
 * phone fields are not empty and shows a toast for the first empty one, then calls Complant to
 * post both. When the screen was opened with an "id" extra, that value goes along as orderId. A
 * reply with success=true shows a toast and closes the screen; any other outcome leaves the form
 * as it is.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ComPlainActivity extends BaseActivity {

    private ImageView iv_back;
    private LinearLayout ll_back;
    private EditText ed_complain,ed_phone_complain;
    private Context context;
    private TextView tv_commint;

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        context=this;
        ed_complain=findViewById(R.id.ed_complain);
        ed_phone_complain=findViewById(R.id.ed_phone_complain);
        ll_back=findViewById(R.id.ll_back);
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Prefills the phone field with the stored user phone; joining it to "" turns the value
        // into text whatever its type.
        ed_phone_complain.setText(""+GlobalVar.User_phone);
        tv_commint=findViewById(R.id.tv_commint);
        tv_commint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isEmpty only checks for zero characters, so a field that holds just spaces
                // passes.
                if (TextUtils.isEmpty(ed_complain.getText().toString())){
                    Toast.makeText(context,"请输入建议内容",Toast.LENGTH_LONG).show();
                    return;
                }else if (TextUtils.isEmpty(ed_phone_complain.getText().toString())){
                    Toast.makeText(context,"请输入手机号码",Toast.LENGTH_LONG).show();
                    return;
                }else {
                    Complant();
                }
            }
        });
    }


    /**
     * The body is built from the field values at the moment of the call and posted with
     * Utils.postTokenResult to common/complaint/add.
     */
    public void Complant(){
        String url= GlobalVar.httpUrl+"common/complaint/add";
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("content",ed_complain.getText().toString());
            jsonObject.put("phone",ed_phone_complain.getText().toString());
            // orderId is added only when the extra is present, so a complaint sent without it is
            // not tied to an order.
            if (getIntent().getStringExtra("id")!=null){
                jsonObject.put("orderId",getIntent().getStringExtra("id"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpInterFace.HttpCallBack httpCallBack = new HttpInterFace.HttpCallBack() {
        @Override
        public void onSuccess(String s) {
            try {
                if (s!=null){
                    JSONObject jsonObject=new JSONObject(s);
                    Boolean su=jsonObject.getBoolean("success");
                    // success=false, an unparsable reply and onFailure all do nothing visible, so
                    // the user can press submit again.
                    if (su){
                        Toast.makeText(context,"投诉成功",Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onFailure(HttpException e, String s) {
        }
        @Override
        public void onLoading(long total, long current, boolean isUploading) {
        }
        @Override
        public void onStart() {
        }
        @Override
        public void onCancelled() {
        }
    };
        Utils.postTokenResult(context,url,jsonObject.toString(),httpCallBack);
    }

}
