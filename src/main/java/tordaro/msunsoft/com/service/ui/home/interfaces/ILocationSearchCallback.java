/*
 * Receives the addresses found by a geocode search, or a failure with none.
 */
package tordaro.msunsoft.com.service.ui.home.interfaces;

import android.support.annotation.NonNull;

import com.amap.api.services.geocoder.GeocodeAddress;

import java.util.List;

public interface ILocationSearchCallback {
    void searchSuccess(@NonNull List<GeocodeAddress> addresses);
    void searchFail();
}
