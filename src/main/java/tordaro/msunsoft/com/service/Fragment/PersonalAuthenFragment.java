/*
 * Shows the personal authentication steps, identity card first and face second, with their state.
 * onCreateView inflates the layout, and initView binds the views and wires both buttons to
 * onClick. Every onResume calls getuserInfoInter, which fetches the current user with the stored
 * token, repaints both rows on success and copies confirmed flags into GlobalVar. onClick reads
 * the button labels set by that callback to choose between PersonActivity, FaceDetectActivity and
 * a toast, so the labels serve as the fragment's status record.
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
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.baiduai.FaceDetectActivity;
import tordaro.msunsoft.com.service.ui.PersonActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalAuthenFragment extends Fragment implements View.OnClickListener {
	private Button btn_identity_auth;
	private Button btn_face_auth;
	private LinearLayout ll_card;//个人认证的第一个布局id
	private LinearLayout ll_face;//个人认证的第二个布局
	private TextView person_msunsoft;
	private TextView tv_number;
	private ImageView image_card;
	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_personal_auth,
				container,
				false);
		initView(view);
		return view;
	}

	/**
	 * Must run before onClick or the fetch callback touch these fields, which onCreateView
	 * ensures.
	 */
	public void initView(View view) {
		btn_identity_auth = (Button) view.findViewById(R.id.btn_identity_auth);
		btn_identity_auth.setOnClickListener(this);
		btn_face_auth = (Button) view.findViewById(R.id.btn_face_auth);
		btn_face_auth.setOnClickListener(this);
		ll_card = (LinearLayout) view.findViewById(R.id.ll_card);
		ll_face = (LinearLayout) view.findViewById(R.id.ll_face);
		person_msunsoft = (TextView) view.findViewById(R.id.person_msunsoft);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		image_card = (ImageView) view.findViewById(R.id.image_card);
	}

	@Override
	public void onResume() {
		super.onResume();
		getuserInfoInter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_identity_auth://身份证认证
				// The label "已认证" is set only by the fetch callback. Until a response arrives,
				// both steps act as unfinished.
				if(btn_identity_auth.getText().toString().equals("已认证")){
					return;
				}else{
					Intent intent = new Intent(getContext(), PersonActivity.class);
					getActivity().startActivity(intent);
				}
				break;
			case R.id.btn_face_auth://人脸认证
				// Face authentication depends on the identity button's label. Until identity reads
				// as certified, a toast asks for it first and no screen opens.
				if(btn_identity_auth.getText().toString().equals("已认证")){
					if(btn_face_auth.getText().toString().equals("已认证")){
						return;
					}else{
						Intent in = new Intent(getContext(), FaceDetectActivity.class);
						getActivity().startActivity(in);
					}
				}else{
					Toast.makeText(getContext(),"请先完成身份认证",Toast.LENGTH_LONG).show();
				}
				break;
		}
	}

	public void getuserInfoInter() {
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
						JSONObject data = new JSONObject(object.getString("data"));
						if (data.has("idcardStatus") && data.getString("idcardStatus").equals("1")) {
							// Only the value "1" is copied into the shared GlobalVar. Other values
							// leave GlobalVar.idcardStatus as it was.
							GlobalVar.idcardStatus = data.getString("idcardStatus");
							btn_identity_auth.setText("已认证");
							btn_identity_auth.setBackgroundResource(R.drawable.bg_go_auth_finsh);
							ll_card.setBackgroundColor(getResources().getColor(R.color.orange_wallet));
							image_card.setVisibility(View.GONE);
							person_msunsoft.setText(data.getString("idcardName"));
							tv_number.setText("身份证号：" + data.getString("idcardNum"));
						}else{
							// When identity is not confirmed, the card image and the prompt texts
							// replace the name and number lines.
							image_card.setVisibility(View.VISIBLE);
							person_msunsoft.setText("完成个人认证");
							tv_number.setText("接单更轻松");
						}
						// There is no else branch, so any face status other than "1" keeps the
						// default label and background.
						if (data.has("faceStatus") && data.getString("faceStatus").equals("1")) {
							GlobalVar.faceStatus = data.getString("faceStatus");
							btn_face_auth.setText("已认证");
							btn_face_auth.setBackgroundResource(R.drawable.bg_go_auth_finsh);
							ll_face.setBackgroundColor(getResources().getColor(R.color.orange_wallet));
						}


					} catch (JSONException e) {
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
				// Any other failure code leaves the token in place, so the next resume retries
				// with it.
				Log.e("errors", error + "信息：" + msg);
				// Only a refused token (401) empties the shared access token.
				if (error.getExceptionCode() == 401) {
					GlobalVar.access_token = "";
				}
			}

			@Override
			public void onCancelled() {

			}

		});

	}
}
