/*
 * Launches an installed payment app with the amount, merchant id, order id and transaction token
 * read from a JSON string. It picks between two launch intents by comparing the app's version name
 * with 8.6.0. When the app is not found, JavaScript is told to fall back to a URL flow. init must
 * be called before callPayTM, since both the version lookup and the launches use the stored
 * context and activity.
 */
package com.quatetix.rummyhi.payTM;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.quatetix.rummyhi.util.Util;

import org.json.JSONObject;

/**
 * paytm
 */

public class PayTMManager {

    private static PayTMManager mInstance;
    private Activity mActivity = null;
    private Context context = null;
    private static String TAG = "PayTMManager";
    /**
     * The newer launch path uses requestCode and the older path uses ActivityRequestCode, so
     * results can be told apart by code.
     */
    private int requestCode = 110;
    private int ActivityRequestCode = 111;
    public static PayTMManager getInstance() {
        if (null == mInstance) {
            mInstance = new PayTMManager();
        }

        return mInstance;
    }

    public void init(Activity activity, Context context) {
        this.context = context;
        this.mActivity = activity;
    }

    public void callPayTM(String data) {
        double amount = 0;
        String mid = "";
        String orderID = "";
        String txnToken = "";
        // Keys are read in order, so a missing key stops parsing there; earlier values stay, and
        // the rest keep their defaults of 0 and empty text.
        try {
            JSONObject extras = new JSONObject(data);
            amount = extras.getDouble("Amount");
            mid = extras.getString("MID");
            orderID = extras.getString("OrderID");
            txnToken = extras.getString("TxnToken");
        }
        catch (Exception e) {
        }

        String paytmVersion = this.getPaytmVersion();
        // Null means the package lookup failed; an empty version name is treated the same way.
        if (paytmVersion == null || paytmVersion.length() == 0) {
            Util.getInstance().callCocosJSFunc("window.callAndroid.onCallPayTMByURL()");
            return;
        }

        // Example: "8.5.2" skips the equal first segment, then compares 5 with 6 and gives -1, so
        // the older path is used; "8.6.1" gives 1 and uses the newer path.
        int result =  this.versionCompare(paytmVersion, "8.6.0");
        if (result < 0) {
            //小于目标版本
            this.minVersionJump(amount, mid, orderID, txnToken);
        }
        else {
            this.greaterVersionJump(amount, mid, orderID, txnToken);
        }
    }

    private String getPaytmVersion() {
        String appName = "net.one97.paytm";
        String paytmVersion = "";
        int flags = PackageManager.GET_CONFIGURATIONS;
        // The lookup holds the context's monitor, so lookups on the same context run one at a
        // time.
        synchronized (this.context) {
            try {
                PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(appName, flags);
                paytmVersion = pInfo.versionName;
            }
            catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }

        return paytmVersion;
    }

    /**
     *
     * @param version 设备版本
     * @param comparedVersion 目标版本
     */
    private int versionCompare(String version, String comparedVersion) {
        // An empty side counts as newer, which sends callPayTM to the newer path.
        if(TextUtils.isEmpty(version) || TextUtils.isEmpty(comparedVersion)){
            return 1;
        }
        String[] versionArr = version.split("\\.");
        String[] comparedVersionArr = comparedVersion.split("\\.");
        int idx = 0;
        // 跳过相同的段
        while(idx < versionArr.length && idx < comparedVersionArr.length && versionArr[idx].equalsIgnoreCase(comparedVersionArr[idx])){
            ++idx;
        }
        if (idx < versionArr.length && idx < comparedVersionArr.length) {
            // Differing segments must parse as integers, otherwise Integer.valueOf throws
            // NumberFormatException.
            return Integer.signum(Integer.valueOf(versionArr[idx]).compareTo(Integer.valueOf(comparedVersionArr[idx])));
        }
        // One version is a prefix of the other, so the longer one counts as newer; "8.6" against
        // "8.6.0" gives -1.
        return Integer.signum(versionArr.length - comparedVersionArr.length);
    }

    private void minVersionJump(double amount, String mid, String orderID, String txnToken) {
        Intent intent = new Intent();
        String launcherClassName = "net.one97.paytm.AJRJarvisSplash";

        Bundle bundle = new Bundle();
        // The older path passes the amount as a double inside a bundle stored under "bill".
        bundle.putDouble("nativeSdkForMerchantAmount", amount);
        bundle.putString("orderid", orderID);
        bundle.putString("txnToken", txnToken);
        bundle.putString("mid", mid);

        intent.setComponent(new ComponentName("net.one97.paytm", launcherClassName));
        intent.putExtra("paymentmode", 2);
        intent.putExtra("bill", bundle);
        this.mActivity.startActivityForResult(intent, ActivityRequestCode);
    }

    private void greaterVersionJump(double amount, String mid, String orderID, String txnToken) {
        Intent intent = new Intent();
        String launcherClassName = "net.one97.paytm.AJRRechargePaymentActivity";
        String launcherPckName = "net.one97.paytm";
        intent.setComponent(new ComponentName(launcherPckName, launcherClassName));

        intent.putExtra("paymentmode", 2);
        intent.putExtra("enable_paytm_invoke", true);
        intent.putExtra("paytm_invoke", true);
        // The newer path passes the amount as text, so 100 becomes "100.0".
        intent.putExtra("price", "" + amount);
        intent.putExtra("nativeSdkEnabled", true);
        intent.putExtra("orderid", orderID);
        intent.putExtra("txnToken", txnToken);
        intent.putExtra("mid", mid);

        this.mActivity.startActivityForResult(intent, this.requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
