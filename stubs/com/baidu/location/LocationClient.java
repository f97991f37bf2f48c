// Stand-in for Baidu location SDK (com.baidu.location.LocationClient). The real client fuses GPS,
// cells and Wi-Fi through Baidu's server, which also gives the address. Here the fix comes from
// android.location.LocationManager's last known position (GPS, else network); the address (with
// isNeedAddress) from android.location.Geocoder, none when it has none. No position: TypeCriteriaException. Fixes go to the listeners on the main thread,
// once (onceLocation or no scan span) or every scan span until stop().
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean sAgreePrivacy;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locateNow();
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (started && !option.onceLocation && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        if (!sAgreePrivacy) {
            throw new IllegalStateException("the privacy agreement must be accepted (setAgreePrivacy) first");
        }
        this.context = context;
    }

    public static void setAgreePrivacy(boolean agree) {
        sAgreePrivacy = agree;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    private String addressOf(Location fix) {
        try {
            java.util.List<android.location.Address> found = new android.location.Geocoder(context)
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return null;
            }
            StringBuilder line = new StringBuilder();
            for (int i = 0; i <= found.get(0).getMaxAddressLineIndex(); i++) {
                line.append(found.get(0).getAddressLine(i));
            }
            return line.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private BDLocation locateNow() {
        BDLocation result = new BDLocation();
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location fix = null;
            if (lm != null) {
                if (option.openGps) {
                    fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (fix == null) {
                    fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
            if (fix != null) {
                result.setLocType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                        ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
                result.setLatitude(fix.getLatitude());
                result.setLongitude(fix.getLongitude());
                result.setRadius(fix.getAccuracy());
                if (option.isNeedAddress && android.location.Geocoder.isPresent()) {
                    result.setAddrStr(addressOf(fix));
                }
            }
        } catch (SecurityException e) {
            result.setLocType(BDLocation.TypeCriteriaException);
        }
        return result;
    }
}
