/*
 * Gathers static helpers used across the app: HTTP calls through one shared xUtils client, plus
 * network, file, bitmap, dialog, list-height, string and Gson helpers. Each request method logs
 * the URL, and the body for POST, and builds RequestParams with a JSON content type. The token
 * variants also add an authorization header from GlobalVar. Every request goes out through the
 * static http client, which passes start, progress, cancel and failure events straight to the
 * caller's callback. The methods differ in what a success delivers: get and post unpack a
 * result/success/msg envelope, the others hand on the raw body. Timeout and cache settings are
 * changed on the shared client itself, so they carry over to every later request.
 */
package tordaro.msunsoft.com.service.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import tordaro.msunsoft.com.service.Interface.AsyncTaskInterface;
import tordaro.msunsoft.com.service.Interface.HttpInterFace;
import tordaro.msunsoft.com.service.Tools.AsyncBitmapLoader;
import tordaro.msunsoft.com.service.model.CallBackVo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    /**
     * Shared by every request method below, and 30000 is its xUtils connection timeout in
     * milliseconds. The configSoTimeout and configCurrentHttpCacheExpiry calls that some methods
     * make change this one instance, so they affect all later calls, whichever method sends them.
     */
    public static com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils(30000);
    public static com.lidroid.xutils.HttpUtils httpdelay = new com.lidroid.xutils.HttpUtils(30000);
    public static List<Activity> activities = new ArrayList<Activity>();

    /**
     * @param context
     * @param url
     * @param onHttpCallBack 自定义的路由回调
     * @Description Get请求
     */
    public static void get(Context context, String url, final AsyncTaskInterface.OnHttpCallBack onHttpCallBack) {

        LogUtils.i(url);
        // send is asynchronous, so get returns before any of these overrides run. Each lifecycle
        // override calls the caller's hook first and then the base class.
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                onHttpCallBack.onStart();
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                onHttpCallBack.onLoading(total, current, isUploading);
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onCancelled() {
                onHttpCallBack.onCancelled();
                super.onCancelled();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                onHttpCallBack.onFailure(error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.i("************");
                LogUtils.i(result);
                try {
                    // The response is unpacked as an envelope, so
                    // {"result":"x","success":true,"msg":"ok"} gives onSuccess("x", true, "ok"). A
                    // body that is not JSON, or lacks any of the three keys, is only printed, and
                    // the caller then gets neither onSuccess nor onFailure.
                    JSONObject object = new JSONObject(result);
                    String jsonstr = object.getString("result");
                    boolean success = object.getBoolean("success");
                    String msg = object.getString("msg");
                    onHttpCallBack.onSuccess(jsonstr, success, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param context
     * @param url
     * @param onHttpCallBack
     * @Description Get请求，原样返回结果
     */
    public static void getNoresult(Context context, String url, final HttpInterFace.HttpCallBack onHttpCallBack) {

        LogUtils.i(url);
        http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                onHttpCallBack.onStart();
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                onHttpCallBack.onLoading(total, current, isUploading);
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onCancelled() {
                onHttpCallBack.onCancelled();
                super.onCancelled();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                onHttpCallBack.onFailure(error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.i("************");
                LogUtils.i(result);
                try {
                    // The body reaches the caller untouched, whatever its shape. A JSONException
                    // thrown from the caller's own onSuccess is caught and printed here.
                    onHttpCallBack.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * @param context
     * @param url
     * @param onHttpCallBack
     * @Description 访问后台的Get请求 授权
     */
    public static void getTokenresult(Context context, String url, final HttpInterFace.HttpCallBack onHttpCallBack) {

        LogUtils.i(url);
        RequestParams params = new RequestParams();
        try {
            // The header value is token_type and access_token joined with nothing between them, so
            // any separating space has to be part of token_type. If setting the header throws, the
            // method returns without sending and without calling any callback.
            params.setHeader("authorization", GlobalVar.token_type + GlobalVar.access_token);
            Log.e("errors", "authorization header set");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // Sets a 500 ms expiry for xUtils' response cache on the shared client, and that setting
        // stays in place for every later request sent through it.
        http.configCurrentHttpCacheExpiry(500L);

        // params must be passed here so the authorization header is sent. The response handling is
        // the same as in getNoresult.
        http.send(HttpRequest.HttpMethod.GET, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                onHttpCallBack.onStart();
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                onHttpCallBack.onLoading(total, current, isUploading);
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onCancelled() {
                onHttpCallBack.onCancelled();
                super.onCancelled();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                onHttpCallBack.onFailure(error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.i("************");
                LogUtils.i(result);
                try {
                    onHttpCallBack.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * @param context
     * @param url
     * @param body
     * @param onHttpCallBack
     * @Description 访问接口的Post请求 不用授权
     */
    public static void post(Context context, String url, String body, final AsyncTaskInterface.OnHttpCallBack onHttpCallBack) {
        LogUtils.i(url);
        LogUtils.i("************");
        LogUtils.i(body);
        RequestParams params = new RequestParams();
        try {
            // The body is sent as UTF-8 JSON text exactly as given. If building the entity fails,
            // the method stops before sending and without any callback.
            params.setHeader("Content-Type", "application/json");
            params.setBodyEntity(new StringEntity(body, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The 15000 ms socket timeout is set on the shared client, so it stays in force for every
        // later request, GETs included.
        http.configSoTimeout(15000);    //超时设置
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
                onHttpCallBack.onStart();
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                onHttpCallBack.onLoading(total, current, isUploading);
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onCancelled() {
                onHttpCallBack.onCancelled();
                super.onCancelled();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                onHttpCallBack.onFailure(error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.i("************");
                LogUtils.i(result);
                try {
                    // Same envelope unpacking as in get, with the same silent outcome when the
                    // body is not JSON or a key is missing.
                    JSONObject object = new JSONObject(result);
                    String jsonstr = object.getString("result");
                    boolean success = object.getBoolean("success");
                    String msg = object.getString("msg");
                    onHttpCallBack.onSuccess(jsonstr, success, msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * @param context
     * @return
     * @Description 判断是否有网络连接
     */
    public static boolean isConnectedNetwork(Context context) {
        boolean isConnected = false;
        ConnectivityManager mConnectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the answer is false; otherwise it is that network's isAvailable
        // flag.
        if (mConnectivity.getActiveNetworkInfo() != null)
            isConnected = mConnectivity.getActiveNetworkInfo().isAvailable();
        return isConnected;
    }


    public static File file(String filename) {
        File f = new File(filename);
        // When nothing exists at the path, the whole path, last part included, is created as a
        // directory. An existing file is left alone, and the File is returned whether or not
        // mkdirs succeeded.
        if (!f.exists() && !f.isDirectory()) {
            f.mkdirs();
        }
        return f;
    }

    public static void postNoResult(Context context, String url, String body, final HttpInterFace.HttpCallBack onHttpCallBack) {
        LogUtils.i(url);
        LogUtils.i("************");
        LogUtils.i(body);
        RequestParams params = new RequestParams();
        try {
            params.setHeader("Content-Type", "application/json");
            params.setBodyEntity(new StringEntity(body, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Unlike post and postTokenResult, this leaves the shared client's socket timeout at
        // whatever an earlier call set.
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                onHttpCallBack.onStart();
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                onHttpCallBack.onLoading(total, current, isUploading);
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onCancelled() {
                onHttpCallBack.onCancelled();
                super.onCancelled();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                onHttpCallBack.onFailure(error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.i("************");
                LogUtils.i(result);
                try {
                    onHttpCallBack.onSuccess(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 有权限获取post的方法
     *
     * @param context
     * @param url
     * @param body
     * @param onHttpCallBack
     */
    public static void postTokenResult(Context context, String url, String body, final HttpInterFace.HttpCallBack onHttpCallBack) {
        LogUtils.i("************" + url);
        LogUtils.i("************");
        LogUtils.i(body);
        RequestParams params = new RequestParams();
        try {
            params.addHeader("Content-Type", "application/json");
            // addHeader is used here where the other methods use setHeader. The authorization
            // value follows the same token_type-plus-access_token rule as getTokenresult.
            params.addHeader("authorization", GlobalVar.token_type + GlobalVar.access_token);
            params.setBodyEntity(new StringEntity(body, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        http.configSoTimeout(15000);    //超时设置
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                onHttpCallBack.onStart();
                super.onStart();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                onHttpCallBack.onLoading(total, current, isUploading);
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onCancelled() {
                onHttpCallBack.onCancelled();
                super.onCancelled();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                onHttpCallBack.onFailure(error, msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                LogUtils.i("************");
                LogUtils.i(result);
                // An empty body (which Gson reads as null) or one that is not JSON reaches the
                // caller as a failure.
                try {
                    Gson gson = new Gson();
                    CallBackVo result_pojo = gson.fromJson(result, CallBackVo.class);

                    if (result_pojo == null) {
                        onHttpCallBack.onFailure(new HttpException(0, "empty response"), result);
                    } else if (result_pojo.isSuccess()) {
                        onHttpCallBack.onSuccess(result);
                    } else {
                        onHttpCallBack.onSuccess(result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (JsonParseException e) {
                    onHttpCallBack.onFailure(new HttpException(e), result);
                }

            }
        });
    }


    /** Reads the stream to its end, closes it and returns what it held. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop. Each pass copies only the
        // n bytes actually read, not the whole buffer.
        for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * Uploads a picture to common/upload as multipart part "file", on the calling thread (not the
     * main one), and returns the address the server stored it under, or null when it failed.
     */
    public static String uploadPicture(byte[] picture, String fileName) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(GlobalVar.httpUrl + "common/upload").openConnection();
            con.setDoOutput(true);
            con.setRequestMethod("POST");
            con.addRequestProperty("authorization", GlobalVar.token_type + GlobalVar.access_token);
            con.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            // The body is a single multipart part framed by the boundary named in the Content-Type
            // header: the opening boundary line, the part headers, a blank line, the raw bytes,
            // then the closing boundary with trailing dashes.
            ds.writeBytes("--*****\r\nContent-Disposition: form-data; name=\"file\";filename=\"" + fileName + "\"\r\n\r\n");
            ds.write(picture);
            ds.writeBytes("\r\n--*****--\r\n");
            ds.close();
            // getInputStream throws on an HTTP error status, which lands in the catch and returns
            // null. For {"success":true,"data":"x"} the result is "x", success false gives null,
            // and a missing key throws, which also gives null.
            JSONObject jo = new JSONObject(new String(readAll(con.getInputStream()), "UTF-8"));
            return jo.getBoolean("success") ? jo.getString("data") : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 验证手机号码
     *
     * @param mobiles
     * @return
     */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits beginning 13, 14, 17 or 18 followed by any digit, or 15
        // followed by any digit but 4. For example, 13812345678 matches and 15412345678 does not.
        // A leading +86 or any spaces make the match fail.
        Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    /**
     * 进度条
     *
     * @param dialog
     */
    public static void showProgressDialog(Context context, final Dialog dialog) {
        // With cancelable off, neither touches outside the dialog nor the default Back handling
        // close it. The key listener below is what lets Back dismiss it.
        dialog.setCancelable(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes the Back event so nothing else handles it. All other
                // keys pass through.
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
        dialog.show();
    }

    /**
     * 取消加载
     *
     * @param progressDialog
     */
    public static void dismissProgressDialog(Dialog progressDialog) {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * @param trim
     * @return UTF-8 编码后的字符串，失败时为空字符串
     */
    public static String URLEncodingString(String trim) {
        String str = "";
        try {
            // Uses form encoding: spaces become + and non-ASCII text becomes %XX escapes of its
            // UTF-8 bytes, so "a b" gives "a+b".
            str = URLEncoder.encode(trim, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return str;
    }


    public static void makePicture(String ImgaePath, final Bitmap bitmap, ImageView imageview) {

        // Each call makes its own loader. The callback sets whatever bitmap the loader delivers on
        // the view it passes back.
        AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
        asyncBitmapLoader.loadBitmap(imageview, ImgaePath,
                new AsyncBitmapLoader.ImageCallBack() {
                    @Override
                    public void imageLoad(ImageView imageView, Bitmap bitmap) {
                        imageView.setImageBitmap(bitmap);
                    }

                });
    }

    public static void makePictures(String ImgaePath, ImageView imageview) {
        // A null or empty path starts no load and leaves the ImageView's current image in place.
        if (!TextUtils.isEmpty(ImgaePath)) {
            AsyncBitmapLoader asyncBitmapLoader = new AsyncBitmapLoader();
            asyncBitmapLoader.loadBitmap(imageview, ImgaePath,
                    new AsyncBitmapLoader.ImageCallBack() {
                        @Override
                        public void imageLoad(ImageView imageView, Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
        }
    }


    /**
     * 取得文件大小
     *
     * @param f
     * @return
     * @throws Exception
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        // A missing file is created empty and reported as size 0. An existing file is sized by its
        // stream's available() count.
        if (!f.exists()) {
            f.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        } else {
            FileInputStream fis = new FileInputStream(f);
            size = fis.available();
            fis.close();
        }
        return size;
    }

    /**
     * 压缩图片文件，覆盖原文件并另存到指定路径
     *
     * @param file 图片文件
     * @param path 另存的文件路径
     * @return 另存文件的绝对路径，失败时为null
     */
    public static String saveBitmapToFile(File file, String path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads just width and height; outWidth and outHeight are
            // already divided by inSampleSize, so it stays 1 to get the full image size.
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();

            int i = 1;//缩放值

            // 缩放到150*150大小
            while (options.outWidth / i / 2 >= 75 && options.outHeight / i / 2 >= 75) {
                i *= 2;
            }
            // Unlike the bounds pass, this second decode reads the pixels, at 1/i of each side; i
            // is always a power of two.
            BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = i;    //int 类型，默认值为1。
            FileInputStream inputStream1 = new FileInputStream(file);
            Bitmap bitmapss = BitmapFactory.decodeStream(inputStream1, null, options2);
            inputStream1.close();
            file.createNewFile();
            // The source file is overwritten with the downsampled JPEG at quality 100 before the
            // copy at path is written. Once this returns, the full-size original is gone.
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            bitmapss.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.close();


            // path is written as a plain file, so its parent folders must already exist; otherwise
            // FileOutputStream throws and the method returns null.
            File file1 = new File(path);
            FileOutputStream out = new FileOutputStream(file1);
            bitmapss.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            Log.e("getAbsolutePath", file1.getAbsolutePath());
            return file1.getAbsolutePath();
        } catch (Exception e) {
        }
        return null;
    }


    /*
     * 文件夹不存在时创建
	 */
    public static void CreateFolder(String path) {

        File file = new File(path);
        // Same directory creation as file(), without returning the File.
        if (!file.exists() && !file.isDirectory()) {
            file.mkdirs();
        }
    }


    /*
    * 将double转换为至少两位小数的字符串
     */
    public static String doubleTransform(double tranString) {
        String tran;
        String text = tranString + "";
        // Works on Double.toString output: 3.0 gives "3.00", 2.5 gives "2.50" and 1.25 stays
        // "1.25". More than two decimals are kept without rounding. Exponent text such as 1.0E7
        // has decimals "0E7" and is returned unchanged.
        int dot = text.indexOf(".");
        if (dot > 0) {
            String decimals = text.substring(dot + 1);

            if ("0".equals(decimals)) {
                tran = text + 0 + "";
            } else if (decimals.length() == 1) {
                tran = tranString + "0";
            } else {
                tran = text;
            }
        } else {
            tran = text + ".00";
        }

        return tran;
    }


    /**
     * listView填充listView
     *
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // An empty list has no first row to measure, so its height is left as it is.
        if (listAdapter == null || listAdapter.getCount() == 0) {
            return;
        }

        int totalHeight = 0;
        View view = listAdapter.getView(0, null, listView);
        // measure(0, 0) passes UNSPECIFIED specs, so the row reports its natural height with no
        // width limit.
        view.measure(0, 0);

        for (int i = 0; i < listAdapter.getCount(); i++) {
            // 以第一个子项的高度累计所有子项的总高度
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the rows, plus the dividers between them, plus 5 px. Four 50 px rows with
        // 2 px dividers give 200 + 5 + 3*2 = 211.
        params.height = totalHeight + 5 + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }


    /**
     * @param arrayList
     * @Description 数组转成字符串
     */
    public static String listToString(ArrayList<String> arrayList) {

        if (arrayList == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        boolean flag = false;

        // flag skips the comma before the first item. ["a","b"] gives "a,b", an empty list gives
        // "", and a null element appears as "null".
        for (String string : arrayList) {
            if (flag) {
                sb.append(",");
            } else {
                flag = true;
            }
            sb.append(string);
        }
        return sb.toString();
    }


    /**
     * 包换保持是String 类型的就自动转换即可
     */
    public static class StringConverter implements JsonSerializer<String>, JsonDeserializer<String> {
        @Override
        public JsonElement serialize(String src, Type typeOfSrc,
                                     JsonSerializationContext context) {
            // A null src is written as an empty JSON string, not as JSON null.
            if (src == null) {
                return new JsonPrimitive("");
            } else {
                return new JsonPrimitive(src);
            }
        }

        @Override
        public String deserialize(JsonElement json, Type typeOfT,
                                  JsonDeserializationContext context)
                throws JsonParseException {
            // getAsJsonPrimitive throws IllegalStateException for objects and arrays. Numbers and
            // booleans come back as their text, so 12 gives "12".
            return json.getAsJsonPrimitive().getAsString();
        }
    }
}
