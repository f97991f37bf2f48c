// Stand-in for AMap 3D map (com.amap.api.maps.Projection): the part of the world the map shows,
// from its centre, zoom and size (Web Mercator: 256-pixel tiles, 2^zoom of them round the world).
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public VisibleRegion getVisibleRegion() {
        LatLng c = camera.target;
        double degreesPerPixel = 360.0 / (256.0 * Math.pow(2, camera.zoom));
        double halfLng = width / 2.0 * degreesPerPixel;
        double halfLat = height / 2.0 * degreesPerPixel * Math.cos(Math.toRadians(c.latitude));
        return new VisibleRegion(new LatLngBounds(new LatLng(c.latitude - halfLat, c.longitude - halfLng),
                new LatLng(c.latitude + halfLat, c.longitude + halfLng)));
    }
}
