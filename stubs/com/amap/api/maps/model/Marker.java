// Stand-in for AMap 3D map (com.amap.api.maps.model.Marker): a marker on the map, which can show
// its info window (made by the map's InfoWindowAdapter).
package com.amap.api.maps.model;

public final class Marker {
    /** Shows the info window of a marker; set by the map that holds it. */
    public interface Host {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);
    }

    private final MarkerOptions options;
    private final Host host;
    private LatLng position;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
        this.position = options.position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
        host.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        host.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }
}
