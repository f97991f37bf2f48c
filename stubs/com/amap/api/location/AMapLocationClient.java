// Stand-in for the AMap (Gaode) location client com.amap.api.location.AMapLocationClient, taking the
// place of the served jar's class (com.amap.api:location), whose client needs AMap's location
// server and gives no fix off a device. Here the fix comes from android.location.LocationManager's
// last known position (GPS, else network) and, with needAddress, the address from android.location.Geocoder.
// As with the SDK, no client is made before the privacy policy is shown and agreed. No position:
// error code 12 (no location permission / source). Fixes go to the listener on the main thread, once
// (onceLocation) or every interval until stopLocation().
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;

public class AMapLocationClient {
    private static boolean sPrivacyShown;
    private static boolean sPrivacyAgreed;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locateNow();
            if (listener != null) {
                listener.onLocationChanged(location);
            }
            if (option.isOnceLocation()) {
                started = false;
            } else if (started) {
                handler.postDelayed(this, Math.max(1000, option.getInterval()));
            }
        }
    };

    public AMapLocationClient(Context context) throws Exception {
        if (!sPrivacyShown || !sPrivacyAgreed) {
            throw new Exception("the privacy policy must be shown and agreed (updatePrivacyShow/updatePrivacyAgree) first");
        }
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        sPrivacyShown = isContains && isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        sPrivacyAgreed = isAgree;
    }

    public static void setApiKey(String key) {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(locate);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(locate);
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private AMapLocation locateNow() {
        Location fix = null;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (fix == null) {
                    fix = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            AMapLocation none = new AMapLocation("lbs");
            none.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            none.setErrorInfo("no location source");
            return none;
        }
        AMapLocation location = new AMapLocation(fix);
        location.setErrorCode(AMapLocation.LOCATION_SUCCESS);
        location.setLocationType(LocationManager.GPS_PROVIDER.equals(fix.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_NETWORK);
        if (option.isNeedAddress() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    StringBuilder line = new StringBuilder();
                    for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                        line.append(a.getAddressLine(i));
                    }
                    location.setAddress(line.toString());
                    location.setCity(a.getLocality());
                    location.setPoiName(a.getFeatureName());
                }
            } catch (Exception e) {
                // no address: the fix goes without one, as the SDK's does when its server fails
            }
        }
        return location;
    }
}
