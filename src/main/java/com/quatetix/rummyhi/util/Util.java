/*
 * Performs Android system actions and lookups for the Cocos JS layer through the static
 * curActivity, and posts script strings back to JS. callCocosJSFunc is also the return path the
 * other managers use. It formats on the caller's thread and evaluates on the GL thread. The
 * manifest and version getters fall back to "" instead of throwing, and the GPS check answers "1"
 * or "0", so JS receives plain strings.
 */
package com.quatetix.rummyhi.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Singleton behind the simple bridge calls: system screens, identity values, the clipboard, and
 * the JS callbacks of the other managers. curActivity must be set before any call.
 */
public class Util {
    /**
     * The instance holds nothing but TAG; all the Android context comes from the static
     * curActivity.
     */
    private static Util mInstace;
    private final String TAG = "Util : ";
    /**
     * Every method except callCocosJSFunc reads this field. getMetaData catches the failure a null
     * value causes and returns "".
     */
    public static AppActivity curActivity;

    public static Util getInstance() {
        if (null == mInstace) {
            mInstace = new Util();
        }

        return mInstace;
    }

    /**
     * Formats the script and evaluates it on the Cocos GL thread.
     */
    public void callCocosJSFunc(String format, Object... args) {
        // Formatting happens here on the calling thread. A format that does not match its
        // arguments therefore throws to the caller, and only the finished string crosses to the GL
        // thread.
        final String eval = String.format(format, args);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed evaluation is printed and dropped; the caller gets no signal.
                    Cocos2dxJavascriptJavaBridge.evalString(eval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Hands the Uri of a link that opened or resumed the app to JS; nothing without one.
     */
    public void callScheme() {
        // Reads whatever intent the activity holds now, so a link from a later intent reaches JS
        // only once the activity's intent has been updated to it.
        Uri uri = curActivity.getIntent().getData();
        if (uri != null) {
            callCocosJSFunc("window.callAndroid.onCallScheme('%s')", uri.toString());
        }
    }

    public void launchapp(String titleText, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // titleText becomes the chooser's title, and the view intent travels inside the chooser as
        // its extra.
        curActivity.startActivity(Intent.createChooser(intent, titleText));
    }

    public void copyString(String text) {
        ClipboardManager clipboard = (ClipboardManager) curActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        // "text" is only the clip's label; the copied content is the argument.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public String getDeviceID() {
        // Settings returns null when the value is absent, and that null is passed on as is.
        return Settings.Secure.getString(curActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public void openSetting() {
        // Builds a package: Uri from the app's own package name, for example
        // package:com.quatetix.rummyhi.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", curActivity.getPackageName(), null));
        curActivity.startActivity(intent);
    }

    public void openSMS() {
        // "smsto:" carries no number, so the message screen opens with no recipient.
        curActivity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")));
    }

    public String getChannelID() {
        return getMetaData("CHANNEL_ID");
    }

    public String getAPKID() {
        return getMetaData("APK_ID");
    }

    // Reads an application meta-data value from the manifest; "" when it is missing.
    private String getMetaData(String key) {
        try {
            // metaData is null when the app declares none; the resulting exception is caught
            // below. Non-string values such as integers are returned through toString.
            Object value = curActivity.getPackageManager().getApplicationInfo(curActivity.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            Log.e(TAG, "meta-data " + key, e);
            return "";
        }
    }

    public String getPackageVersion() {
        try {
            // Returns "" only when the package is not found; a missing versionName is passed on as
            // null.
            return curActivity.getPackageManager().getPackageInfo(curActivity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String isGPSOpen() {
        LocationManager manager = (LocationManager) curActivity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider counts; network location being on still gives "0".
        if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return "1";
        }

        return "0";
    }

    public void openGPS() {
        curActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }
}
