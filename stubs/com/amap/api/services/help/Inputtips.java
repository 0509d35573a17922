// Stand-in for the AMap input-tips service: no server; answers on the main looper with one Tip named after the
// typed text (point from system properties amap.latitude / amap.longitude, default 0.0) and code 1000,
// or an empty list and code 1901 (invalid parameter) when the keyword is empty.
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final InputtipsListener target = listener;
        if (target == null) {
            return;
        }
        final List<Tip> tips = new ArrayList<Tip>();
        String keyword = query == null ? null : query.getKeyword();
        final int code;
        if (keyword == null || keyword.trim().isEmpty()) {
            code = 1901;
        } else {
            code = 1000;
            LatLonPoint point = new LatLonPoint(property("amap.latitude"), property("amap.longitude"));
            tips.add(new Tip(keyword, keyword, point));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onGetInputtips(tips, code);
            }
        });
    }

    private static double property(String key) {
        try {
            return Double.parseDouble(System.getProperty(key, "0.0"));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
