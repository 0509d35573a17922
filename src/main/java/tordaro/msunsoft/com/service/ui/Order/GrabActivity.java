/*
 * Order detail screen that lets the worker bid on one order. The labels come straight from intent
 * extras, and the orderId and orderType extras drive two POST requests: one for the order's
 * attached files and one for the bid. initdatas is launched from a new thread; its callback parses
 * the order with Gson into orderInfor and posts message 0 to handler. The handler then shows the
 * photo label and passes the files to ImageGrabAdapter. Tapping a file opens the video player for
 * type 0 and the image viewer for any other type. A successful bid hides the grab button.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.ConstmOnItemOnclickListener;
import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.adapter.ImageGrabAdapter;
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.ui.BaseActivity;
import tordaro.msunsoft.com.service.ui.VideoplayerActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GrabActivity extends BaseActivity {
	private Context context;
	private TextView tv_zero,tv_first,tv_second,tv_third,tv_four,tv_sum,tv_discrpition,tv_photo;
	private Button btn_grab;
	private String orderType,orderId,orderTypeName;
	private ImageView iv_back;
	private RecyclerView recycler_view;
	private ImageGrabAdapter mAdapter;
	/**
	 * Stays null until the order-info response parses; both the handler and the item click
	 * listener read it.
	 */
	private OrderInfor orderInfor;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context=this;
		setContentView(R.layout.activity_grabmessage);
		init();
	}
	
	@SuppressWarnings("deprecation")
	public void init(){
		tv_photo = findViewById(R.id.tv_photo);
		recycler_view = findViewById(R.id.recycler_view);
		LinearLayoutManager layoutManage = new LinearLayoutManager(context);
		layoutManage.setOrientation(LinearLayoutManager.HORIZONTAL);
		recycler_view.setLayoutManager(layoutManage);
		tv_zero=(TextView) findViewById(R.id.tv_zero);
		tv_first=(TextView) findViewById(R.id.tv_first);
		tv_second=(TextView) findViewById(R.id.tv_second);
		tv_third=(TextView) findViewById(R.id.tv_third);
		tv_four=(TextView) findViewById(R.id.tv_four);
		tv_sum=(TextView) findViewById(R.id.tv_sum);
		btn_grab=(Button) findViewById(R.id.btn_grab);
		iv_back= findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_discrpition=(TextView) findViewById(R.id.tv_discrpition);

		// The orderType extra must be present, since it is compared with equals below; together
		// with orderId it forms the body of both requests.
		orderType=  getIntent().getStringExtra("orderType");
		orderId= getIntent().getStringExtra("orderId");
		btn_grab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qiangdan(orderId,orderType);
			}
		});
		mAdapter = new ImageGrabAdapter(this);
		recycler_view.setAdapter(mAdapter);
		mAdapter.setOnItemOnclickListener(new ConstmOnItemOnclickListener() {
			@Override
			public void clickItem(View view, int position, int actionType, int type, String str) {
				// Type 0 is treated as a video: str is its URL and the thumbnail comes from the
				// remarks of the file at the same position. This lookup works because the
				// adapter's items come from orderInfor.getFiles(), so orderInfor is set before any
				// item can be tapped.
				if (type == 0){
					Intent intent = new Intent(GrabActivity.this, VideoplayerActivity.class);
					intent.putExtra("url",str);
					intent.putExtra("title","视频查看");
					intent.putExtra("url_image",orderInfor.getFiles().get(position).getRemarks());
					startActivity(intent);
				}else {
					// The viewer is given a one-element list holding only the tapped image, so its
					// start position is always 0.
					ArrayList<String> list = new ArrayList<>();
					list.add(str);
					PictureConfig config = new PictureConfig.Builder()
							.setListData(list)
							.setPosition(0)
							.setDownloadPath("pictureviewer")
							.setIsShowNumber(true)
							.needDownload(true)
							.setPlacrHolder(R.drawable.goods_icon)
							.build();
					ImagePagerActivity.startActivity(GrabActivity.this, config);
				}
			}
		});

		// The "zero" extra doubles as the type name and must be non-null whenever orderType is
		// neither WAY_EXPRESS nor WAY_BUY. Each matching branch fills the same seven labels from
		// the same extras. When nothing matches, the labels keep their layout text.
		orderTypeName = getIntent().getStringExtra("zero");

		if (orderType.equals("WAY_EXPRESS")) {
			tv_zero.setText(getIntent().getStringExtra("zero"));
			tv_first.setText(getIntent().getStringExtra("first"));
			tv_second.setText(getIntent().getStringExtra("second"));
			tv_third.setText(getIntent().getStringExtra("third"));
			tv_four.setText(getIntent().getStringExtra("fourth"));
			tv_sum.setText(getIntent().getStringExtra("sum"));
			tv_discrpition.setText(getIntent().getStringExtra("discription"));
		}else if (orderType.equals("WAY_BUY")){
			tv_zero.setText(getIntent().getStringExtra("zero"));
			tv_first.setText(getIntent().getStringExtra("first"));
			tv_second.setText(getIntent().getStringExtra("second"));
			tv_third.setText(getIntent().getStringExtra("third"));
			tv_four.setText(getIntent().getStringExtra("fourth"));
			tv_sum.setText(getIntent().getStringExtra("sum"));
			tv_discrpition.setText(getIntent().getStringExtra("discription"));
		}else if (orderTypeName.equals("水")||orderTypeName.equals("电")||orderTypeName.equals("清洗家电")||orderTypeName.equals("传单")||orderTypeName.equals("打扫卫生")||orderTypeName.equals("服务员")||orderTypeName.equals("商演")){
			tv_zero.setText(getIntent().getStringExtra("zero"));
			tv_first.setText(getIntent().getStringExtra("first"));
			tv_second.setText(getIntent().getStringExtra("second"));
			tv_third.setText(getIntent().getStringExtra("third"));
			tv_four.setText(getIntent().getStringExtra("fourth"));
			tv_sum.setText(getIntent().getStringExtra("sum"));
			tv_discrpition.setText(getIntent().getStringExtra("discription"));
		}else if (orderTypeName.equals("电工")||orderTypeName.equals("瓦工")||orderTypeName.equals("搬运工")||orderTypeName.equals("木工")||orderTypeName.equals("清理工")||orderTypeName.equals("水工")||orderTypeName.equals("小工")){
			tv_zero.setText(getIntent().getStringExtra("zero"));
			tv_first.setText(getIntent().getStringExtra("first"));
			tv_second.setText(getIntent().getStringExtra("second"));
			tv_third.setText(getIntent().getStringExtra("third"));
			tv_four.setText(getIntent().getStringExtra("fourth"));
			tv_sum.setText(getIntent().getStringExtra("sum"));
			tv_discrpition.setText(getIntent().getStringExtra("discription"));
		}
		// The request starts from a background thread, and the parsed result reaches the views
		// only through handler on the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initdatas();
			}
		}).start();
	}
	/**
	 * Posts {"orderId", "orderType"} to the bid endpoint. On success it hides the button so the
	 * same order cannot be bid on again from this screen. On a false success flag it shows the
	 * server's msg.
	 */
	public void qiangdan(String orderId0,String orderType0){
		String url = GlobalVar.httpUrl+"order/common/worker/bid";
		JSONObject value = new JSONObject();
		try {
			value.put("orderId", orderId0);
			value.put("orderType", orderType0);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Utils.postTokenResult(context, url, value.toString(), new HttpInterFace.HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				Log.e("errors",t);
				if (t != null) {
					try {
						JSONObject obj = new JSONObject(t);
						if (obj.getBoolean("success")) {

							Toast.makeText(context, "抢单成功", Toast.LENGTH_LONG).show();
							btn_grab.setVisibility(View.GONE);
						}else {
							// If msg is missing, the JSONException is caught and no toast appears.
							Toast.makeText(context, "抢单失败，"+obj.getString("msg"), Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			// Transport failures give the user no feedback, and the button stays visible.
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
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The label appears only when at least one file exists, so an order without
				// attachments shows no photo section.
				if (orderInfor != null && orderInfor.getFiles() != null && orderInfor.getFiles().size() > 0){
					tv_photo.setVisibility(View.VISIBLE);
				}
				try {
					if (orderInfor != null && orderInfor.getFiles() != null && orderInfor.getFiles().size() > 0){
						mAdapter.onReference(orderInfor.getFiles());
					}
				}catch (Exception e){

				}
			}
		}
	};
	/**
	 * Sends the same orderId and orderType body to the order-info endpoint. The response's data
	 * field holds an object whose orderInfo string is parsed into OrderInfor.
	 */
	public void initdatas(){
		String url = GlobalVar.httpUrl+"order/viewOrderWait/orderInfo";
		JSONObject value = new JSONObject();
		try {
			value.put("orderId", orderId);
			value.put("orderType", orderType);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Utils.postTokenResult(context, url, value.toString(), new HttpInterFace.HttpCallBack() {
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

			@Override
			public void onSuccess(String t) {
				Log.e("errors",t );
				if (t != null) {
					try {

						JSONObject json = new JSONObject(t);
						if (json.getBoolean("success")) {

							JSONObject jsondata=new JSONObject(json.getString("data"));
							GsonBuilder builder = new GsonBuilder();
							builder.registerTypeAdapter(String.class,
									new Utils.StringConverter());
							Gson gson = builder.create();

							// If orderInfo is malformed JSON, orderInfor keeps its previous value
							// (null on first load). The message is still sent, and the handler's
							// null checks then skip the update.
							try {
								orderInfor = gson
										.fromJson(jsondata
														.getString("orderInfo"),
												new TypeToken<OrderInfor>() {
												}.getType());
							} catch (JsonSyntaxException e) {

							}

							handler.sendEmptyMessage(0);


						}
					} catch (JSONException e) {
						Log.e("errors", e.toString());
					}
				}
			}
		});
	}
}
