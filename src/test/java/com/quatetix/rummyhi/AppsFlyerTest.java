/*
 * Checks AFManager's JS-facing calls. With no conversion data an attribution key reads "-1", and a
 * share link comes back asynchronously through onAFShareCall. trackEvent sends every JSON value as
 * text and drops malformed JSON.
 */
package com.quatetix.rummyhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.quatetix.rummyhi.util.AFManager;

import org.junit.Test;

public class AppsFlyerTest extends AppTestBase {
    @Test
    public void shareLinkCarriesChannelAndUserAndNoConversionGivesMinusOne() throws Exception {
        assertEquals("-1", AFManager.getAFKey("media_source"));
        AFManager.getAFShareURL("whatsapp", "u42");
        // The link comes back from another thread, so this polls up to 50 × 100 ms, about five
        // seconds.
        for (int i = 0; i < 50 && scripts().isEmpty(); i++) Thread.sleep(100);
        String script = scripts().get(0);
        assertTrue(script, script.startsWith("window.callAndroid.onAFShareCall('https://"));
        assertTrue(script, script.contains("af_channel=whatsapp") && script.contains("af_user_id=u42"));
    }

    @Test
    public void trackEventSendsValuesAsTextAndMalformedJsonNothing() throws Exception {
        AFManager.trackEvent("broken", "{amount:");
        AFManager.trackEvent("purchase", "{\"amount\":50,\"item\":{\"id\":7}}");
        // The SDK keeps the last event it tracked, and a count of them, in its own preferences.
        SharedPreferences sdk = activity.getSharedPreferences("appsflyer-data", 0);
        for (int i = 0; i < 50 && !(sdk.getAll().get("appsFlyerInAppEventCount") instanceof Integer
                && "purchase".equals(sdk.getString("prev_event_name", null))); i++) Thread.sleep(100);
        // The number 50 becomes "50", and the nested object becomes its JSON text. The count of 1
        // shows the malformed "broken" event sent nothing.
        assertEquals("{\"amount\":\"50\",\"item\":\"{\\\"id\\\":7}\"}", sdk.getString("prev_event_value", null));
        assertEquals(1, sdk.getInt("appsFlyerInAppEventCount", 0));
    }
}
