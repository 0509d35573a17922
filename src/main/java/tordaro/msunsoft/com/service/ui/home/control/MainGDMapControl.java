/*
 * Ties an AMap MapView to the activity's lifecycle steps. On create it looks up its views by the
 * given ids, starts geocoding and asks for one location. A location fix moves the camera and sets
 * the city text. Geocode answers are sent to the map's context when that context implements the
 * matching callback. After destroy the views are cleared, and each later callback returns at once.
 */
package tordaro.msunsoft.com.service.ui.home.control;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import tordaro.msunsoft.com.service.Utils.ToastUtil;
import tordaro.msunsoft.com.service.ui.home.interfaces.ILifecycleObserver;
import tordaro.msunsoft.com.service.ui.home.interfaces.ILocationQueryCallback;
import tordaro.msunsoft.com.service.ui.home.interfaces.ILocationSearchCallback;
import tordaro.msunsoft.com.service.ui.home.map.GDLocationHelper;

import java.util.List;

/**
 * Drives the activity's MapView through its lifecycle, centres it on the user's position (at start
 * and on the locate button, id 0 for none) and writes that position's city into the city text.
 * Geocoding answers go to the activity when it implements ILocationSearchCallback /
 * ILocationQueryCallback; a found place also centres the map.
 */
public final class MainGDMapControl extends ILifecycleObserver.LifecycleObserverAdapter
        implements GeocodeSearch.OnGeocodeSearchListener, AMapLocationListener, View.OnClickListener {
    /**
     * The result code both geocode callbacks treat as success; any other code counts as a failure.
     */
    private static final int SUCCESS = 1000;
    /**
     * View ids given at construction; a locate button id of 0 means no click listener is set.
     */
    private final int fMapViewId, fCityTextId, fLocateButtonId;
    private MapView mMapView;
    private TextView mTvCity;
    private GeocodeSearch mGeocodeSearch;

    public MainGDMapControl(@IdRes int mapViewId, @IdRes int cityTextId, @IdRes int locateButtonId) {
        fMapViewId = mapViewId;
        fCityTextId = cityTextId;
        fLocateButtonId = locateButtonId;
    }

    @Override
    public void onCreate(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        mMapView = activity.findViewById(fMapViewId);
        // Passes the activity's saved state on to the map, which needs each lifecycle step
        // forwarded to it.
        mMapView.onCreate(savedInstanceState);
        mTvCity = activity.findViewById(fCityTextId);
        if (fLocateButtonId != 0) activity.findViewById(fLocateButtonId).setOnClickListener(this);
        // One search object for the control's life, answering both forward and reverse lookups
        // through this listener.
        mGeocodeSearch = new GeocodeSearch(activity);
        mGeocodeSearch.setOnGeocodeSearchListener(this);
        // Asks for one location as soon as the views exist; the click handler repeats this
        // request.
        locate();
    }

    @Override
    public void onResume(@NonNull Activity activity) {
        mMapView.onResume();
    }

    @Override
    public void onPause(@NonNull Activity activity) {
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
        mMapView.onDestroy();
        // Cleared so that location or geocode answers arriving after destroy end at their null
        // checks.
        mMapView = null;
        mTvCity = null;
    }

    @Override
    public void onClick(View v) {
        locate();
    }

    private void locate() {
        GDLocationHelper.get().getOnceLocation(this, true);
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (mMapView == null) return;
        // A missing fix or any nonzero error code shows a toast and leaves the map where it is.
        if (location == null || location.getErrorCode() != 0) {
            ToastUtil.shortToast("定位失败");
            return;
        }
        moveTo(location.getLatitude(), location.getLongitude());
        // An empty city leaves the previous text in place.
        if (!TextUtils.isEmpty(location.getCity())) mTvCity.setText(location.getCity());
    }

    /**
     * Looks up a place by name within a city.
     */
    public void searchLocation(String address, String city) {
        // Asynchronous; the answer comes to onGeocodeSearched.
        mGeocodeSearch.getFromLocationNameAsyn(new GeocodeQuery(address, city));
    }

    /**
     * Looks up the address at a point.
     */
    public void queryLocation(double latitude, double longitude) {
        // Searches within radius 200 of the point using AMap coordinates; the answer comes to
        // onRegeocodeSearched.
        mGeocodeSearch.getFromLocationAsyn(new RegeocodeQuery(new LatLonPoint(latitude, longitude), 200, GeocodeSearch.AMAP));
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        if (mMapView == null) return;
        // The map view's context is what receives the callbacks, so the activity must implement
        // the interfaces.
        Context context = mMapView.getContext();
        List<GeocodeAddress> addresses = rCode == SUCCESS && result != null ? result.getGeocodeAddressList() : null;
        if (addresses != null && !addresses.isEmpty()) {
            // Only the first match moves the camera, while the callback still gets the whole list.
            LatLonPoint point = addresses.get(0).getLatLonPoint();
            moveTo(point.getLatitude(), point.getLongitude());
            if (context instanceof ILocationSearchCallback) ((ILocationSearchCallback) context).searchSuccess(addresses);
        } else if (context instanceof ILocationSearchCallback) {
            ((ILocationSearchCallback) context).searchFail();
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Without a query callback on the context, the answer is dropped, including failures.
        if (mMapView == null || !(mMapView.getContext() instanceof ILocationQueryCallback)) return;
        ILocationQueryCallback callback = (ILocationQueryCallback) mMapView.getContext();
        if (rCode == SUCCESS && result != null && result.getRegeocodeAddress() != null) {
            callback.onQuerySuccess(result.getRegeocodeQuery(), result.getRegeocodeAddress());
        } else {
            callback.onQueryFail();
        }
    }

    private void moveTo(double latitude, double longitude) {
        // Moves the camera at once, without animation, keeping the current zoom.
        mMapView.getMap().moveCamera(CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude)));
    }
}
