// Stand-in for AMap 3D map (com.amap.api.maps.LocationSource): gives the map its "my location".
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
