// Stand-in for the AMap (Gaode) search SDK's reverse geocoder com.amap.api.services.geocoder.GeocodeSearch,
// taking the place of the served jar's class (com.amap.api:search), which asks AMap's web service. Here
// the address comes from android.location.Geocoder (as the AMap location client's stand-in does), on a
// thread of its own; the result goes to the listener on the main thread with AMap's codes (1000 found,
// 1902 when the device's geocoder fails).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public final class GeocodeSearch {
    public static final String GPS = "gps";
    public static final String AMAP = "autonavi";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public final void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RegeocodeAddress address = null;
                int code = AMapException.CODE_AMAP_SUCCESS;
                try {
                    address = toAddress(context, query.getPoint());
                } catch (Exception e) {
                    code = AMapException.CODE_AMAP_CLIENT_IO_EXCEPTION;
                }
                final RegeocodeResult result = new RegeocodeResult(query, address);
                final int rCode = code;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, rCode);
                        }
                    }
                });
            }
        }, "GeocodeSearch").start();
    }

    /** The device geocoder's address of the point; an address without text when it knows none. */
    static RegeocodeAddress toAddress(Context context, LatLonPoint point) throws Exception {
        RegeocodeAddress address = new RegeocodeAddress();
        address.setProvince("");
        address.setCity("");
        address.setDistrict("");
        address.setTownship("");
        address.setNeighborhood("");
        address.setCityCode("");
        List<Address> found = Geocoder.isPresent()
                ? new Geocoder(context).getFromLocation(point.getLatitude(), point.getLongitude(), 1) : null;
        if (found != null && !found.isEmpty()) {
            Address a = found.get(0);
            address.setFormatAddress(line(a));
            address.setProvince(a.getAdminArea() == null ? "" : a.getAdminArea());
            address.setCity(a.getLocality() == null ? "" : a.getLocality());
            address.setDistrict(a.getSubLocality() == null ? "" : a.getSubLocality());
            address.setCityCode(a.getLocality() == null ? "" : a.getLocality());
        }
        return address;
    }

    /** The address lines of a, joined. */
    public static String line(Address a) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
            line.append(a.getAddressLine(i));
        }
        return line.toString();
    }
}
