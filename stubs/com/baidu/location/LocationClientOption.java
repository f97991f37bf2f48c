// Stand-in for Baidu location SDK (com.baidu.location.LocationClientOption): how to locate.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    public enum BDLocationPurpose {
        SignIn, Sport, Transport
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    int scanSpan;
    boolean onceLocation;
    boolean isNeedAddress;
    boolean isNeedLocationDescribe;
    boolean isNeedLocationPoiList;
    boolean isNeedAltitude;
    boolean needDeviceDirect;
    boolean locationNotify;
    boolean ignoreKillProcess = true;
    boolean ignoreCacheException = true;
    boolean openGps;
    boolean autoNotify;
    int autoNotifyMinTime;
    int autoNotifyMinDistance;
    int autoNotifyTolerance;
    BDLocationPurpose purpose;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setCoorType(String coorType) { this.coorType = coorType; }
    public String getCoorType() { return coorType; }
    public void setScanSpan(int scanSpan) { this.scanSpan = scanSpan; }
    public int getScanSpan() { return scanSpan; }
    public void setOnceLocation(boolean once) { onceLocation = once; }
    public void setIsNeedAddress(boolean need) { isNeedAddress = need; }
    public void setIsNeedLocationDescribe(boolean need) { isNeedLocationDescribe = need; }
    public void setIsNeedLocationPoiList(boolean need) { isNeedLocationPoiList = need; }
    public void setIsNeedAltitude(boolean need) { isNeedAltitude = need; }
    public void setNeedDeviceDirect(boolean need) { needDeviceDirect = need; }
    public void setLocationNotify(boolean notify) { locationNotify = notify; }
    public void setIgnoreKillProcess(boolean ignore) { ignoreKillProcess = ignore; }
    public void SetIgnoreCacheException(boolean ignore) { ignoreCacheException = ignore; }
    public void setOpenGps(boolean open) { openGps = open; }
    public void setLocationPurpose(BDLocationPurpose purpose) { this.purpose = purpose; }

    public void setOpenAutoNotifyMode() {
        setOpenAutoNotifyMode(0, 0, 1);
    }

    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int locSensitivity) {
        autoNotify = true;
        autoNotifyMinTime = minTimeInterval;
        autoNotifyMinDistance = minDistance;
        autoNotifyTolerance = locSensitivity;
    }
}
