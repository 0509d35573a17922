/*
 * Worker home screen: on every resume it fetches today's figures (money, earnings, score, finish
 * ratio) into text views and, when logged in, reloads the current user's profile into GlobalVar.
 * From onCreate, init() binds the views and starts a location client that writes each successful
 * fix into GlobalVar.latitude and GlobalVar.longitude until onDestroy stops and destroys it.
 * Clicks on the home icon or home bar open MineActivity directly. The order, stream, records, scan
 * and grab entries first check GlobalVar.isLogin() and otherwise show a dialog whose confirm
 * button starts LoginActivity for result with request code 11.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.baiduai.FaceHomeDelectActivity;
import tordaro.msunsoft.com.service.ui.BaseActivity;
import tordaro.msunsoft.com.service.ui.LoginActivity;
import tordaro.msunsoft.com.service.ui.MineActivity;
import tordaro.msunsoft.com.service.ui.ScoreActivity;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class GotoOrderActivity extends BaseActivity implements AMapLocationListener,View.OnClickListener{

	private LinearLayout ll_order,ll_home;
	private ImageView im_home,im_scan;

	private Context context;
	private TextView myscore,todayMoney,todayGet,Grabsheet,tv_finish;
	private LinearLayout today_steam,ll_cords;
	private MapView mapView;
	private AMap aMap;

	// 声明mLocationOption对象
	public AMapLocationClientOption mLocationOption = null;
	private LocationSource.OnLocationChangedListener mListener = null;// 定位监听器
	private AMapLocationClient mLocationClient = null;

	private int isFirstLoc = 0;//是否第一次定位

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goorder);
		// The activity itself serves as the context for intents, HTTP calls and the login dialog;
		// an AlertDialog needs an activity context rather than the application context.
		context = GotoOrderActivity.this;
		init();
	}

	/**
	 * Must run after setContentView, otherwise every findViewById returns null and the listener
	 * calls throw. The location client starts here, so it is created exactly once per onCreate.
	 */
	public void init(){
		ll_order = findViewById(R.id.ll_order);
		ll_order.setOnClickListener(this);
		im_home = findViewById(R.id.im_home);
		im_home.setOnClickListener(this);
		im_scan = findViewById(R.id.im_scan);
		im_scan.setOnClickListener(this);
		todayMoney = findViewById(R.id.todayMoney);
		todayGet = findViewById(R.id.todayGet);
		myscore = findViewById(R.id.myscore);
		tv_finish = findViewById(R.id.tv_finish);
		Grabsheet = findViewById(R.id.Grabsheet);
		Grabsheet.setOnClickListener(this);
		today_steam = findViewById(R.id.today_steam);
		today_steam.setOnClickListener(this);
		ll_cords = findViewById(R.id.ll_cords);
		ll_cords.setOnClickListener(this);
		ll_home = findViewById(R.id.ll_home);
		ll_home.setOnClickListener(this);
		//定位
		location();
	}

	/**
	 * Continuous high-accuracy tracking, one fix every 60 000 ms, with mock locations refused; the
	 * client is built on the application context, is started once per activity creation and is
	 * destroyed with the activity.
	 */
	private void location() {
		//初始化定位客户端
		mLocationClient = new AMapLocationClient(getApplicationContext());
		//声明定位回调监听器
		mLocationClient.setLocationListener(GotoOrderActivity.this);
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置是否返回地址信息
		mLocationOption.setNeedAddress(true);
		//设置是否只定位一次
		mLocationOption.setOnceLocation(false);
		//设置是否强制刷新WIFI
		mLocationOption.setWifiActiveScan(true);
		//设置是否允许模拟位置
		mLocationOption.setMockEnable(false);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(1000*60);
		//给定位客户端对象设置定位参数
		mLocationClient.setLocationOption(mLocationOption);
		//启动定位
		mLocationClient.startLocation();
	}
	@Override
	protected void onResume() {
		// Both requests run on each resume, so coming back from another screen (for example after
		// logging in) refreshes the figures and the profile. getWorkInfo is sent whether or not
		// the user is logged in.
		getWorkInfo();

		getUserInfo();
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		//停止定位并销毁定位客户端
		mLocationClient.stopLocation();
		// mLocationClient is always assigned during onCreate through init(), so it is non-null
		// here; stopping it before destroying it ends the 60-second callbacks to this activity.
		mLocationClient.onDestroy();
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		// Only the two home entries skip the login check; every other handled view follows the
		// same pattern of opening its screen when logged in and showing LoginPrompt otherwise.
		switch (v.getId()) {
			case R.id.im_home:
				Intent intent = new Intent(context, MineActivity.class);
				startActivity(intent);
				break;
			case R.id.ll_home:
				Intent intent0 = new Intent(context, MineActivity.class);
				startActivity(intent0);
				break;
			case R.id.today_steam:
				if (GlobalVar.isLogin()){
					Intent intent1 = new Intent(context, TodayStreamActivity.class);
					startActivity(intent1);
				}else {
					LoginPrompt(context);
				}
				break;
			case R.id.ll_cords:
				if (GlobalVar.isLogin()){
					Intent intent2 = new Intent(context, ScoreActivity.class);
					startActivity(intent2);
				}else {
					LoginPrompt(context);
				}
				break;
			case R.id.im_scan:
				if (GlobalVar.isLogin()){
					Intent intent3 = new Intent(context, FaceHomeDelectActivity.class);
					startActivity(intent3);
				}else {
					LoginPrompt(context);
				}
				break;
			case R.id.ll_order:
				if (GlobalVar.isLogin()){
					Intent intent4 = new Intent(context, MyOrderActivity.class);
					startActivity(intent4);
				}else {
					LoginPrompt(context);
				}
				break;
			case R.id.Grabsheet:
				if (GlobalVar.isLogin()){
					Intent intent5 = new Intent(context, GrabSheetActivity.class);
					startActivity(intent5);
				}else {
					LoginPrompt(context);
				}

				break;
			default:
				break;
		}
	}
	/**
	 * 获取当前用户信息
	 */
	public void getWorkInfo(){
		// The result arrives asynchronously in the callback below; the views are filled only when
		// the body parses and its success flag is true.
		String url = GlobalVar.httpUrl+"order/viewOrderWait/workerInfo";
		Utils.getTokenresult(context, url, new HttpInterFace.HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Log.e("errors",t);
				if (t!= null){
					try {
						JSONObject json = new JSONObject(t);
						// A missing key among todayMoney, todayGet, myScore or finishProportion
						// throws JSONException, which stops the remaining updates; views already
						// set keep their new text and the rest keep their old text.
						if (json.getBoolean("success")){
							JSONObject data = new JSONObject(json.getString("data"));
							// The number is shown as Java prints a double, so a value of 3 appears
							// as "3.0" and 12.5 as "12.5".
							String todaymoney = String.valueOf(data.getDouble("todayMoney"));
							if (todaymoney != null && !todaymoney.equals("null")){
								todayMoney.setText(todaymoney);
							}
							String todayget = String.valueOf(data.getDouble("todayGet"));
							if (todayget != null && !todayget.equals("null")){
								todayGet.setText(todayget);
							}
							String myscoreString = String.valueOf(data.getDouble("myScore"));
							if (myscoreString != null && !myscoreString.equals("null")){
								myscore.setText(myscoreString);
							}
							// finishProportion is a fraction shown as a percentage, so 0.85 is
							// shown as "85.00%".
							double finishProportion = data.getDouble("finishProportion");
							String finishString = new DecimalFormat("0.00%").format(finishProportion);
							// When the formatted text is exactly "NaN", the previous percentage
							// stays on screen.
							if (!finishString.equals("NaN")){
								tv_finish.setText(finishString);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			// Network failures are ignored, so the screen keeps whatever figures it last showed.
			@Override
			public void onFailure(HttpException t, String strMsg) {

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onStart() {

			}
		});
	}
	/**
	 * 登录提示框
	 * @param context
	 */
	public void LoginPrompt(Context context){
		// Builds a cancelable dialog from the custom dialog_style layout. Cancel only dismisses
		// it, while confirm dismisses it and then opens the login screen.
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		View view=LayoutInflater.from(context).inflate(R.layout.dialog_style,null);
		builder.setCancelable(true);

		TextView title=view.findViewById(R.id.title);
		TextView erro_info=view.findViewById(R.id.dialog_edit);
		TextView btn_cancle=view.findViewById(R.id.btn_cancel);
		TextView btn_comfirm=view.findViewById(R.id.btn_comfirm);
		// Declared final so the two anonymous click listeners can dismiss this same dialog.
		final AlertDialog dialog=builder.create();
		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		btn_comfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent mIntent = new Intent(context, LoginActivity.class);
				// Uses the activity's startActivityForResult with request code 11 instead of the
				// context passed in as a parameter.
				GotoOrderActivity.this.startActivityForResult(mIntent, 11);
			}
		});
		dialog.show();
		// Placed after show() because the AlertDialog sets up its own window content when first
		// shown, which would replace a layout set earlier.
		dialog.getWindow().setContentView(view);
	}
	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			// Error code 0 marks a successful fix. Coordinates are stored as decimal strings in
			// GlobalVar for other screens to read. A failed fix only logs its code and info and
			// leaves the last stored coordinates in place.
			if (aMapLocation.getErrorCode() == 0) {
				//可在其中解析amapLocation获取相应内容。
				aMapLocation.getLocationType();//获取当前定位结果来源
				aMapLocation.getLatitude();//获取纬度
				aMapLocation.getLongitude();//获取经度
				aMapLocation.getAccuracy();//获取精度信息
				GlobalVar.latitude = String.valueOf(aMapLocation.getLatitude());
				GlobalVar.longitude = String.valueOf(aMapLocation.getLongitude());
				Log.e("location", "latitude="+GlobalVar.latitude + "longitude="+GlobalVar.longitude);
			} else {
				//定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息。
				Log.e("errors","location Error, ErrCode:"
						+ aMapLocation.getErrorCode() + ", errInfo:"
						+ aMapLocation.getErrorInfo());
			}
		}
	}
	/**
	 * 判断本地用户是否登陆 ，并且获取本地用户信息
	 */
	public void getUserInfo() {
		// The profile endpoint is called only for a logged-in user, so a logged-out user's
		// GlobalVar profile fields are left untouched.
		if (GlobalVar.isLogin()){
			getuserInfoInter();
		}
	}
	/**
	 * 获取用户信息接口
	 */
	public void getuserInfoInter() {
		String url = GlobalVar.httpUrl+"uc/users/current";

		Utils.getTokenresult(context, url, new HttpInterFace.HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				if (t!= null){
					try {
						JSONObject json = new JSONObject(t);
						// The body's success flag is not checked. If name, phoneNumber,
						// workerScore, idcardName or avatar is missing, the exception stops the
						// remaining assignments. The three status fields are read only when
						// present, and otherwise keep their earlier values.
						JSONObject data = new JSONObject(json.getString("data"));
						GlobalVar.User_name = data.getString("name");
						GlobalVar.User_phone = data.getString("phoneNumber");
						GlobalVar.workerScore = data.getInt("workerScore");
						GlobalVar.idcardName = data.getString("idcardName");
						GlobalVar.avatar = data.getString("avatar");
						if (data.has("idcardStatus")) {
							GlobalVar.idcardStatus = data.getString("idcardStatus");
						}
						if (data.has("faceStatus")) {
							GlobalVar.faceStatus = data.getString("faceStatus");
						}
						if (data.has("pwdStatus")) {
							GlobalVar.pwdStatus = data.getString("pwdStatus");
						}

						Log.e("errors",t);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					//清空访问授权码
					GlobalVar.access_token = "";
				}
			}

			@Override
			public void onFailure(HttpException t, String strMsg) {
				//清空访问授权码
				Log.e("errors",t+"信息："+strMsg);
				GlobalVar.access_token = "";

			}

			@Override
			public void onCancelled() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onStart() {

			}
		});
	}
}
