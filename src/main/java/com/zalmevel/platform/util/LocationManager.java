package com.zalmevel.platform.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;

/**
 * 取一次（或持续）当前位置：高德（AMap）或谷歌（GoogleMap）。谷歌地点服务在这里没有，选它时回调失败。
 * 用法：getInstance().initContext(ctx).setLocationType(type).setOnceLocation(true).getCurrentLocation(listener)
 */
public class LocationManager {

    public enum LocationType {
        AMap, GoogleMap
    }

    public interface LocationListener<T, E> {
        void onSuccess(T result);

        void onFail(E reason);
    }

    private static LocationManager instance;

    private Context context;
    private LocationType locationType = LocationType.AMap;
    private boolean onceLocation = true;

    public static synchronized LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    public LocationManager initContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return this;
    }

    public LocationManager setLocationType(LocationType locationType) {
        this.locationType = locationType == null ? LocationType.AMap : locationType;
        return this;
    }

    public LocationManager setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void getCurrentLocation(final LocationListener listener) {
        if (locationType == LocationType.GoogleMap) {
            listener.onFail(new Exception("Google Places is not available on this device"));
            return;
        }
        final LocationUtil[] holder = new LocationUtil[1];
        AMapLocationListener aMapListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (onceLocation && holder[0] != null) {
                    holder[0].destroyLocation();
                }
                if (location != null && location.getErrorCode() == 0) {
                    listener.onSuccess(location);
                } else {
                    listener.onFail(new Exception(location == null ? "no location"
                            : location.getErrorCode() + ":" + location.getErrorInfo()));
                }
            }
        };
        holder[0] = new LocationUtil(context, aMapListener, onceLocation);
    }
}
