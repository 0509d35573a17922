/*
 * Collects an enterprise's business-licence details and one licence photo, uploads the photo, then
 * posts the details for verification. Taps reach onClick, which opens the date picker for the
 * term, opens the photo source dialog, validates and submits, or closes the screen. The dialog
 * starts a camera or content-picker activity. onActivityResult receives the image under request
 * code 0 or 1, shrinks it through Utils when it is not below the size limit, and hands the path to
 * upLoadImage. A successful upload stores the returned address in uploadUrl, and commit sends
 * whatever uploadUrl holds when Submit is tapped.
 */
package tordaro.msunsoft.com.service.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Tools.DefaultRationale;
import tordaro.msunsoft.com.service.Tools.PermissionSetting;
import tordaro.msunsoft.com.service.Utils.BitmapUtil;
import tordaro.msunsoft.com.service.Utils.CustomDatePicker;
import tordaro.msunsoft.com.service.Utils.DateFormatUtils;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views, photo paths and the uploaded image address are kept as fields, so the camera, picker,
 * upload and submit callbacks, which run at different times, can share them.
 */
public class BusinessLicenceActivity extends BaseActivity implements View.OnClickListener {

    private TextView customcode;
    private LinearLayout busness_xiane;
    /**
     * Rebuilt on each tap of the term row; only its callback writes customcode.
     */
    private CustomDatePicker customDatePicker;
    private ImageView im_msunsoft, iv_back;
    private Button btn_commit;
    private EditText ed_msunsoft, ed_code, custom_name;

