/*
 * Singleton that asks for location permission, runs a single AMap location fix with address
 * lookup, and reports country, province, city and district or a failure to the Cocos JavaScript
 * layer. JavaScript is reached by evaluating window.callAndroid calls on the GL thread. The
 * _request flag blocks a second location run while one is pending. The _jumpSetting flag makes the
 * first denial report plainly and later denials also ask JavaScript to show a permission prompt.
 * curActivity must be set first, and the activity must forward permission results to
 * onRequestPermissionsResult, because a grant there restarts initLocation.
 */
package com.quatetix.rummyhi.AMap;

import android.Manifest;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AMapManager {
    private static AMapManager mInstace;
    private static final int PERMISSON_REQUESTCODE = 234; // 定位权限请求
    private static final int PHOTO_REQUESTCODE = 235; // 读写权限请求, its answer is handled by nobody
    private final String TAG = "AMapManager : ";
    /**
     * Stays false until the first location denial; from then on every denial also triggers
     * jumpSetting.
     */
    private boolean _jumpSetting = false;
    protected String[] needPermissions = { // 定位权限
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Static and shared with callers; permission checks and the location client both use it, so it
     * must be assigned before any call.
     */
    public static AppActivity curActivity;
    public AMapLocationClient aMapLocationClient = null;
    /**
     * Last address parts received from a successful fix, kept after being sent to JavaScript.
     */
    private String _country = "";
    private String _province = "";
    private String _city = "";
    private String _district = "";
    /**
     * True from the start of a location run until the listener gets a non-null result; while true,
     * initLocation does nothing.
     */
    private boolean _request = false;
    public static AMapManager getInstance() {
        if (null == mInstace) {
            mInstace = new AMapManager();
        }

        return mInstace;
    }

    /**
     * Returned as "1" or "0" text rather than a boolean so JavaScript can read it directly.
     */
    public String getRequest() {
        if (this._request) {
            return "1";
        }

        return "0";
    }

    public void initLocation(){
        // When a permission is missing, checkPermissions starts the system request and returns
        // false, so no client is built; a later grant re-enters here through
        // onRequestPermissionsResult.
        if (!_request && checkPermissions(PERMISSON_REQUESTCODE, needPermissions)) {
            _request = true;
            // Destroys any earlier client so only one client is alive and delivering callbacks.
            if (aMapLocationClient != null) aMapLocationClient.onDestroy();
            aMapLocationClient= new AMapLocationClient(curActivity);
            AMapLocationClientOption mapLocationClientOption = new AMapLocationClientOption();
            mapLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            mapLocationClientOption.setNeedAddress(true);
            // A single fix with the cache turned off, so each run yields at most one callback from
            // a fresh location.
            mapLocationClientOption.setOnceLocation(true);
            mapLocationClientOption.setLocationCacheEnable(false);
            aMapLocationClient.setLocationOption(mapLocationClientOption);
            aMapLocationClient.setLocationListener(mAMapLocationListener);
            aMapLocationClient.startLocation();
        }
    }

    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            // A null result leaves _request set, and later initLocation calls are then ignored.
            if (null != aMapLocation) {
                // Cleared before the error check so both success and failure allow the next
                // initLocation to start a new run.
                _request = false;
                if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    _country = aMapLocation.getCountry();
                    _province = aMapLocation.getProvince();
                    _city = aMapLocation.getCity();
                    _district = aMapLocation.getDistrict();
                    setLocationSuccess(_country, _province, _city, _district);
                    Log.e(TAG, aMapLocation.getLatitude() + "," + aMapLocation.getLongitude() + "," + aMapLocation.getCountry() + "," + aMapLocation.getCity() + "," + aMapLocation.getAddress());
                }else {
                    // 定位失败
                    setLocationFail("0");
                    Log.e(TAG, "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    // 检查定位权限
    public String checkLocationPermissions(){
        // Only checks and never requests; "1" means no location permission is missing.
        List<String> permission = findDeniedPermissions(needPermissions);
        if (permission == null || permission.size() <= 0) {
            return "1";
        }

        return "0";
    }

    // 检查读写权限
    public String checkPhotoPermissions(){
        // Starts a storage permission request when one is missing, but returns "1" whatever the
        // current state is.
        checkPermissions(PHOTO_REQUESTCODE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        return "1";
    }


    /**
     * Returns true only when nothing is missing. Otherwise it requests the missing permissions
     * under requestCode and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkPermissions(int requestCode, String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(curActivity,
                    needRequestPermissonList.toArray(new String[needRequestPermissonList.size()]),
                    requestCode);
            return false;
        }

        return true;
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission also counts as missing when the system says a rationale should be
            // shown, even if it is already granted.
            if (ContextCompat.checkSelfPermission(curActivity,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    curActivity, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 系统请求权限回调
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the location request code is handled; any other code is ignored.
        if (requestCode == PERMISSON_REQUESTCODE) {
            // Only the first denied entry counts, because the loop breaks on it. An empty
            // grantResults (a cancelled request, or one made while another dialog was open) is
            // neither reported nor retried.
            boolean b = false;
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    // Example: the first denial sends onGetLocationFail(0) and sets the flag, and
                    // the second denial sends onShowPermissions('location') followed by
                    // onGetLocationFail(1).
                    if (_jumpSetting) {
                        // 通知 JS 显示权限提示
                        jumpSetting();
                        setLocationFail("1");
                    }else{
                        setLocationFail("0");
                        _jumpSetting = true;
                    }
                    b = true;
                    break;
                }
            }

            // All entries granted: initLocation checks the permissions again and starts the
            // client.
            if (!b && grantResults.length > 0) {
                this.initLocation();
            }
        }
    }

    // 转义后放入 JS 单引号字符串
    private static String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled before quotes are escaped, so the backslash added for a quote is
        // not doubled again; O'Brien becomes O\'Brien. A null value reaches String.format and is
        // printed as null.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    private void setLocationSuccess(final String country, final String province, final String city, final String district) {
        // Each value goes inside single quotes, which is why escapeJs runs on it first.
        final String eval = String.format("window.callAndroid.onSetLocation('%s','%s','%s','%s')", escapeJs(country), escapeJs(province), escapeJs(city), escapeJs(district));
        // The script is evaluated on the GL thread, and any exception it throws is only printed.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(eval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setLocationFail(final String state) {
        // The state is inserted without quotes, so JavaScript receives the number 0 or 1.
        final String eval = String.format("window.callAndroid.onGetLocationFail(%s)", state);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(eval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void jumpSetting() {
        final String eval = String.format("window.callAndroid.onShowPermissions('location')");
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(eval);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
