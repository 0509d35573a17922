/*
 * Shows the current user's two enterprise authentication steps and their state. onCreateView
 * inflates the layout, binds the two buttons, the two row layouts, two texts and the card image,
 * and wires both buttons to onClick. Every onResume calls getuserInfoInter, which fetches the
 * current user through Utils.getTokenresult and repaints the rows from the returned status flags
 * in its success callback. A click opens CorporationActivity or BusinessLicenceActivity, and
 * returning from either runs onResume again, so the status is fetched anew.
 */
package tordaro.msunsoft.com.service.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.ui.BusinessLicenceActivity;
import tordaro.msunsoft.com.service.ui.CorporationActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MusnsoftAuthenFragment extends Fragment implements View.OnClickListener {
    private Button btn_identity_auth;
    private Button btn_face_auth;
    private LinearLayout ll_authen;//企业认证的第一个布局id
    private LinearLayout ll_msunsoft;//企业认证的第二个布局
    private TextView person_msunsoft;
    private TextView tv_number;
    private ImageView image_card;
    private String  idcardStatus;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(
                R.layout.fragment_musnsoft_auth,
                container,
                false);
        btn_identity_auth = (Button) view.findViewById(R.id.btn_identity_auth);
        btn_identity_auth.setOnClickListener(this);
        btn_face_auth = (Button) view.findViewById(R.id.btn_face_auth);
        btn_face_auth.setOnClickListener(this);
        ll_authen = (LinearLayout) view.findViewById(R.id.ll_authen);
        ll_msunsoft = (LinearLayout) view.findViewById(R.id.ll_msunsoft);
        person_msunsoft = (TextView) view.findViewById(R.id.person_msunsoft);
        tv_number = (TextView) view.findViewById(R.id.tv_number);
        image_card = (ImageView) view.findViewById(R.id.image_card);

        return view;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and the view id picks the screen. The click is not
        // checked against the current status, so a certified step still opens its screen.
        switch (v.getId()) {
            case R.id.btn_identity_auth://企业认证
                Intent intent = new Intent(getContext(), CorporationActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_face_auth://营业执照认证
                Intent in = new Intent(getContext(), BusinessLicenceActivity.class);
                startActivity(in);
                break;
        }
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, including after the pushed activities finish, so the
        // status shown is refreshed each time rather than once at creation.
        super.onResume();
        getuserInfoInter();
    }

    public void getuserInfoInter() {
        // The resource path is appended directly to GlobalVar.httpUrl with no separator added.
        String URL =
                GlobalVar.httpUrl
                        + "uc/users/current";
        Utils.getTokenresult(getContext(), URL, new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Log.e("errors", result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // The data member is read as a string and parsed again. If the key is
                        // missing, a JSONException is thrown, caught below, and the views stay
                        // unchanged.
                        JSONObject data = new JSONObject(object.getString("data"));
                        // Only the string "1" counts as certified. A missing key or any other
                        // value leaves the first row as laid out, because there is no else branch.
                        if (data.has("leagalStatus") && data.getString("leagalStatus").equals("1")) {
                            btn_identity_auth.setText("已认证");
                            ll_authen.setBackgroundColor(getResources().getColor(R.color.orange_wallet));
                            btn_identity_auth.setBackgroundResource(R.drawable.bg_go_auth_finsh);
                        }
                        // This check has an else branch, so the card image and both text lines are
                        // set for either outcome. For example, entStatus "0" shows the image and
                        // the two prompt texts.
                        if (data.has("entStatus") && data.getString("entStatus").equals("1")) {
                            btn_face_auth.setText("已认证");
                            ll_msunsoft.setBackgroundColor(getResources().getColor(R.color.orange_wallet));
                            btn_face_auth.setBackgroundResource(R.drawable.bg_go_auth_finsh);
                            image_card.setVisibility(View.GONE);
                            // When entStatus is "1", leagalName and leagalCardNum must be present.
                            // Otherwise getString throws here, and the two text lines keep their
                            // earlier content.
                            person_msunsoft.setText(data.getString("leagalName"));
                            tv_number.setText("企业注册号：" + data.getString("leagalCardNum"));
                        } else {
                            image_card.setVisibility(View.VISIBLE);
                            person_msunsoft.setText("完成企业认证");
                            tv_number.setText("接单更轻松");

                        }

                    } catch (JSONException e) {
                        // Parse errors are only printed, so the view keeps whatever the previous
                        // response set.
                        e.printStackTrace();
                    }
                }
            }


            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Failures are only logged, and the view keeps its current state.
                Log.e("errors", error + "信息：" + msg);
            }

            @Override
            public void onCancelled() {

            }

        });

    }
}
