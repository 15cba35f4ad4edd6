package com.quatetix.rummyhi.google;

import com.quatetix.rummyhi.util.Util;

import org.cocos2dx.javascript.AppActivity;

/**
 * Singleton that reads the Google advertising id off the main thread and sends it to JS, "-1" when
 * Play services cannot give it.
 */
public class AdvertisingIdClient {
    private static AdvertisingIdClient mInstace;
    public static AppActivity curActivity;

    public static AdvertisingIdClient getInstance() {
        if (null == mInstace) {
            mInstace = new AdvertisingIdClient();
        }

        return mInstace;
    }

    public void getGoogleAdId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = "-1";
                try {
                    id = com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(curActivity).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Util.getInstance().callCocosJSFunc("window.callAndroid.onGetAdvertisingID('%s')", id);
            }
        }).start();
    }
}
