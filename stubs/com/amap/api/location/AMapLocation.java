// Stand-in for the AMap location SDK's AMapLocation: a position with its city and country, or an error code.
package com.amap.api.location;

public class AMapLocation {
    private final int errorCode;
    private final double latitude, longitude;
    private final String city, country;

    AMapLocation(int errorCode, double latitude, double longitude, String city, String country) {
        this.errorCode = errorCode;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.country = country;
    }

    public int getErrorCode() { return errorCode; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
    public String getCity() { return city; }
    public String getCountry() { return country; }
}
