/*
 * Shows the details of one order taken from the extras of the starting intent, then fills in the
 * order's photos and contact data from the server. init copies the extras into the text views and
 * runs initdatas on a new thread. Its response callback stores orderInfor and employerInfo and
 * sends message 0 to handler, which loads up to three photo URLs into im1 to im3 and the shared
 * image list. onClick uses that fetched state for dialling, chat and the photo viewer. The
 * evaluation button hands off to EvaluationActivity, and a successful result from it closes this
 * screen.
 */
package tordaro.msunsoft.com.service.ui.Order;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SuperKotlin.pictureviewer.ImagePagerActivity;
import com.SuperKotlin.pictureviewer.PictureConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.netease.nim.uikit.api.NimUIKit;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Tools.DefaultRationale;
import tordaro.msunsoft.com.service.Tools.PermissionSetting;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.model.EmployerInfo;
import tordaro.msunsoft.com.service.model.OrderInfor;
import tordaro.msunsoft.com.service.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the evaluation button, the three photos and the call and message
 * rows; the back arrow has its own listener that only finishes the activity.
 */
public class OrderMessageActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_pingjia;
    private ImageView iv_back;
    private TextView tv_photo;
    private TextView tv_zero;
    private TextView tv_first;
    private TextView tv_second;
    private TextView tv_third;
    private TextView tv_four;
    private TextView tv_sum;
    private LinearLayout ll_im;
    private ImageView im1;
    private ImageView im2;
    private ImageView im3;
    private Context context;
    /**
     * Set by the response callback of initdatas. It stays null until then, or when the orderInfo
     * JSON fails to parse, so the call row and handler both check it first.
     */
    private OrderInfor orderInfor;
    private LinearLayout ll_message;
    private LinearLayout ll_call;
    private String orderId;
    private String orderType;
    private String orderTypeName;
    private TextView tv_discrpition;
    /**
     * Also set by initdatas; the message row opens a chat only once this is non-null.
     */
    private EmployerInfo employerInfo;
    /**
     * Photo URLs handed to the picture viewer, in the order of im1 to im3. Handler rebuilds it
     * from the first one to three files of the order, and it is empty until then.
     */
    private ArrayList<String> image = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_message);
        // Kept so the anonymous listeners and callbacks can pass this activity as a Context.
        context = this;
        init();
    }

    public void init() {
        btn_pingjia= (Button) findViewById(R.id.btn_pingjia);
        btn_pingjia.setOnClickListener(this);
        // The evaluation button shows only when orderstates is FINISH and states is N; every other
        // combination hides it. Since equals is called on the extras directly, a missing
        // orderstates extra, or a missing states extra when the order is FINISH, throws a
        // NullPointerException here.
        if(getIntent().getStringExtra("orderstates").equals("FINISH")){
            if(getIntent().getStringExtra("states").equals("N")){
                btn_pingjia.setVisibility(View.VISIBLE);
            }
            else {
                btn_pingjia.setVisibility(View.GONE);
            }
        }else if(getIntent().getStringExtra("orderstates").equals("CLOSED")){
            btn_pingjia.setVisibility(View.GONE);
        }else {
            btn_pingjia.setVisibility(View.GONE);
        }
        tv_photo = (TextView) findViewById(R.id.tv_photo);
        ll_im = (LinearLayout) findViewById(R.id.ll_im);
        im1 = (ImageView) findViewById(R.id.im1);
        im2 = (ImageView) findViewById(R.id.im2);
        im3 = (ImageView) findViewById(R.id.im3);
        tv_zero= (TextView) findViewById(R.id.tv_zero);
        tv_first= (TextView) findViewById(R.id.tv_first);
        tv_second= (TextView) findViewById(R.id.tv_second);
        tv_third= (TextView) findViewById(R.id.tv_third);
        tv_four= (TextView) findViewById(R.id.tv_four);
        tv_sum= (TextView) findViewById(R.id.tv_sum);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_message= (LinearLayout) findViewById(R.id.ll_message);
        ll_message.setOnClickListener(this);
        im1.setOnClickListener(this);
        im2.setOnClickListener(this);
        im3.setOnClickListener(this);
        ll_call= (LinearLayout) findViewById(R.id.ll_call);
        ll_call.setOnClickListener(this);
        tv_discrpition= (TextView) findViewById(R.id.tv_discrpition);
        // orderType must be present because it is compared at once below. orderTypeName reuses the
        // zero extra, the same text that is shown in tv_zero.
        orderId = getIntent().getStringExtra("orderId");
        orderType = getIntent().getStringExtra("orderType");
        orderTypeName = getIntent().getStringExtra("zero");
        // Every matching branch copies the same seven extras into the same views. When orderType
        // is neither WAY_EXPRESS nor WAY_BUY and the zero text is in neither list of names, the
        // views keep their layout text.
        if (orderType.equals("WAY_EXPRESS")) {
            tv_zero.setText(getIntent().getStringExtra("zero"));
            tv_first.setText(getIntent().getStringExtra("first"));
            tv_second.setText(getIntent().getStringExtra("second"));
            tv_third.setText(getIntent().getStringExtra("third"));
            tv_four.setText(getIntent().getStringExtra("fourth"));
            tv_sum.setText(getIntent().getStringExtra("sum"));
            tv_discrpition.setText(getIntent().getStringExtra("dis"));
        } else if (orderType.equals("WAY_BUY")) {
            tv_zero.setText(getIntent().getStringExtra("zero"));
            tv_first.setText(getIntent().getStringExtra("first"));
            tv_second.setText(getIntent().getStringExtra("second"));
            tv_third.setText(getIntent().getStringExtra("third"));
            tv_four.setText(getIntent().getStringExtra("fourth"));
            tv_sum.setText(getIntent().getStringExtra("sum"));
            tv_discrpition.setText(getIntent().getStringExtra("dis"));
        } else {
            // On this path orderTypeName must be non-null, as equals is called on it without a
            // check.
            if (orderTypeName.equals("水") || orderTypeName.equals("电") || orderTypeName.equals("清洗家电") ||
                    orderTypeName.equals("传单") || orderTypeName.equals("打扫卫生") || orderTypeName.equals("服务员") || orderTypeName.equals("商演")) {
                tv_zero.setText(getIntent().getStringExtra("zero"));
                tv_first.setText(getIntent().getStringExtra("first"));
                tv_second.setText(getIntent().getStringExtra("second"));
                tv_third.setText(getIntent().getStringExtra("third"));
                tv_four.setText(getIntent().getStringExtra("fourth"));
                tv_sum.setText(getIntent().getStringExtra("sum"));
                tv_discrpition.setText(getIntent().getStringExtra("dis"));
            } else if (orderTypeName.equals("电工") || orderTypeName.equals("瓦工") || orderTypeName.equals("搬运工") || orderTypeName.equals("木工") || orderTypeName.equals("清理工") || orderTypeName.equals("水工") || orderTypeName.equals("小工")) {
                tv_zero.setText(getIntent().getStringExtra("zero"));
                tv_first.setText(getIntent().getStringExtra("first"));
                tv_second.setText(getIntent().getStringExtra("second"));
                tv_third.setText(getIntent().getStringExtra("third"));
                tv_four.setText(getIntent().getStringExtra("fourth"));
                tv_sum.setText(getIntent().getStringExtra("sum"));
                tv_discrpition.setText(getIntent().getStringExtra("dis"));
            }
        }
        // The order lookup runs off the main thread, and its results reach the views only through
        // handler, so the photos appear some time after init has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {

                initdatas();
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 102 is the request code used when the evaluation screen is opened from onClick. A
        // successful evaluation hides the button, reports RESULT_OK to whatever started this
        // activity and closes it.
        if(requestCode==102&&resultCode==RESULT_OK){
            btn_pingjia.setVisibility(View.GONE);
            setResult(RESULT_OK, new Intent());
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pingjia:
                Intent intent1 = new Intent(context, EvaluationActivity.class);
                intent1.putExtra("orderType", getIntent().getStringExtra("orderType"));
                intent1.putExtra("orderId", getIntent().getStringExtra("orderId"));
                // A missing linkman extra is passed on as the four-letter string null rather than
                // as an absent extra.
                if(getIntent().getStringExtra("linkman")!=null){
                    intent1.putExtra("linkman",getIntent().getStringExtra("linkman"));
                }else {
                    intent1.putExtra("linkman","null");
                }
                intent1.putExtra("phone",getIntent().getStringExtra("phone"));
                // Started for a result so that onActivityResult can close this screen once the
                // evaluation succeeds.
                startActivityForResult(intent1,102);
                break;
            case R.id.im1:
                // Each photo opens the same pager over the whole image list, starting at that
                // photo's index: im1 at 0, im2 at 1 and im3 at 2.
                ImagePagerActivity.startActivity(this, new PictureConfig.Builder()
                        .setListData(image) //数据
                        .setPosition(0)      //图片下标（从第position张图片开始浏览）
                        .setDownloadPath("pictureviewer") //图片下载地址
                        .setIsShowNumber(true) //是否显示数字页码
                        .needDownload(true)     //开启下载图片功能
                        .setPlacrHolder(R.drawable.goods_icon) //占位图
                        .build());
                break;
            case R.id.im2:
                ImagePagerActivity.startActivity(this, new PictureConfig.Builder()
                        .setListData(image) //数据
                        .setPosition(1)      //图片下标（从第position张图片开始浏览）
                        .setDownloadPath("pictureviewer") //图片下载地址
                        .setIsShowNumber(true) //是否显示数字页码
                        .needDownload(true)     //开启下载图片功能
                        .setPlacrHolder(R.drawable.goods_icon) //占位图
                        .build());
                break;
            case R.id.im3:
                ImagePagerActivity.startActivity(this, new PictureConfig.Builder()
                        .setListData(image) //数据
                        .setPosition(2)      //图片下标（从第position张图片开始浏览）
                        .setDownloadPath("pictureviewer") //图片下载地址
                        .setIsShowNumber(true) //是否显示数字页码
                        .needDownload(true)     //开启下载图片功能
                        .setPlacrHolder(R.drawable.goods_icon) //占位图
                        .build());
                break;
            case R.id.ll_call:
                // Until the fetch has filled orderInfor there is no number to dial.
                if (orderInfor == null) {
                    break;
                }
                // From Android 6.0 the CALL_PHONE permission is requested at run time through
                // AndPermission before the dialler opens; older versions open it straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AndPermission.with(context)
                            .permission(Manifest.permission.CALL_PHONE)
                            .rationale(new DefaultRationale())//可以不设置
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    System.out.println("---------有权限了");
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_DIAL);
                                    // orderInfor is read when the grant callback runs, not at the
                                    // moment the row was tapped.
                                    intent.setData(Uri.parse("tel:" + orderInfor.getPhone()));
                                    startActivity(intent);
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    System.out.println("---------没有权限");
                                    Toast.makeText(context, "获取权限失败", Toast.LENGTH_SHORT).show();
                                    // A permanent refusal means the request cannot prompt again,
                                    // so the settings screen from PermissionSetting is offered
                                    // after the toast.
                                    if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                        //弹出设置界面
                                        PermissionSetting permissionSetting = new PermissionSetting(context);
                                        permissionSetting.showSetting(permissions);
                                    }
                                }
                            })
                            .start();
                } else {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + orderInfor.getPhone()));
                    startActivity(intent);
                }
                break;
            case R.id.ll_message:
                if (employerInfo != null) {
                    // The chat opens with the employer id as the peer account; nothing happens
                    // until initdatas has filled employerInfo.
                    NimUIKit.startP2PSession(context, employerInfo.getId());
                }
                break;
        }
    }

    /**
     * Created on the main thread by the default constructor, so handleMessage runs there and may
     * touch views. Message 0 is the only one it acts on.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // The photo label appears as soon as the order has at least one file.
                if (orderInfor != null && orderInfor.getFiles() != null && orderInfor.getFiles().size() > 0) {
                    tv_photo.setVisibility(View.VISIBLE);
                }
                // Only the first three files are shown: one file fills im1, two fill im1 and im2,
                // and three or more fill all three. image is cleared first so that repeated
                // messages don't duplicate URLs. With five files, image ends up holding the URLs
                // of files 0, 1 and 2.
                if (orderInfor != null && orderInfor.getFiles() != null && orderInfor.getFiles().size() == 1) {
                    image.clear();
                    image.add(orderInfor.getFiles().get(0).getFileUrl());
                    Utils.makePictures(orderInfor.getFiles().get(0).getFileUrl(), im1);
                } else if (orderInfor != null && orderInfor.getFiles() != null && orderInfor.getFiles().size() == 2) {
                    Utils.makePictures(orderInfor.getFiles().get(0).getFileUrl(), im1);
                    Utils.makePictures(orderInfor.getFiles().get(1).getFileUrl(), im2);
                    image.clear();
                    image.add(orderInfor.getFiles().get(0).getFileUrl());
                    image.add(orderInfor.getFiles().get(1).getFileUrl());
                } else if (orderInfor != null && orderInfor.getFiles() != null && orderInfor.getFiles().size() > 2) {
                    Utils.makePictures(orderInfor.getFiles().get(0).getFileUrl(), im1);
                    Utils.makePictures(orderInfor.getFiles().get(1).getFileUrl(), im2);
                    Utils.makePictures(orderInfor.getFiles().get(2).getFileUrl(), im3);
                    image.clear();
                    image.add(orderInfor.getFiles().get(0).getFileUrl());
                    image.add(orderInfor.getFiles().get(1).getFileUrl());
                    image.add(orderInfor.getFiles().get(2).getFileUrl());
                }
            }
        }
    };


    /**
     * Posts orderId and orderType as JSON to the order info endpoint through
     * Utils.postTokenResult; the outcome is handled only in the callback below.
     */
    public void initdatas() {
        String httpUrl = GlobalVar.httpUrl + "order/viewOrderWait/orderInfo";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderId", orderId);
            jsonObject.put("orderType", orderType);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Utils.postTokenResult(context, httpUrl, jsonObject.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.e("errors", result);
                if (result != null) {
                    try {
                        JSONObject object = new JSONObject(result);
                        boolean success = object.getBoolean("success");
                        // A response whose success flag is false, or one that fails JSON parsing,
                        // sends no message, so the photos stay hidden.
                        if (success == true) {
                            // data is parsed again from its string form before its orderInfo and
                            // employerInfo members are read.
                            JSONObject data = new JSONObject(object.getString("data"));
                            GsonBuilder gsonb = new GsonBuilder();
                            //registerTypeAdapter是注册类的类型适配器方法，对bean对象中String类型进行转换。
                            gsonb.registerTypeAdapter(String.class, new Utils.StringConverter());
                            Gson jsonCreate = gsonb.create();
                            try {
                                // A JsonSyntaxException is swallowed. If orderInfo fails to parse,
                                // employerInfo is not parsed either. Message 0 is still sent, and
                                // handler's null checks cover a missing order.
                                orderInfor = jsonCreate.fromJson(data.getString("orderInfo"), new TypeToken<OrderInfor>() {
                                }.getType());
                                employerInfo = jsonCreate.fromJson(data.getString("employerInfo"), new TypeToken<EmployerInfo>() {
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

            @Override
            public void onCancelled() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onStart() {

            }

            // Network failures, cancellation and progress are ignored, so the screen then shows
            // only the data from the intent.
            @Override
            public void onFailure(HttpException error, String msg) {

            }
        });
    }
}
