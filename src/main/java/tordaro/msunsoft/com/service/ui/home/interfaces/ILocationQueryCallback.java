/*
 * Receives the outcome of a reverse geocode lookup: either the query with its address, or a
 * failure.
 */
package tordaro.msunsoft.com.service.ui.home.interfaces;

import android.support.annotation.NonNull;

import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

public interface ILocationQueryCallback {
    void onQuerySuccess(@NonNull RegeocodeQuery query, @NonNull RegeocodeAddress address);

    void onQueryFail();
}
