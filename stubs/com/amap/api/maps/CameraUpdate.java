// Stand-in for AMap 3D map (com.amap.api.maps.CameraUpdate): a move of the map's camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }
}
