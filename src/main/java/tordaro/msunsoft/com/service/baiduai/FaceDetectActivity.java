/*
 * Checks a face from a photo the user picks. The button opens a content picker, and
 * onActivityResult reads the chosen image into bytes, shows it and hands it to upLoadFace. The
 * upload runs on a background thread, and a returned URL goes to verify, which posts it to the
 * address built from verifyPath(). The JSON reply's success and msg then go to onChecked.
 * Subclasses change which check runs and how its answer is used by overriding verifyPath and
 * onChecked.
 */
package tordaro.msunsoft.com.service.baiduai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.R;
import tordaro.msunsoft.com.service.Utils.GlobalVar;
import tordaro.msunsoft.com.service.Utils.Utils;
import tordaro.msunsoft.com.service.ui.BaseActivity;

/**
 * 人脸认证：没有人脸采集设备时取用户选的照片，上传到 common/upload，再交 verifyPath() 核验并报告结果。
 */
public class FaceDetectActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Ties the picker's result back to onActivityResult, which ignores any other request code.
     */
    private static final int REQUEST_PICK = 1;
    /**
     * Protected so a subclass can retitle the screen after onCreate.
     */
    protected TextView tv_title;
    private ImageView image_face;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detect);
        tv_title = (TextView) findViewById(R.id.tv_title);
        image_face = (ImageView) findViewById(R.id.image_face);
        findViewById(R.id.ll_back).setOnClickListener(this);
        findViewById(R.id.btn_face).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_face:
                // CATEGORY_OPENABLE limits the choices to content that can be opened as a stream,
                // as onActivityResult needs.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, REQUEST_PICK);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request or an intent without a URI does nothing.
        if (requestCode == REQUEST_PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // The image is read into memory once, and the same bytes serve both the preview
                // and the upload.
                byte[] face = Utils.readAll(getContentResolver().openInputStream(data.getData()));
                image_face.setImageBitmap(BitmapFactory.decodeByteArray(face, 0, face.length));
                upLoadFace(face);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Uploads the picture as multipart part "file", then checks the address the server gives. */
    @SuppressLint("StaticFieldLeak")
    private void upLoadFace(final byte[] face) {
        // The upload runs off the main thread, and onPostExecute comes back on it, so verify and
        // the toast may touch the UI.
        new AsyncTask<String, Integer, String>() {
            @Override
            protected String doInBackground(String... args) {
                return Utils.uploadPicture(face, "face.jpg");
            }

            @Override
            protected void onPostExecute(String url) {
                // A null URL means the upload gave no address, so a failure toast shows and no
                // check is sent.
                if (url != null) {
                    verify(url);
                    return;
                }
                Toast.makeText(FaceDetectActivity.this, "照片上传失败", Toast.LENGTH_SHORT).show();
            }
        }.executeOnExecutor(Executors.newCachedThreadPool());
    }

    private void verify(String faceImg) {
        // The request body is {"faceImg": <uploaded URL>}.
        JSONObject body = new JSONObject();
        try {
            body.put("faceImg", faceImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The address is the base URL plus verifyPath(), so a subclass picks the check without
        // touching the request.
        Utils.postTokenResult(this, GlobalVar.httpUrl + verifyPath(), body.toString(), new HttpInterFace.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    // Both keys are read strictly, so a reply missing success or msg throws here.
                    // The exception is only logged, and onChecked is not called.
                    onChecked(jo.getBoolean("success"), jo.getString("msg"));
                } catch (Exception e) {
                    e.printStackTrace();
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
                // A failed request only shows a retry hint, and nothing is retried on its own.
                Toast.makeText(FaceDetectActivity.this, "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled() {
            }
        });
    }

    /**
     * Hook for the server path appended to GlobalVar.httpUrl. FaceHomeDelectActivity overrides it
     * to search instead of verify.
     */
    protected String verifyPath() {
        return "common/verify/face";
    }

    /** Certification: on success the screen closes and the certification page shows the new state. */
    protected void onChecked(boolean success, String msg) {
        if (success) {
            Toast.makeText(this, "人脸认证成功", Toast.LENGTH_LONG).show();
            finish();
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }
}
