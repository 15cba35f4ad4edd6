/*
 * Checks MainActivity's location flow: the permission request, a last known fix from
 * LocationManager, and geocoding through the shadowed Geocoder. It also checks the JS callbacks
 * onSetLocation, onGetLocationFail with its flag, and onShowPermissions. getLocationRequest reads
 * "1" while the lookup's posted work has not run and "0" once scripts() has run it. A storage
 * answer must not touch location state.
 */
package com.quatetix.rummyhi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.List;
import java.util.Locale;

@Config(shadows = LocationTest.AddressService.class)
public class LocationTest extends AppTestBase {
    /** Robolectric's geocoder answers per instance; this one gives every instance the same addresses. */
    @Implements(Geocoder.class)
    public static class AddressService {
        /**
         * Static, so every Geocoder instance sees the same list; the default empty list gives no
         * address.
         */
        static List<Address> addresses = List.of();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    /**
     * Order matters: assertArrayEquals expects coarse and then fine, as the activity requests
     * them.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private void grantLocation() {
        // Granted on the application shadow, so the permission checks pass and no dialog is
        // needed.
        shadowOf(activity.getApplication()).grantPermissions(LOCATION);
    }

    @Test
    public void fixWithAddressReachesJsAndRequestFlagFollowsIt() {
        grantLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(19.12);
        fix.setLongitude(72.85);
        // Sets the last known GPS fix that the lookup reads.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Address address = new Address(Locale.US);
        address.setCountryName("India");
        address.setAdminArea("Maharashtra");
        address.setLocality("Mumbai");
        address.setSubLocality("Andheri");
        AddressService.addresses = List.of(address);

        MainActivity.getLocation();
        // Checked before scripts() runs the posted work, which is why it is still "1".
        assertEquals("1", MainActivity.getLocationRequest());
        // Fields arrive in the order country, admin area, locality, sub-locality.
        assertEquals(List.of("window.callAndroid.onSetLocation('India','Maharashtra','Mumbai','Andheri')"), scripts());
        assertEquals("0", MainActivity.getLocationRequest());
    }

    @Test
    public void noFixReportsFailure() {
        grantLocation();
        // Permission is granted but no fix exists, so the result is a failure with flag 0.
        MainActivity.getLocation();
        assertEquals(List.of("window.callAndroid.onGetLocationFail(0)"), scripts());
    }

    @Test
    public void firstDenialFailsQuietlyLaterDenialsAskForSettings() {
        // "0" while the permission is not yet granted.
        assertEquals("0", MainActivity.checkLocationPermissions());
        MainActivity.getLocation();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(LOCATION, request.requestedPermissions);
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // A first denial only fails, with flag 0.
        activity.onRequestPermissionsResult(request.requestCode, LOCATION, denied);
        assertEquals(List.of("window.callAndroid.onGetLocationFail(0)"), scripts());

        scripts().clear();
        // A second denial on the same request code first asks JS to show permissions for
        // 'location', then fails with flag 1.
        activity.onRequestPermissionsResult(request.requestCode, LOCATION, denied);
        assertEquals(List.of("window.callAndroid.onShowPermissions('location')", "window.callAndroid.onGetLocationFail(1)"), scripts());

        scripts().clear();
        grantLocation();
        assertEquals("1", MainActivity.checkLocationPermissions());
        // Granted this time, but this test set no fix, so the lookup runs and fails with flag 0.
        activity.onRequestPermissionsResult(request.requestCode, LOCATION, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of("window.callAndroid.onGetLocationFail(0)"), scripts());
    }

    @Test
    public void photoCheckAsksForStorageAndItsAnswerLeavesLocationAlone() {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The check returns "1" here and still files a request for write storage and then read
        // storage.
        assertEquals("1", MainActivity.checkPhotoPermissions());
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(storage, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, storage, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The storage denial sends no script, not even a location failure.
        assertEquals(List.of(), scripts());
    }

    @Test
    public void locationCallWhileTheDialogIsOpenWaitsForIt() {
        MainActivity.getLocation();
        // Neither call sends a script while the first permission request is unanswered.
        MainActivity.getLocation();
        assertEquals(List.of(), scripts());
    }
}
