// Stand-in for AMap 3D map (com.amap.api.maps.model.VisibleRegion): what the map shows.
package com.amap.api.maps.model;

public final class VisibleRegion {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
