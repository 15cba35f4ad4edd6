/*
 * Main activity of the app, built on the cocos2dx AppActivity. onCreate hands this activity to
 * several static helper managers, starts the Facebook and PayTM helpers, requests an FCM token,
 * and prepares the web overlay. Activity results, permission results and key presses are then
 * forwarded to those helpers. The public static methods below take and return plain strings and
 * delegate to the same singletons, so they rely on onCreate having already stored the activity in
 * those helpers.
 */
package com.quatetix.rummyhi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.quatetix.rummyhi.AMap.AMapManager;
import com.quatetix.rummyhi.aws.ImageManager;
import com.quatetix.rummyhi.fb.FacebookSdk;
import com.quatetix.rummyhi.google.AdvertisingIdClient;
import com.quatetix.rummyhi.google.FcmMessagService;
import com.quatetix.rummyhi.payTM.PayTMManager;
import com.quatetix.rummyhi.util.OpenWebView;
import com.quatetix.rummyhi.util.Util;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.cocos2dx.javascript.AppActivity;

public class MainActivity extends AppActivity {

    private static AppActivity curActivity;
    /**
     * Set in onCreate and read by initFCM, so initFCM must run after the assignment below.
     */
    private static Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These static activity references are assigned before any init call, so every helper
        // already holds the activity when its own setup starts.
        context = this;
        curActivity = this;
        Util.curActivity = this;
        AMapManager.curActivity = this;
        ImageManager.curActivity = this;
        AdvertisingIdClient.curActivity = this;

        FacebookSdk.getInstance().initSdk(this);
        // The activity is passed as both arguments.
        PayTMManager.getInstance().init(this,this);

        initFCM();

        // The overlay's context and activity fields are filled before init() is called, so init()
        // runs with both set.
        OpenWebView.getInstance().context = this;
        OpenWebView.getInstance().curActivity = this;
        OpenWebView.getInstance().init();
    }


    private void initFCM()
    {
        FcmMessagService.context=context;

        // The token request is asynchronous. On failure the listener logs the exception and
        // returns. On success it only logs that a token arrived; the token is neither stored nor
        // sent here.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Log.e("TAG", "getInstanceId failed", task.getException());
                    return;
                }

                InstanceIdResult result = task.getResult();
                if (result != null) {
                    Log.e("MainActivity", "token received");
                }
            }
        });

    }

    /**
     * Every result goes to all three helpers in turn, whatever its request code, so the request
     * code is all that tells them apart.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        FacebookSdk.getInstance().onActivityResult(requestCode,resultCode,data);
        ImageManager.getInstance().onActivityResult(requestCode,resultCode,data);
        PayTMManager.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Both helpers receive each permission result, and super is not called.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        AMapManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
        ImageManager.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);

    }


    /**
     * Replacing the stored intent makes later getIntent calls return the newest intent rather than
     * the one that first launched the activity.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including the first one right after onCreate.
        Util.getInstance().callScheme();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the web overlay is open it takes every key, so back never finishes the activity.
        if (OpenWebView.getInstance().isOpen()) {
            OpenWebView.getInstance().onKeyDown(keyCode, event);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    /**
     * These static entry points act on singletons, so calling them before onCreate has run would
     * reach helpers whose activity fields are not yet set.
     */
    public static void openInlineURL(String url, String key)
    {
        OpenWebView.getInstance().openAndroidView(url, key);
    }


    public static void openPhoto(String json)
    {
        ImageManager.getInstance().getPicFromAlbm(json);
    }

    public static void getLocation()
    {
        AMapManager.getInstance().initLocation();
    }

    /**
     * Returns whatever string AMapManager holds at that moment; getLocation starts the location
     * work that this result depends on.
     */
    public static String getLocationRequest()
    {
        return AMapManager.getInstance().getRequest();
    }

    public static String checkLocationPermissions()
    {
        return AMapManager.getInstance().checkLocationPermissions();
    }

    /**
     * The photo permission check is routed through AMapManager, not ImageManager.
     */
    public static String checkPhotoPermissions()
    {
        return AMapManager.getInstance().checkPhotoPermissions();
    }


    public static String getImageURL()
    {
        return ImageManager.getInstance().getImageURL();
    }

    public  static void jumpApp(String titleText, String url)
    {
        Util.getInstance().launchapp(titleText, url);
    }


    public static void copyString(String json)
    {
        Util.getInstance().copyString(json);
    }

    public static void buyItem(String json)
    {

    }

    public static void facebookLogin()
    {
        FacebookSdk.getInstance().login();
    }

    public static void facebookLogout()
    {
        FacebookSdk.getInstance().logout();
    }

    public static void facebookShare(String json)
    {
        FacebookSdk.getInstance().share(json);
    }

    public static void getAdvertisingID()
    {
        AdvertisingIdClient.getInstance().getGoogleAdId();
    }

    public static String getDeviceID()
    {
        return Util.getInstance().getDeviceID();
    }

    public static void openSetting()
    {
        Util.getInstance().openSetting();
    }

    public static void openSMS()
    {
        Util.getInstance().openSMS();
    }

    public static String getChannelID()
    {
        return Util.getInstance().getChannelID();
    }

    public static String getAPKID()
    {
        return Util.getInstance().getAPKID();
    }

    public static String getPackageVersion()
    {
        return Util.getInstance().getPackageVersion();
    }


    public static String isGPSOpen()
    {
        return Util.getInstance().isGPSOpen();
    }


    public static void openGPS()
    {
         Util.getInstance().openGPS();
    }


    /**
     * The JSON string goes to the PayTM helper that onCreate initialized with this activity.
     */
    public static void callPayTM(String json)
    {
        PayTMManager.getInstance().callPayTM(json);
    }

}
