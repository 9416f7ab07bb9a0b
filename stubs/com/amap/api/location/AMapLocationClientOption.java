// Stand-in for the AMap location SDK's AMapLocationClientOption. The client honours the once-only flag, the
// interval and needAddress; the other settings are accepted and mean nothing to a LocationManager reading.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }
    public enum AMapLocationProtocol { HTTP, HTTPS }

    boolean needAddress = true, onceLocation;
    long interval = 2000;

    public static void setLocationProtocol(AMapLocationProtocol p) { }
    public AMapLocationClientOption setLocationMode(AMapLocationMode m) { return this; }
    public AMapLocationClientOption setGpsFirst(boolean b) { return this; }
    public AMapLocationClientOption setHttpTimeOut(long ms) { return this; }
    public AMapLocationClientOption setInterval(long ms) { interval = ms; return this; }
    public AMapLocationClientOption setNeedAddress(boolean b) { needAddress = b; return this; }
    public AMapLocationClientOption setOnceLocation(boolean b) { onceLocation = b; return this; }
    public AMapLocationClientOption setOnceLocationLatest(boolean b) { return this; }
    public AMapLocationClientOption setSensorEnable(boolean b) { return this; }
    public AMapLocationClientOption setWifiScan(boolean b) { return this; }
    public AMapLocationClientOption setLocationCacheEnable(boolean b) { return this; }
}
