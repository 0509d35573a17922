// Stand-in for the AMap location device: after startLocation() it delivers one fix on the main looper,
// taken from the system properties amap.latitude / amap.longitude (default 0.0 each) and amap.city (default
// empty), error code 0.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            AMapLocation location = new AMapLocation("amap-standin");
            location.setLatitude(property("amap.latitude"));
            location.setLongitude(property("amap.longitude"));
            location.setCity(System.getProperty("amap.city", ""));
            location.setErrorCode(0);
            if (listener != null) {
                listener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * AMap's client keeps sending fixes at the option's interval unless onceLocation is set; this
     * stub posts one fix, whatever the option says.
     */
    public void startLocation() {
        mainHandler.post(deliver);
    }

    public void stopLocation() {
        mainHandler.removeCallbacks(deliver);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private static double property(String key) {
        try {
            return Double.parseDouble(System.getProperty(key, "0.0"));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }
}
