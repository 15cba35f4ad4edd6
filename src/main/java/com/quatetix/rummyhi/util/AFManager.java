/*
 * Application subclass that starts the AppsFlyer SDK when the process is created and exposes
 * static helpers for the rest of the app. onCreate stores the application context in a static
 * field and registers a listener whose success callback replaces the shared conversion map.
 * trackEvent, getAFKey and getAFShareURL all read those statics, so they depend on onCreate having
 * run first. Share links are built asynchronously, and the result goes to the Cocos JavaScript
 * side instead of being returned.
 */
package com.quatetix.rummyhi.util;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.CreateOneLinkHttpTask;
import com.appsflyer.share.LinkGenerator;
import com.appsflyer.share.ShareInviteHelper;
import com.quatetix.rummyhi.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AFManager extends Application {

    private final String AF_TAG = "AFManager : ";
    private static Context context;
    /**
     * Empty until the first successful conversion callback; until then getAFKey answers "-1" for
     * every key.
     */
    private static Map <String, Object> conversionDataMap = new HashMap<String, Object>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;

        /* Receives the install attribution data reported by AppsFlyer. */
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // The whole map is replaced, not merged, so keys from an earlier callback do not
                // survive a later one.
                conversionDataMap = conversionData;
                for (String attrName : conversionData.keySet()) {
                    Log.d(AF_TAG, "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onConversionDataFail(String errorMessage) {
                Log.d(AF_TAG, "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Log.d(AF_TAG, "error onAttributionFailure : " + errorMessage);
            }
        };

        // run the following code to initialize the AppsFlyer SDK:
        AppsFlyerLib.getInstance().init(getString(R.string.afKey), conversionListener, getApplicationContext());
        AppsFlyerLib.getInstance().setAppInviteOneLink("HvPq");  // init onelink
        AppsFlyerLib.getInstance().setAppId("com.quatetix.rummyhi");
        // Tracking starts only after init has set the key and listener and the invite link and app
        // id are configured.
        AppsFlyerLib.getInstance().startTracking(this);
    }

    /**
     * Every JSON value is flattened to its string form, so {"level":5,"win":true} is sent as
     * level="5" and win="true". Any exception, such as malformed JSON or a null string, is caught
     * and ignored, so no event is sent and the caller is not told.
     */
    public static void trackEvent(String eventName, String eventValuesJSON) {
        try {
            JSONObject eventValuesJObj = new JSONObject(eventValuesJSON);
            Map<String, Object> eventValuesMap = new HashMap<>();
            Iterator<String> iter = eventValuesJObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                eventValuesMap.put(key, eventValuesJObj.get(key).toString());
            }

            AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValuesMap);
        } catch (Exception ignored) { }
    }

    /**
     * Scans the keys linearly for an exact, case-sensitive match. The value is turned into text by
     * string concatenation, so a stored null comes back as "null". A missing key gives "-1".
     */
    public static String getAFKey(String s) {
        for (String attrName : conversionDataMap.keySet()){
            if (attrName.equals(s)) {
                return "" + conversionDataMap.get(attrName);
            }
        }
        return "-1";
    }

    /**
     * The link arrives through the listener, not as a return value. On success the generated link
     * is passed to window.callAndroid.onAFShareCall; on error the same function receives "-1", so
     * the JS side has to treat "-1" as failure.
     */
    public static void getAFShareURL(String channelName, String userId) {
        LinkGenerator linkGenerator = ShareInviteHelper.generateInviteUrl(context);

        linkGenerator.setChannel(channelName);
        // The user id travels in the invite link as the af_user_id parameter.
        linkGenerator.addParameter("af_user_id", userId);

        CreateOneLinkHttpTask.ResponseListener listener = new CreateOneLinkHttpTask.ResponseListener() {
            @Override
            public void onResponse(String s) {
                Log.d("Invite Link ", s);
                Util.getInstance().callCocosJSFunc("window.callAndroid.onAFShareCall('%s')", s);
            }

            @Override
            public void onResponseError(String s) {
                Log.d("Invite Link error ", s);
                Util.getInstance().callCocosJSFunc("window.callAndroid.onAFShareCall('%s')", "-1");
            }
        };

        linkGenerator.generateLink(context, listener);
    }
}
