/*
 * Checks the payment call. With no payment app installed, JS is told to pay by URL. With one
 * installed, the order JSON is unpacked into an intent whose target class, request code and extras
 * depend on the app's version name.
 */
package com.quatetix.rummyhi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

public class PayTMTest extends AppTestBase {
    /**
     * Amount, MID, OrderID and TxnToken map to the amount field and the mid, orderid and txnToken
     * extras.
     */
    private static final String ORDER = "{\"Amount\":100,\"MID\":\"M1\",\"OrderID\":\"O1\",\"TxnToken\":\"T1\"}";

    private IntentForResult payWithPaytm(String version) {
        PackageInfo paytm = new PackageInfo();
        paytm.packageName = "net.one97.paytm";
        paytm.versionName = version;
        // The package must be installed before the call, because the call checks for it and reads
        // its version.
        shadowOf(activity.getPackageManager()).installPackage(paytm);
        MainActivity.callPayTM(ORDER);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void withoutPaytmJsPaysByUrl() {
        MainActivity.callPayTM(ORDER);
        assertEquals(List.of("window.callAndroid.onCallPayTMByURL()"), scripts());
    }

    @Test
    public void olderPaytmGetsSplashEntryWithBill() {
        IntentForResult started = payWithPaytm("8.5.9");
        // The older path uses request code 111 and puts everything in a "bill" bundle, with the
        // amount as the double 100.0.
        assertEquals(111, started.requestCode);
        assertEquals("net.one97.paytm.AJRJarvisSplash", started.intent.getComponent().getClassName());
        Bundle bill = started.intent.getBundleExtra("bill");
        assertEquals(100.0, bill.getDouble("nativeSdkForMerchantAmount"), 0);
        assertEquals("M1", bill.getString("mid"));
        assertEquals("O1", bill.getString("orderid"));
        assertEquals("T1", bill.getString("txnToken"));
    }

    @Test
    public void newerPaytmGetsPaymentActivity() {
        // "8.10.0" sorts before "8.5.9" as text, so the newer path is chosen here only if the
        // version parts are compared as numbers.
        IntentForResult started = payWithPaytm("8.10.0");
        assertEquals(110, started.requestCode);
        assertEquals("net.one97.paytm.AJRRechargePaymentActivity", started.intent.getComponent().getClassName());
        // On this path the amount is sent as the text "100.0", not as a double.
        assertEquals("100.0", started.intent.getStringExtra("price"));
        assertEquals("M1", started.intent.getStringExtra("mid"));
        assertEquals("O1", started.intent.getStringExtra("orderid"));
        assertEquals("T1", started.intent.getStringExtra("txnToken"));
    }
}
