/*
 * Lets the user edit a name in a text field and submit it to the server's changeName endpoint
 * through Utils.postTokenResult. The back icon closes the screen with no result, the clear icon
 * empties the field, and the finish button sends the request. Only a JSON reply whose "success" is
 * true shows a toast, puts the field text into the "name" extra, sets RESULT_OK and finishes, so a
 * caller that started this screen for a result receives the new name.
 */
package tordaro.msunsoft.com.service.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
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

/**
 * Function:修改名字
 */

public class ReviseNameActivity extends BaseActivity{
    private ImageView iv_name__back;
    private EditText ed_name;
    private ImageView clear;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);
        // ed_name is kept in a field because changeName reads it twice: once to build the URL and
        // again to return the text to the caller.
        ed_name = findViewById(R.id.ed_name);
        findViewById(R.id.iv_name__back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReviseNameActivity.this.finish();
            }
        });
        findViewById(R.id.name_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeName();
            }
        });
        clear = (ImageView) findViewById(R.id.im_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing only empties the field; nothing is sent until the finish button is
                // tapped.
                ed_name.setText("");
            }
        });


    }
    /**
     * Sends the field text, URL-encoded, in the "name" query parameter. The request body is empty.
     */
    public void changeName() {
        // The name travels in the query string, so it is encoded before being appended; no check
        // on the field's content happens before the request is sent.
        String Url = GlobalVar.httpUrl + "uc/users/changeName?name=" + Utils.URLEncodingString(ed_name.getText().toString());
        Utils.postTokenResult(this, Url, "", new HttpInterFace.HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    Log.e("errors", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "success" key makes getBoolean throw, which the catch below
                        // swallows; a false value also keeps the screen open, and neither case
                        // shows a message.
                        if (jsonObject.getBoolean("success")) {
                            Toast.makeText(ReviseNameActivity.this, "修改成功", Toast.LENGTH_LONG).show();

                            Intent intent = new Intent();
                            // The field is read again when the reply arrives, so any edit made
                            // while the request was in flight is what the caller receives.
                            intent.putExtra("name", ed_name.getText().toString());
                            setResult(Activity.RESULT_OK, intent);
                            ReviseNameActivity.this.finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // On an HTTP failure nothing is shown and the screen stays open, so the user can tap
            // finish again.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }
}
