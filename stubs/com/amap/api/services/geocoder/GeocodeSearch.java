// Stand-in for the AMap geocoding service: no server; answers on the main looper with code 1000 and a result
// built from the query (forward: one address named by the query text, point from system properties
// amap.latitude / amap.longitude; reverse: an address naming the coordinates), or code 1901 (invalid
// parameter) and a null result when the query is empty.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        if (target == null) {
            return;
        }
        LatLonPoint p = query == null ? null : query.getPoint();
        final RegeocodeResult result = p == null ? null : new RegeocodeResult(query, new RegeocodeAddress(
                String.format(Locale.US, "%.6f, %.6f", p.getLatitude(), p.getLongitude())));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onRegeocodeSearched(result, result == null ? 1901 : 1000);
            }
        });
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        if (target == null) {
            return;
        }
        String name = query == null ? null : query.getLocationName();
        GeocodeResult built = null;
        if (name != null && !name.trim().isEmpty()) {
            List<GeocodeAddress> list = new ArrayList<GeocodeAddress>();
            list.add(new GeocodeAddress(name, new LatLonPoint(property("amap.latitude"), property("amap.longitude"))));
            built = new GeocodeResult(query, list);
        }
        final GeocodeResult result = built;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onGeocodeSearched(result, result == null ? 1901 : 1000);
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
