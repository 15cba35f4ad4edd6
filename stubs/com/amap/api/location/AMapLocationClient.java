/*
 * Stand-in for AMap's location client (AMap's SDK is not served): one fix from Android's
 * LocationManager (GPS, then network), its address from android.location.Geocoder, delivered to
 * the listener on the main looper.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class AMapLocationClient {
    static final int ERROR_NO_FIX = 4;
    static final int ERROR_NO_ADDRESS = 5;

    private final Context context;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    /** Drops the listener, so nothing more is delivered from this client. */
    public void onDestroy() { listener = null; }

    /**
     * Locates synchronously on the calling thread from the last known fix, with no new request,
     * and posts only the delivery. AMap's client locates in the background.
     */
    public void startLocation() {
        final AMapLocation result = locate();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onLocationChanged(result);
            }
        });
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        try {
            fix = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (fix == null) fix = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return failure(new Location(LocationManager.GPS_PROVIDER), ERROR_NO_FIX, e.toString());
        }
        if (fix == null) return failure(new Location(LocationManager.GPS_PROVIDER), ERROR_NO_FIX, "no location fix");
        AMapLocation location = new AMapLocation(fix);
        if (!option.needAddress) return location;
        try {
            // The address comes from Android's Geocoder, not AMap's own reverse geocoding.
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) return failure(fix, ERROR_NO_ADDRESS, "no address for this fix");
            Address address = found.get(0);
            location.country = address.getCountryName();
            location.province = address.getAdminArea();
            location.city = address.getLocality();
            location.district = address.getSubLocality();
            location.address = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : "";
        } catch (Exception e) {
            return failure(fix, ERROR_NO_ADDRESS, e.toString());
        }
        return location;
    }

    private static AMapLocation failure(Location fix, int code, String info) {
        AMapLocation location = new AMapLocation(fix);
        location.errorCode = code;
        location.errorInfo = info;
        return location;
    }
}
