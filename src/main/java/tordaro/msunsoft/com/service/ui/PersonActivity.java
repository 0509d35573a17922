/*
 * Collects a person's name, ID number and photos of both sides of an identity card, uploads each
 * photo and then submits all four values for verification. Tapping a card area checks camera and
 * storage permission on API 23+ and starts CameraScanActivity with IDCARD_FRONT or IDCARD_BACK.
 * onActivityResult decodes and rotates the returned image, shows it, writes it back to the same
 * file and passes it to upLoadImage. The upload's onPostExecute stores the server path in
 * webPath_card0 or webPath_card1, chosen by idCard, which onClick set before the scan.
 * gotoAuditing refuses to post until both text fields and both paths are non-empty.
 */
package tordaro.msunsoft.com.service.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.BitmapUtil;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.ui.idcard.CameraScanActivity;
import tordaro.msunsoft.com.service.ui.idcard.util.UrlUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the single camera permission; onRequestPermissionsResult handles only this
     * code and sends every other code to super.
     */
    private static final int REQUEST_CAMERA = 0;
    /**
     * Passed with PERMISSIONS_STORAGE in myPermission, so the read and write storage permissions
     * are asked for in one dialog.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE };
    /**
     * Tap area for the front side of the card; Rl_card_msunsoft below is the tap area for the back
     * side.
     */
    private RelativeLayout Rl_card_positive;
    private RelativeLayout Rl_card_msunsoft;

    private ImageView iv_idcard_front;
    private ImageView iv_idcard_back;
    private LinearLayout lly_idcard_front;
    private LinearLayout lly_idcard_back;
    private Button btn_commit;
    private String path;
    private Context context;
    private EditText et_name, et_number;
    /**
     * An empty string means that side has not been uploaded yet; gotoAuditing compares against ""
     * so these must never become null.
     */
    private String webPath_card0 = "", webPath_card1 = "";
    private Bitmap bitmap;
    /**
     * 0 selects the front and 1 the back; onClick sets it before the scanner starts, and the
     * upload reads it only when it completes, so any other value stores nothing.
     */
    public int idCard = 0;

    private ImageView iv_back;

    /**
     * Replaced by each upload's onPreExecute; onProgressUpdate and onPostExecute reach the dialog
     * and its bar through these fields.
     */
    AlertDialog ad;
    ProgressBar mProgress = null;

    /**
     * Set to true when the cancel button of the upload dialog is pressed.
     */
    boolean isCancel = false;

    /**
     * Request codes of the two scanner starts, which onActivityResult tells apart by these
     * values.
     */
    private static final int BANKCARD_FRONT = 4;
    private static final int IDCARD_FRONT = 2;
    private static final int IDCARD_BACK = 3;
    /**
     * Written from the upload's background thread with the URL-encoded file name sent to the
     * server.
     */
    String photoPath = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity_auth);
        context = this;
        init();
        Log.v("permission", Build.VERSION.SDK_INT + "");
        // Runtime permissions exist only from API 23; older versions grant them at install, so no
        // request is made there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermission();
        }
    }

    /**
     * Must run after setContentView, because every findViewById here looks in the inflated
     * activity_identity_auth layout.
     */
    public void init() {
        Rl_card_positive = (RelativeLayout) findViewById(R.id.Rl_card_positive);
        Rl_card_positive.setOnClickListener(this);
        iv_idcard_front = (ImageView) findViewById(R.id.iv_idcard_front);
        Rl_card_msunsoft = (RelativeLayout) findViewById(R.id.Rl_card_msunsoft);
        Rl_card_msunsoft.setOnClickListener(this);
        iv_idcard_back = (ImageView) findViewById(R.id.iv_idcard_back);
        lly_idcard_front = (LinearLayout) findViewById(R.id.lly_idcard_front);
        lly_idcard_back = (LinearLayout) findViewById(R.id.lly_idcard_back);
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(this);
        et_name = (EditText) findViewById(R.id.et_name);
        et_number = (EditText) findViewById(R.id.et_number);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 is the one gotoPhoto uses; the result is a content URI that first has to be
        // turned into a file path.
        if (requestCode == 1 && resultCode == RESULT_OK) {//返回图片路径
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualimagecursor = managedQuery(data.getData(), proj, null,
                    null, null);
            // The index stays -1 when the query returns no cursor or lacks the DATA column, and
            // moveToFirst is false for an empty cursor; either way path becomes null and
            // BitmapUtil.getPath is tried next.
            int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            boolean hasRow = actual_image_column_index >= 0 && actualimagecursor.moveToFirst();
            path = hasRow ? actualimagecursor.getString(actual_image_column_index) : null;
            if (path == null) {
                path = BitmapUtil.getPath(context, data.getData());
            }
            String picPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            DateFormat formatter1 = new DateFormat();
            // The copy goes under /msunsoft/image/ on external storage, named by the current time
            // in the yyyyMMdd_hhmmss pattern plus .jpg.
            picPath = picPath + "/msunsoft/image/" + formatter1.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";//创建文件名
            try {
                // A file below 2,048,576 bytes is uploaded as is; a larger one is rewritten to
                // picPath by Utils.saveBitmapToFile, and only a non-null returned path is
                // uploaded. A null path throws in new File and is caught below, so nothing
                // uploads.
                if (Utils.getFileSize(new File(path)) < 2048576L) {
                    upLoadImage(path, context);
                } else {
                    String p = Utils.saveBitmapToFile(new File(path), picPath);
                    if (p != null) {
                        upLoadImage(p, context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == IDCARD_FRONT && resultCode == RESULT_OK) { //识别身份证正面
            Bundle bundle = data.getBundleExtra("bundle");
            String gender = bundle.getString("gender");
            String name = bundle.getString("name");
            String id_card_number = bundle.getString("id_card_number");
            String ethnic = bundle.getString("race");
            String address = bundle.getString("address");
            String ImgPath = bundle.getString("img_path");
            String birthday = bundle.getString("birthday");  //生日
            int orientation = bundle.getInt("direction");
            if (!TextUtils.isEmpty(ImgPath)) {
                try {
                    File file = new File(ImgPath);
                    FileInputStream fis = new FileInputStream(file);
                    Bitmap bmap = BitmapFactory.decodeStream(fis);

                    // direction 1, 2 and 3 rotate by 90, 180 and 270 degrees; 0 or any other value
                    // leaves the picture as decoded.
                    if (orientation == 1) {
                        bmap = UrlUtils.rotatePicture(bmap, 90);
                    } else if (orientation == 2) {
                        bmap = UrlUtils.rotatePicture(bmap, 180);
                    } else if (orientation == 3) {
                        bmap = UrlUtils.rotatePicture(bmap, 270);
                    }
                    // The decoded picture replaces the placeholder layout before the upload
                    // starts.
                    iv_idcard_front.setVisibility(View.VISIBLE);
                    lly_idcard_front.setVisibility(View.GONE);

                    iv_idcard_front.setImageBitmap(bmap);
                    fis.close();
                    // The upload reads the file at ImgPath on a background thread, so it starts
                    // only after saveBmpToPath has rewritten that file.
                    String patha = UrlUtils.saveBmpToPath(bmap, ImgPath);
                    upLoadImage(ImgPath, context);
                    Log.v("PhotoGraphActivity", orientation + "," + patha);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } else if (requestCode == IDCARD_BACK && resultCode == RESULT_OK) { //识别身份证反面
            Bundle bundle = data.getBundleExtra("bundle");
            // Unlike the front branch, a result without the bundle extra is skipped here instead
            // of throwing.
            if (bundle != null) {
                String validDate = bundle.getString("valid_date");
                String issued_By = bundle.getString("issued_by");
                String ImgPath = bundle.getString("img_path");
                int orientation = bundle.getInt("direction");

                if (!TextUtils.isEmpty(ImgPath)) {
                    try {
                        File file = new File(ImgPath);
                        FileInputStream fis = new FileInputStream(file);
                        Bitmap bmap = BitmapFactory.decodeStream(fis);

                        // Same direction-to-angle mapping as for the front side.
                        if (orientation == 1) {
                            bmap = UrlUtils.rotatePicture(bmap, 90);
                        } else if (orientation == 2) {
                            bmap = UrlUtils.rotatePicture(bmap, 180);
                        } else if (orientation == 3) {
                            bmap = UrlUtils.rotatePicture(bmap, 270);
                        }
                        iv_idcard_back.setVisibility(View.VISIBLE);
                        lly_idcard_back.setVisibility(View.GONE);

                        iv_idcard_back.setImageBitmap(bmap);
                        fis.close();
                        String patha = UrlUtils.saveBmpToPath(bmap, ImgPath);
                        upLoadImage(ImgPath, context);
                        Log.v("PhotoGraphActivity", orientation + "," + patha);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Rl_card_positive:
                // Must be set before the scanner starts, because the finished upload reads idCard
                // to pick which path field to fill.
                idCard = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Both camera and write-storage permission are required; if either is missing
                    // a toast is shown and the request chain starts again instead of the scanner.
                    if (getAllPermission()) {
                        Intent intent = new Intent(this, CameraScanActivity.class);
                        intent.putExtra("id_card_side", "front");
                        intent.putExtra("type", "idcardFront");
                        startActivityForResult(intent, IDCARD_FRONT);
                    } else {
                        Toast.makeText(context, "需要获取相机与存储权限!", Toast.LENGTH_SHORT).show();
                        requestPermission();
                    }
                } else {
                    Intent intent = new Intent(this, CameraScanActivity.class);
                    intent.putExtra("id_card_side", "front");
                    intent.putExtra("type", "idcardFront");
                    startActivityForResult(intent, IDCARD_FRONT);
                }
                break;
            case R.id.Rl_card_msunsoft:
                // Marks the back side so the upload result lands in webPath_card1.
                idCard = 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (getAllPermission()) {
                        Intent intent = new Intent(this, CameraScanActivity.class);
                        intent.putExtra("id_card_side", "back");
                        intent.putExtra("type", "idcardBack");
                        startActivityForResult(intent, IDCARD_BACK);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestPermission();
                        }
                    }
                } else {
                    Intent intent = new Intent(this, CameraScanActivity.class);
                    intent.putExtra("id_card_side", "back");
                    intent.putExtra("type", "idcardBack");
                    startActivityForResult(intent, IDCARD_BACK);
                }
                break;
            // Submits only when all four values are present; see gotoAuditing.
            case R.id.btn_commit://提交
                gotoAuditing();
                break;
            case R.id.iv_back:
                // Ends the activity without setting a result.
                finish();
                break;

        }

    }

    /**
     * 跳转系统相册
     */
    public void gotoPhoto() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE lets the user pick any openable image; request
        // code 1 routes the answer to the first branch of onActivityResult.
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, 1);

    }

    /**
     * 上传图片 返回上传图片的路径
     *
     * @param filePath 上传图片的路径
     */
    @SuppressLint("StaticFieldLeak")
    public void upLoadImage(final String filePath, final Context context) {
        // A new task per call: onPreExecute shows a modal progress dialog, doInBackground sends
        // the file as multipart form data, and onPostExecute stores the returned path. filePath
        // comes from the enclosing call, so the empty params array is never read.
        new AsyncTask<String, Integer, String>() {
            protected void onPreExecute() { // 任务启动，可以在这里显示一个对话框，这里简单处理:当任务执行之前开始调用此方法，可以在这里显示进度对话框。
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("正在上传");
                View dialog = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
                mProgress = (ProgressBar) dialog.findViewById(R.id.update_progress);
                builder.setView(dialog);
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        isCancel = true;
                        // A cancelled task never reaches onPostExecute, so its path is not stored.
                        cancel(true);
                        Toast.makeText(context, "已停止上传", Toast.LENGTH_SHORT).show();
                    }
                });
                ad = builder.create();
                // The dialog ignores back presses and outside touches, so it closes only through
                // the cancel button or when the upload ends.
                ad.setCancelable(false);
                ad.setCanceledOnTouchOutside(false);
                ad.show();
            }

            @Override
            protected String doInBackground(String... params) {
                // The same boundary string must appear in the Content-Type header and in each
                // delimiter line of the body, or the server cannot split the parts.
                String BOUNDARY = "*****"; // boundary就是request头和上传文件内容的分隔符
                int bytesReaded;
                String result = null;
                String strUrl = GlobalVar.httpUrl + "common/upload";
                // The last segment is the file name; for "/sdcard/a/b.jpg" the split gives four
                // parts and s[3] is "b.jpg".
                String[] s = filePath.split("/");
                int slen = s.length;
                try {
                    URL url = new URL(strUrl);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();
                    con.setDoInput(true);  //允许输入流
                    con.setDoOutput(true); //允许输出流
                    con.setUseCaches(false);  //不允许使用缓存
                    con.setRequestMethod("POST");  //请求方式
                    con.setRequestProperty("Connection", "Keep-Alive");  //保持长连接
                    con.setRequestProperty("Charset", "UTF-8"); //设置编码
                    // token_type and access_token are joined with nothing between them, so any
                    // separator has to be part of token_type.
                    con.addRequestProperty("authorization", GlobalVar.token_type + GlobalVar.access_token);
                    con.setRequestProperty("Content-Type", "multipart/form-data;"
                            + "boundary=" + BOUNDARY);
                    DataOutputStream ds = new DataOutputStream(con.getOutputStream());
                    //文件名
                    String uuid = UUID.randomUUID().toString();
                    String painPhotoName;
                    // A random UUID prefix keeps names distinct, so "b.jpg" is sent as
                    // "<uuid>_b.jpg" after URL encoding.
                    if (!"".equals(uuid) && null != uuid) {
                        painPhotoName = uuid + "_" + s[slen - 1];
                        painPhotoName = Utils.URLEncodingString(painPhotoName);
                    } else {
                        painPhotoName = Utils.URLEncodingString(s[slen - 1]);
                    }

                    photoPath = painPhotoName;
                    // Part header: the boundary line, a Content-Disposition naming the form field
                    // "file" and the file name, then an empty line that separates headers from the
                    // file bytes.
                    ds.writeBytes("--" + BOUNDARY + "\r\n");  //写入分隔线
                    ds.writeBytes("Content-Disposition: form-data; name=\"file\";" + "filename=\""
                            + painPhotoName + "\"" + "\r\n");  //写入文件类型
                    ds.writeBytes("\r\n");
                    long total = 0;
                    long totLen = 0;
                    byte[] b = new byte[1024];
                    File file = new File(filePath);
                    // File.length returns 0 for a missing or empty file, and the totLen > 0 check
                    // below then skips the percentage so it never divides by zero.
                    totLen = file.length();
                    FileInputStream fis = new FileInputStream(filePath);
                    while ((bytesReaded = fis.read(b)) != -1) {
                        ds.write(b, 0, bytesReaded);
                        total += bytesReaded;
                        if (totLen > 0) {
                            // For example, 512 bytes sent of 2048 gives 25; the full 100 is held
                            // back at 99 because the server has not answered yet.
                            int progress = (int) ((float) total / totLen * 100);
                            if (progress == 100) {
                                progress = 99;
                            }
                            publishProgress(progress);
                        }
                    }
                    // The file bytes are closed by a CRLF and the final boundary with a trailing
                    // "--", which ends the multipart body.
                    ds.writeBytes("\r\n");

                    ds.writeBytes("--" + BOUNDARY + "--" + "\r\n");  //写入结束符
                    fis.close();
                    // The body is flushed before getInputStream, which waits for the server's
                    // response.
                    ds.flush();
                    // The response is read one byte at a time until the end of the stream; if any
                    // step above throws, result stays null.
                    InputStream is = con.getInputStream();  //输入流
                    StringBuffer response = new StringBuffer();
                    int ch;
                    while ((ch = is.read()) != -1) {
                        response.append((char) ch);
                    }
                    result = response.toString();
                    ds.close();


                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("errors", "上传失败" + e.toString());
                }
                return result;
            }

            @Override
            protected void onProgressUpdate(Integer... progress) {//该方法运行在UI线程中,可通过该方法动态更新UI组件，在publishProgress()中被调用
                // Runs on the UI thread with each value given to publishProgress.
                mProgress.setProgress(progress[0]);//更新进度条
            }

            protected void onPostExecute(String result) {
                // The dialog closes whether or not the upload succeeded.
                ad.dismiss();
                if (result != null) {
                    //更新界面数据
                    try {
                        // A reply of the form {"success":true,"data":"<path>"} stores the path; a
                        // false success, a missing key or a non-JSON reply leaves both path fields
                        // unchanged.
                        JSONObject jo = new JSONObject(result);
                        boolean success = jo.getBoolean("success");
                        if (success) {
                            // idCard is read at completion, not when the upload started, so the
                            // side selected most recently receives this path.
                            if (idCard == 0) {
                                webPath_card0 = jo.getString("data");
                                Utils.makePicture(webPath_card0, bitmap, iv_idcard_front);
                                iv_idcard_front.setVisibility(View.VISIBLE);
                                lly_idcard_front.setVisibility(View.GONE);

                            } else if (idCard == 1) {
                                webPath_card1 = jo.getString("data");
                                Utils.makePicture(webPath_card1, bitmap, iv_idcard_back);
                                iv_idcard_back.setVisibility(View.VISIBLE);
                                lly_idcard_back.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    //提交信息
    public void gotoAuditing() {
        // For example, with name and number filled in but only the front uploaded, webPath_card1
        // is still "" and the toast is shown instead of a request.
        if (TextUtils.isEmpty(et_name.getText().toString()) || TextUtils.isEmpty(et_number.getText().toString())
                || webPath_card0.equals("") || webPath_card1.equals("")) {
            Toast.makeText(context, "请完善个人信息", Toast.LENGTH_LONG).show();
            return;
        }
        String url = GlobalVar.httpUrl + "common/verify/card";
        // The server expects these four keys: the two text fields and the two paths returned by
        // the uploads.
        JSONObject carInfo = new JSONObject();
        try {
            carInfo.put("idcardName", et_name.getText().toString());
            carInfo.put("idcardNum", et_number.getText().toString());
            carInfo.put("filePathFront", webPath_card0);
            carInfo.put("filePathBack", webPath_card1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.postTokenResult(context, url, carInfo.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Log.e("errors", result);
                    try {
                        JSONObject jo = new JSONObject(result);
                        // On success the result RESULT_OK is set but the activity stays open; the
                        // caller receives it once the user leaves.
                        if (jo.getBoolean("success")) {
                            Toast.makeText(context, "认证成功!", Toast.LENGTH_LONG).show();
                            Intent data = new Intent();
                            setResult(RESULT_OK, data);
                        } else {
                            // On failure "data" holds a nested JSON string whose own "msg" is
                            // appended as the reason; if it does not parse, the JSONException is
                            // caught and no toast appears.
                            JSONObject js = new JSONObject(jo.getString("data"));
                            Toast.makeText(context, jo.getString("msg") + " 失败原因：" + js.getString("msg"), Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Transport failures show nothing to the user.
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }
        });
    }

    /**
     * 权限请求
     */
    private void requestPermission() {
        Log.i("permission", "检查权限是否被受理！");
        // Camera is asked for first; the storage request follows only after camera is granted,
        // either here or in onRequestPermissionsResult, so two dialogs are not raised at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Camera权限还没有授予，需要申请
            requestCameraPermission();
        } else {
            // Camera权限已经申请，直接使用；存储权限未授予时接着申请
            Log.i("permission", "相机权限已经被受理，开始预览相机！");
            myPermission();
        }
    }

    /**
     * 申请camera授权
     */
    private void requestCameraPermission() {
        Log.i("permission", "相机权限未被授予，需要申请！");
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.CAMERA)) {
            //这个地方是用户之前已经拒绝了一次权限申请。
            Log.i("permission", "申请权限说明！");
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        } else {
            //申请权限
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA},
                    REQUEST_CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the camera answer is handled; exactly one granted result moves on to the storage
        // request, while the storage answer with code 1 goes to super.
        if (requestCode == REQUEST_CAMERA) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera权限已经被受理，接着申请存储权限
                Log.i("permission", "相机权限已打开");
                myPermission();
            } else {
                Log.d("permission", "相机权限已被拒绝");
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void myPermission() {
        //检测是否有写的权限
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only write permission is checked, but when it is missing both read and write are
        // requested together.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            // 没有写的权限，去申请写的权限，会弹出对话框
            ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        }
    }

    /**
     * 相机与存储权限获取
     */
    private Boolean getAllPermission() {
        // Used by onClick on API 23+; true only when camera and write storage are both granted.
        if (getCameraPermission() && getSDWritePermission()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查相机权限
     *
     * @return false：未获取权限 true:获取权限成功
     */
    private Boolean getCameraPermission() {
        // Reports the current grant state only and never shows a dialog.
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 检查写文件权限
     *
     * @return false：未获取权限 true:获取权限成功
     */
    private Boolean getSDWritePermission() {
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }
}
