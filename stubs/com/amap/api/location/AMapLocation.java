/*
 * Stand-in for AMap's location result (AMap's SDK is not served): an android.location.Location
 * with an error code, its reason and the address parts that the address service found.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;

    int errorCode = LOCATION_SUCCESS;
    String errorInfo = "success";
    String country;
    String province;
    String city;
    String district;
    String address;

    public AMapLocation(Location location) {
        super(location);
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getAddress() { return address; }
}
