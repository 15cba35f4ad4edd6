/*
 * Drives MainActivity's static bridge calls that reach the system, and checks what JS receives,
 * which activity intents start, and what the clipboard and settings hold. Each call to nextStarted
 * removes the intent it returns from the shadow's queue. Every assertion on a started screen
 * therefore consumes it, and the final null check proves nothing extra was started.
 */
package com.quatetix.rummyhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

public class DeviceCallsTest extends AppTestBase {
    /**
     * Returns null once the queue of started intents is empty.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void deepLinkReachesJsAtStartAndAfterNewIntent() {
        // The activity from AppTestBase was started with no link, so nothing is sent.
        assertEquals(0, scripts().size());
        // A second activity is built with a view intent; setup runs it through create, start and
        // resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("rummyhi://room?id=7"))).setup();
        assertEquals(List.of("window.callAndroid.onCallScheme('rummyhi://room?id=7')"), scripts());

        // Cleared so that only the script from the new intent is counted.
        scripts().clear();
        // The new link must reach JS again on resume, which shows that the scheme is read from the
        // updated intent and not only at create.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rummyhi://table/9"))).resume();
        assertEquals(List.of("window.callAndroid.onCallScheme('rummyhi://table/9')"), scripts());
    }

    @Test
    public void jumpAppOpensChooserAndCopyStringFillsClipboard() {
        // The view intent is wrapped in a chooser, with the title and the inner intent carried as
        // extras.
        MainActivity.jumpApp("Open with", "https://example.com/help");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Open with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/help", view.getDataString());

        MainActivity.copyString("invite 1234");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void identityValuesComeFromSystemAndManifest() throws Exception {
        // A fixed ANDROID_ID makes getDeviceID's result known in advance.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", MainActivity.getDeviceID());
        // Expected values come from the test build's manifest meta-data and version name.
        assertEquals("official", MainActivity.getChannelID());
        assertEquals("rummyhi_main", MainActivity.getAPKID());
        assertEquals("1.0.0", MainActivity.getPackageVersion());

        MainActivity.getAdvertisingID();
        MainActivity.getAdvertisingID();
        // Each call starts its own thread, so this waits for both scripts, up to about five
        // seconds.
        for (int i = 0; i < 50 && scripts().size() < 2; i++) Thread.sleep(100);
        assertEquals(2, scripts().size());
        // 36 characters of hex digits and hyphens means a real id arrived, not the "-1" fallback;
        // both calls must report the same one.
        assertTrue(scripts().get(0).matches("window\\.callAndroid\\.onGetAdvertisingID\\('[0-9a-f-]{36}'\\)"));
        assertEquals(scripts().get(0), scripts().get(1));
    }

    @Test
    public void gpsStateAndSystemScreens() {
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertEquals("1", MainActivity.isGPSOpen());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals("0", MainActivity.isGPSOpen());

        MainActivity.openGPS();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
        MainActivity.openSetting();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.quatetix.rummyhi", settings.getDataString());
        MainActivity.openSMS();
        Intent sms = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        // Exactly three screens were started by the three calls above.
        assertNull(nextStarted());
    }
}
