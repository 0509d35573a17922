/*
 * Declares an HTTP request's lifecycle callback; unlike AsyncTaskInterface's, onSuccess gets only
 * the result text and may throw JSONException while parsing it.
 */
package tordaro.msunsoft.com.service.Interface;

import com.lidroid.xutils.exception.HttpException;

import org.json.JSONException;

public interface HttpInterFace {

    interface HttpCallBack {
        void onStart();

        void onCancelled();

        void onLoading(long total, long current, boolean isUploading);

        void onSuccess(String result) throws JSONException;

        void onFailure(HttpException error, String msg);
    }
}
