// Stand-in for the AMap location SDK's AMapLocationClient. It reports the newest last-known position of
// Android's LocationManager (any enabled provider; Robolectric tests set it with ShadowLocationManager).
// City and country come from Android's Geocoder when it answers, else from the Location's extras
// (keys "city", "country"). Without a location permission or a position it reports error code 12 with 0/0.
// City and country only with setNeedAddress(true). Results arrive on the main looper: once with
// setOnceLocation(true), else every interval until stopLocation.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            AMapLocation loc = locate();
            if (option == null || !option.onceLocation) handler.postDelayed(this, option == null ? 2000 : option.interval);
            if (listener != null) listener.onLocationChanged(loc);
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }
    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void startLocation() {
        handler.removeCallbacks(locate);
        handler.post(locate);
    }

    public void stopLocation() { handler.removeCallbacks(locate); }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private boolean permitted(String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    private AMapLocation locate() {
        Location best = null;
        if (permitted(Manifest.permission.ACCESS_FINE_LOCATION) || permitted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) best = l;
            }
        }
        if (best == null) return new AMapLocation(12, 0, 0, null, null);
        String city = null, country = null;
        if (option != null && !option.needAddress) return new AMapLocation(0, best.getLatitude(), best.getLongitude(), null, null);
        try {
            List<Address> found = Geocoder.isPresent()
                    ? new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1) : null;
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                city = a.getLocality() != null ? a.getLocality() : a.getAdminArea();
                country = a.getCountryName();
            }
        } catch (Exception ignored) {
            // no geocoder answer: fall back to the extras below
        }
        if (city == null && best.getExtras() != null) city = best.getExtras().getString("city");
        if (country == null && best.getExtras() != null) country = best.getExtras().getString("country");
        return new AMapLocation(0, best.getLatitude(), best.getLongitude(), city, country);
    }
}
