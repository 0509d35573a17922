// Stand-in for the AMap map controller returned by MapView.getMap(): keeps the point the camera was moved to.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

public final class AMap {
    private LatLng target = new LatLng(0.0, 0.0);

    AMap() {
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(target);
    }
}
