/*
 * Collects a company name, company registration number, legal person's name and ID card number and
 * submits them for verification. onClick checks the four fields in that order and shows a toast
 * for the first empty one. Only when all four hold text does commit post them as entName, entNum,
 * idcardName and idcardNum. A reply with success=true shows a success toast and closes the screen,
 * success=false shows a failure toast and keeps the input, and a network failure or unparsable
 * reply shows nothing.
 */
package tordaro.msunsoft.com.service.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class CorporationActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_commit;
    private EditText ed_msunsoft,ed_code,custom_name,customcode;
    private Context context;
    private ImageView iv_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_corporation);
        context=this;
        init();
    }

    /**
     * Binds the four inputs and registers this activity as the click listener for the submit
     * button and the back icon, the two ids that onClick handles.
     */
    public void init(){
        btn_commit=findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        ed_msunsoft=findViewById(R.id.ed_msunsoft);
        ed_code=findViewById(R.id.ed_code);
        custom_name=findViewById(R.id.custom_name);
        customcode=findViewById(R.id.customcode);

        iv_back=findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);

    }

    public void commit(){
        String url= GlobalVar.httpUrl+"common/verify/addLeagl";
        JSONObject jsonObject=new JSONObject();
        // Values are sent exactly as typed, with no trimming and no format check on the
        // registration or ID number.
        try {
             jsonObject.put("entName",ed_msunsoft.getText().toString());
             jsonObject.put("entNum",ed_code.getText().toString());
             jsonObject.put("idcardName",custom_name.getText().toString());
             jsonObject.put("idcardNum",customcode.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpInterFace.HttpCallBack httpCallBack = new HttpInterFace.HttpCallBack() {

            @Override
            public void onSuccess(String s) {
                if (s!=null){
                    try {
                        JSONObject jsonObject=new JSONObject(s);
                        boolean su=jsonObject.getBoolean("success");
                        if (su){
                            Toast.makeText(context,"认证成功",Toast.LENGTH_LONG).show();
                            finish();
                        }else {
                            Toast.makeText(context,"认证失败",Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
        // The request carries the user's token through Utils.postTokenResult; the callback above
        // decides whether the screen closes.
        Utils.postTokenResult(context,url,jsonObject.toString(),httpCallBack);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_commit:
                // Example: with the company name filled and the registration code blank, only the
                // second toast shows and nothing is sent, even when the last two fields are blank
                // too.
                if (TextUtils.isEmpty(ed_msunsoft.getText().toString())){
                    Toast.makeText(context,"请输入企业名称",Toast.LENGTH_LONG).show();
                    return;
                }else if (TextUtils.isEmpty(ed_code.getText().toString())){
                    Toast.makeText(context,"请输入企业注册码",Toast.LENGTH_LONG).show();
                    return;
                }else if (TextUtils.isEmpty(custom_name.getText().toString())){
                    Toast.makeText(context,"请输入法人姓名",Toast.LENGTH_LONG).show();
                    return;
                }else if (TextUtils.isEmpty(customcode.getText().toString())){
                    Toast.makeText(context,"请输入身份证号",Toast.LENGTH_LONG).show();
                    return;
                }else {
                    commit();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }
}
