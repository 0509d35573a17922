/*
 * Runs one AMap location request per call and reports the first fix it gets. Each call builds its
 * own client with a listener. On a successful fix the listener stores the coordinates in
 * GlobalVar, then stops the client and forwards the result to the caller.
 */
package tordaro.msunsoft.com.service.ui.home.map;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import tordaro.msunsoft.com.service.Utils.ContextUtil;
import tordaro.msunsoft.com.service.Utils.GlobalVar;

/**
 * Takes one AMap location fix, stores it in GlobalVar and hands it to the callback, if any.
 */
public class GDLocationHelper {
    /**
     * The singleton keeps no state. Concurrent calls each get their own client and listener.
     */
    private static final GDLocationHelper INSTANCE = new GDLocationHelper();

    public static GDLocationHelper get() {
        return INSTANCE;
    }

    public void getOnceLocation(final AMapLocationListener callback, boolean needAddress) {
        // The client is built from the application context held by ContextUtil, so it is not tied
        // to an activity.
        final AMapLocationClient client = new AMapLocationClient(ContextUtil.get().getAppContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(needAddress);
        client.setLocationOption(option);
        client.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // Error code 0 means a successful fix. On failure the previous GlobalVar
                // coordinates stay as they were.
                if (location != null && location.getErrorCode() == 0) {
                    GlobalVar.latitude = String.valueOf(location.getLatitude());
                    GlobalVar.longitude = String.valueOf(location.getLongitude());
                }
                // Stopping here ends the request after its first answer.
                client.stopLocation();
                // The callback also receives failed or null locations, so it must check
                // getErrorCode itself.
                if (callback != null) {
                    callback.onLocationChanged(location);
                }
            }
        });
        client.startLocation();
    }
}