    /**
     * The photo source dialog that is currently shown; its option listeners dismiss it through
     * this field, so it must be assigned before any option is tapped.
     */
    private AlertDialog dialog;
    private Context context;
    /**
     * File Uri handed to the camera as EXTRA_OUTPUT, so the capture is written to cameryfilePath.
     */
    private Uri uri;
    /**
     * Where the camera was told to save; it is read back under request code 0.
     */
    private String cameryfilePath;
    /**
     * Value of data from the last successful upload response, null until then; commit sends it as
     * liceImg.
     */
    private String uploadUrl;
    /**
     * Gallery image path resolved in onActivityResult; selectPictures also overwrites it with its
     * argument.
     */
    private String filePath = "";
    /**
     * Encoded file name of the latest upload, written on the background thread.
     */
    String photoPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the anonymous listeners and the AsyncTask need the Activity as
        // their Context.
        context = this;
        setContentView(R.layout.activity_business);
        // init must follow setContentView, because findViewById looks up views in the inflated
        // layout.
        init();

    }

    public void init() {

        // Holds the business term; only the date picker fills it, and submit requires it to be
        // non-empty.
        customcode = (TextView) findViewById(R.id.customcode);

        busness_xiane = (LinearLayout) findViewById(R.id.busness_xiane);
        busness_xiane.setOnClickListener(this);

        im_msunsoft = (ImageView) findViewById(R.id.im_msunsoft);
        im_msunsoft.setOnClickListener(this);

        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);

        ed_msunsoft = (EditText) findViewById(R.id.ed_msunsoft);

        ed_code = (EditText) findViewById(R.id.ed_code);

        custom_name = (EditText) findViewById(R.id.custom_name);

        iv_back = (ImageView) findViewById(R.id.iv_back);

        iv_back.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Each view registered in init uses this Activity as its listener, so the view id decides
        // the action.
        switch (view.getId()) {

            case R.id.busness_xiane:
                initDatePicker();
                break;

            case R.id.btn_commit:
                // Checks run in form order: enterprise name, registration number, representative
                // name, then term. The first empty field shows its prompt and stops, so commit
                // runs only when all four hold text.
                if (TextUtils.isEmpty(ed_msunsoft.getText().toString())) {
                    Toast.makeText(context, "请输入企业名称", Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(ed_code.getText().toString())) {
                    Toast.makeText(context, "请输入注册号", Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(custom_name.getText().toString())) {
                    Toast.makeText(context, "请输入代表姓名", Toast.LENGTH_LONG).show();
                    return;
                }

                if (TextUtils.isEmpty(customcode.getText().toString())) {
                    Toast.makeText(context, "请输入营业期限", Toast.LENGTH_LONG).show();
                    return;
                }
                commit();
                break;

            case R.id.im_msunsoft:
                // Passes the current filePath, so the field keeps its value until a gallery result
                // replaces it.
                selectPictures(filePath);
                break;

            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void initDatePicker() {
        long beginTimestamp = System.currentTimeMillis();
        // The picker allows dates from now up to a fixed end date; the string is parsed with the
        // same false flag that the long2Str calls below use.
        long endTimestamp = DateFormatUtils.str2Long("2030-05-01", false);


        // 通过时间戳初始化日期，毫秒级别
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.Callback() {
            @Override
            public void onTimeSelected(long timestamp) {
                // The chosen timestamp is turned back into text in the same format, and the submit
                // check reads that text.
                customcode.setText(DateFormatUtils.long2Str(timestamp, false));
            }
        }, beginTimestamp, endTimestamp);

        // 允许点击屏幕或物理返回键关闭
        customDatePicker.setCancelable(true);

        // 不显示时和分
        customDatePicker.setCanShowPreciseTime(false);

        // 不允许循环滚动
        customDatePicker.setScrollLoop(false);
        customDatePicker.setCanShowAnim(false);

        // Opens on today's date, which is also the picker's lower bound.
        customDatePicker.show(DateFormatUtils.long2Str(System.currentTimeMillis(), false));
    }


    /**
     * 弹出 图片选择框
     */
    @JavascriptInterface
    public void selectPictures(String path) {
        // Assigns the argument to the shared field; onClick passes filePath itself, so in that
        // case the value does not change.
        filePath = path;
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setView(creatAddAnnexView());

        dialog = alert.create();
        // With both cancel flags off, only the cancel, camera and gallery options close the
        // dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

    }

    private View creatAddAnnexView() {
        // A new view is inflated on each call. Its listeners use the dialog field rather than a
        // local, so they dismiss whichever dialog selectPictures stored last.
        View view = View.inflate(context, R.layout.item_add_annex, null);
        TextView title = (TextView) view.findViewById(R.id.title);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView paizhao = (TextView) view.findViewById(R.id.paizhao);
        TextView xiangce = (TextView) view.findViewById(R.id.xiangce);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        paizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 23 (M) on, CAMERA and WRITE_EXTERNAL_STORAGE are requested at run time,
                // and the camera starts only in onGranted; below that level the same steps run at
                // once. On denial the dialog stays open, and when AndPermission reports a
                // permission as always denied, PermissionSetting.showSetting is called.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AndPermission.with(context).permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).rationale(new DefaultRationale()).onGranted(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            System.out.println("---------有权限了");
                            //拍照
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            DateFormat dateFormat = new DateFormat();
                            // The name is a time stamp plus .jpg, also stored in the static
                            // GlobalVar.fileName_paizhao. Two captures in the same second get the
                            // same path, and the later one overwrites the earlier.
                            GlobalVar.fileName_paizhao = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/msunsoft/image/";
                            // The folder is created before the camera is told to write into it.
                            Utils.CreateFolder(path);
                            cameryfilePath = path + GlobalVar.fileName_paizhao;
                            uri = Uri.fromFile(new File(cameryfilePath));
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                            // Request code 0 routes the result to the camera branch of
                            // onActivityResult.
                            startActivityForResult(intent, 0);
                            dialog.dismiss();
                        }
                    }).onDenied(new Action() {
                        @Override
                        public void onAction(List<String> permissions) {
                            System.out.println("---------没有权限");
                            Toast.makeText(context, "获取权限失败", Toast.LENGTH_SHORT).show();
                            if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                new PermissionSetting(context).showSetting(permissions);
                            }
                        }
                    }).start();
                } else {
                    //拍照
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    DateFormat dateFormat = new DateFormat();
                    GlobalVar.fileName_paizhao = dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/msunsoft/image/";
                    Utils.CreateFolder(path);
                    cameryfilePath = path + GlobalVar.fileName_paizhao;
                    uri = Uri.fromFile(new File(cameryfilePath));
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    startActivityForResult(intent, 0);
                    dialog.dismiss();
                }
            }
        });
        xiangce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same permission flow as the camera option, with the picker started only after
                // the grant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AndPermission
                            .with(context)
                            .permission(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .rationale(new DefaultRationale())
                            .onGranted(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    System.out.println("---------有权限了");
                                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                    //如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
                                    //所有类型则写 "image/*"
                                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                                    intent.setType("image/*");
                                    startActivityForResult(intent, 1);
                                    dialog.dismiss();
                                }
                            })
                            .onDenied(new Action() {
                                @Override
                                public void onAction(List<String> permissions) {
                                    System.out.println("---------没有权限");
                                    Toast.makeText(context, "获取权限失败", Toast.LENGTH_SHORT).show();
                                    if (AndPermission.hasAlwaysDeniedPermission(context, permissions)) {
                                        new PermissionSetting(context).showSetting(permissions);
                                    }
                                }
                            })
                            .start();
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    //如果限制上传到服务器的图片类型时可以直接写如："image/jpeg 、 image/png等的类型"
                    //所有类型则写 "image/*"
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("image/*");
                    startActivityForResult(intent, 1);
                    dialog.dismiss();
                }
            }
        });
        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Only cameryfilePath is used: because EXTRA_OUTPUT was set, the image is read
                    // from that file rather than from data.
                    if (cameryfilePath != null) {

                        String cameryfile = Environment.getExternalStorageDirectory().getAbsolutePath();
                        DateFormat dateFormat = new DateFormat();
                        // Target for a shrunken copy, named with the current time in the same
                        // folder.
                        String newPath = cameryfile + "/msunsoft/image/" + dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            Long llTemp = Long.valueOf(Utils.getFileSize(new File(cameryfilePath)));
                            Long sizeLimit = 2048576L;
                            // A file whose size from Utils.getFileSize is below 2048576 is
                            // uploaded as it is. Otherwise Utils.saveBitmapToFile writes a copy to
                            // newPath, and nothing is uploaded when that call returns null.
                            if (llTemp < sizeLimit) {
                                upLoadImage(cameryfilePath, context);
                            } else {
                                String lsTemp = Utils.saveBitmapToFile(new File(cameryfilePath), newPath);
                                if (lsTemp != null) {
                                    upLoadImage(lsTemp, context);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure while sizing, shrinking or starting the upload is
                            // printed, and the image is dropped without a message to the user.
                            e.printStackTrace();
                        }

                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        String[] proj = {MediaStore.Images.Media.DATA};
                        // managedQuery ties the cursor to this Activity's lifecycle. It may return
                        // null, which the next line turns into column index -1.
                        Cursor cursor = managedQuery(data.getData(), proj, null, null, null);
                        //获得图片路径所在列的索引值（没有结果或没有该列时为 -1）
                        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        //将光标移至开头 ，这个很重要，不小心很容易引起越界
                        boolean hasRow = column_index >= 0 && cursor.moveToFirst();
                        //最后根据索引值获取图片路径
                        filePath = hasRow ? cursor.getString(column_index) : null;
                        // When the query gives no path, BitmapUtil.getPath is tried on the same
                        // Uri.
                        if (filePath == null) {
                            filePath = BitmapUtil.getPath(context,
                                    data.getData());
                        }

                        String cameryfile = Environment.getExternalStorageDirectory().getAbsolutePath();
                        DateFormat dateFormat = new DateFormat();
                        String newPath = cameryfile + "/msunsoft/image/" + dateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
                        try {
                            // When both lookups give null, new File(null) throws; the catch below
                            // prints it and no upload happens.
                            Long llTemp = Long.valueOf(Utils.getFileSize(new File(filePath)));
                            Long sizeLimit = 2048576L;
                            // Same size rule and shrinking step as the camera branch.
                            if (llTemp < sizeLimit) {
                                upLoadImage(filePath, context);
                            } else {
                                String lsTemp = Utils.saveBitmapToFile(new File(filePath), newPath);
                                if (lsTemp != null) {
                                    upLoadImage(lsTemp, context);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
    }

    /**
     * 图片上传
     */
    @SuppressLint("StaticFieldLeak")
    public void upLoadImage(final String filePath, final Context context) {
        // doInBackground does the blocking POST off the main thread; onPostExecute then runs on
        // the main thread, where it can update im_msunsoft.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(String... paramArgs) {
                String lsResult = null;
                // The last /-separated part of the path is the base name sent to the server.
                String[] imgName = filePath.split("/");
                int liSize = imgName.length;
                try {
                    URL loURL = new URL(GlobalVar.httpUrl + "common/upload");
                    HttpURLConnection loConn = (HttpURLConnection) loURL.openConnection();
                    loConn.setDoInput(true);
                    loConn.setDoOutput(true);
                    loConn.setUseCaches(false);
                    loConn.setRequestMethod("POST");
                    loConn.setRequestProperty("Connection", "Keep-Alive");
                    loConn.setRequestProperty("Charset", "UTF-8");
                    // Token type and access token are joined with nothing in between, so any
                    // separator must already be part of one of them.
                    loConn.addRequestProperty("authorization", GlobalVar.token_type +
                            GlobalVar.access_token);
                    // The boundary ***** declared here must match the delimiter lines written
                    // below: --***** opens the file part and --*****-- closes the body.
                    loConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + "*****");
                    DataOutputStream loDos = new DataOutputStream(loConn.getOutputStream());
                    // A random UUID prefix keeps uploads of the same file name apart; for example,
                    // a.jpg is sent as <uuid>_a.jpg after URL encoding.
                    String cuid = UUID.randomUUID().toString();
                    String encodestring = "";
                    if ("".equals(cuid) || cuid == null) {
                        encodestring = Utils.URLEncodingString(imgName[liSize - 1]);
                    } else {
                        encodestring = Utils.URLEncodingString(cuid + "_" + imgName[liSize - 1]);
                    }
                    photoPath = encodestring;
                    loDos.writeBytes("--" + "*****" + "\r\n");
                    loDos.writeBytes(
                            "Content-Disposition: form-data; name=\"file\";filename=\"" + encodestring
                                    + "\"\r\n");
                    loDos.writeBytes("\r\n");
                    // FileInputStream 用于读取本地图片文件
                    long fileSize = new File(filePath).length();
                    FileInputStream loFs = new FileInputStream(filePath);
                    byte[] byt = new byte[1024];
                    int i = 0;
                    int count = 0;
                    while ((i = loFs.read(byt)) != -1) {
                        loDos.write(byt, 0, i);
                        count = count + i;
                        if (fileSize > 0) {
                            int progress = (int) (((float) count / (float) fileSize) * 100);
                            if (progress == 100) {
                                progress = 99;
                            }
                            publishProgress(progress);
                        }
                    }
                    // CRLF ends the file part before the closing boundary line.
                    loDos.writeBytes("\r\n");
                    loDos.writeBytes("--" + "*****" + "--" + "\r\n");
                    loFs.close();
                    loDos.flush();
                    // getInputStream sends the request and waits for the reply. The body is then
                    // read one byte at a time, and each byte is appended as one char.
                    InputStream loIs = loConn.getInputStream();
                    StringBuffer sbRes = new StringBuffer();
                    while ((i = loIs.read()) != -1) {
                        sbRes.append((char) i);
                    }
                    lsResult = sbRes.toString();
                    loDos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null after any exception, and onPostExecute treats null as no result.
                return lsResult;
            }

            @Override
            protected void onProgressUpdate(Integer... paramArgs) {

            }

            @Override
            protected void onPostExecute(String paramResult) {
                try {
                    if (paramResult != null) {
                        JSONObject loJO = new JSONObject(paramResult);
                        // Only success true changes state: data becomes uploadUrl, and
                        // Utils.makePictures shows it in the photo view. A missing key or a
                        // non-JSON body throws, and the exception is printed.
                        if (loJO.getBoolean("success") == true) {
                            Log.e("errors", paramResult);
                            uploadUrl = loJO.getString("data");
                            Utils.makePictures(loJO.getString("data"), im_msunsoft);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    public void commit() {
//        post json
        String loLTKRequestUrl = GlobalVar.httpUrl + "common/verify/buslice";

        // Body keys are liceImg, taken from uploadUrl as it stands, plus entName, idCardName and
        // entNum from the three text fields.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("liceImg", uploadUrl);
            jsonObject.put("entName", ed_msunsoft.getText().toString());
            jsonObject.put("idCardName", custom_name.getText().toString());
            jsonObject.put("entNum", ed_code.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Utils.postTokenResult sends the JSON to common/verify/buslice. Only onSuccess acts; the
        // start, loading, failure and cancel callbacks leave the screen unchanged.
        Utils.postTokenResult(context, loLTKRequestUrl, jsonObject.toString(),
                new HttpInterFace.HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        if (result != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // On success a toast shows and the screen closes. Otherwise data
                                // is itself a JSON string, and its msg field is shown.
                                if (jsonObject.getBoolean("success") == true) {
                                    Toast.makeText(context, "认证成功", Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                                    Toast.makeText(context, jsonObject1.getString("msg"), Toast.LENGTH_LONG).show();
                                }

                            } catch (JSONException e) {
                                // A body that is not JSON, or that lacks success, data or msg, is
                                // only printed.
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

                    }

                    @Override
                    public void onCancelled() {

                    }
                });
    }

}
