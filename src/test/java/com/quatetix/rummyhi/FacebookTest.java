/*
 * Runs FacebookSdk through MainActivity's static calls and answers the SDK's screens with fake
 * results through the shadow activity; those results travel through onActivityResult to the
 * registered callbacks. Each test starts logged out, so a token left by an earlier run cannot
 * bypass the login screen.
 */
package com.quatetix.rummyhi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

public class FacebookTest extends AppTestBase {
    @Before
    public void loggedOut() {
        MainActivity.facebookLogout();
    }

    private void answer(int resultCode, Intent data) {
        // Takes the next screen started for a result and sends it the given result, as the real
        // screen would.
        IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void loginSucceedsThenReusesTokenUntilLogout() {
        MainActivity.facebookLogin();
        // The access_token and user_id extras become the SDK's token, so JS gets 'u1','tok1'.
        answer(Activity.RESULT_OK, new Intent().putExtra("access_token", "tok1").putExtra("user_id", "u1"));
        assertEquals(List.of("window.callAndroid.onFacebookLogin('u1','tok1')"), scripts());

        MainActivity.facebookLogin();
        // With a current token, the second login starts no screen and repeats the first script.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(2, scripts().size());
        assertEquals(scripts().get(0), scripts().get(1));

        MainActivity.facebookLogout();
        MainActivity.facebookLogin();
        IntentForResult again = shadowOf(activity).peekNextStartedActivityForResult();
        // After logout, login opens the screen again and asks only for public_profile.
        assertEquals(List.of("public_profile"), again.intent.getStringArrayListExtra("permissions"));
    }

    @Test
    public void loginCancelOrNoTokenFails() {
        MainActivity.facebookLogin();
        answer(Activity.RESULT_CANCELED, null);
        MainActivity.facebookLogin();
        // An OK result carrying no token extras also ends in the failure script, the same one a
        // cancel gives.
        answer(Activity.RESULT_OK, new Intent());
        assertEquals(List.of("window.callAndroid.onFacebookLoginFail()", "window.callAndroid.onFacebookLoginFail()"), scripts());
    }

    @Test
    public void shareOpensDialogForLinkAndReportsResult() {
        MainActivity.facebookShare("{\"url\":\"https://example.com/join\",\"quote\":\"Play with me\"}");
        IntentForResult share = shadowOf(activity).peekNextStartedActivityForResult();
        assertEquals("https://example.com/join", share.intent.getStringExtra("url"));
        assertEquals("Play with me", share.intent.getStringExtra("quote"));
        answer(Activity.RESULT_OK, null);
        // With no quote key, share still opens the dialog with the quote left "".
        MainActivity.facebookShare("{\"url\":\"https://example.com/join\"}");
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(List.of("window.callAndroid.onFacebookShare(1)", "window.callAndroid.onFacebookShare(0)"), scripts());
    }
}
