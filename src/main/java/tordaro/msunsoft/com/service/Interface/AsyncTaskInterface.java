/*
 * Declares the callback for one HTTP request's life: start, cancel, upload or download progress,
 * then success with result text and a message, or failure.
 */
package tordaro.msunsoft.com.service.Interface;

import com.lidroid.xutils.exception.HttpException;

public interface AsyncTaskInterface {

    interface OnHttpCallBack {
        void onStart();

        void onCancelled();

        void onLoading(long total, long current, boolean isUploading);

        void onSuccess(String result, boolean success, String msg);

        void onFailure(HttpException error, String msg);
    }
}
