/*
 * Turns the game's JS requests for Facebook login and link sharing into SDK calls, and turns each
 * outcome into a script string posted through Util.callCocosJSFunc. initSdk builds the one
 * CallbackManager that both the login callback and the share dialog's callback hang on. These
 * callbacks fire only when the host activity forwards its results here. login either reports a
 * token the SDK already holds or starts the login screen. share parses a JSON argument into the
 * link content.
 */
package com.quatetix.rummyhi.fb;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.quatetix.rummyhi.util.Util;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Singleton over Facebook login and share. initSdk must run before any other call; results come
 * back through onActivityResult and reach JS as window.callAndroid callbacks.
 */
public class FacebookSdk {
    /**
     * Created on the first getInstance call and kept from then on; the activity and callback
     * objects below belong to this one instance.
     */
    private static FacebookSdk mInstace;
    private Activity mActivity;
    /**
     * Null until initSdk runs, so calling onActivityResult before initSdk throws a
     * NullPointerException.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;

    public static FacebookSdk getInstance() {
        if (null == mInstace) {
            mInstace = new FacebookSdk();
        }

        return mInstace;
    }

    public void initSdk(Activity activity) {
        mActivity = activity;
        callbackManager = CallbackManager.Factory.create();
        // Cancel and error send the same failure script, so JS cannot tell a user cancel from an
        // SDK error.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Goes through the same loginSuccess path as a reused token, so JS sees one
                // callback shape either way.
                loginSuccess(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Util.getInstance().callCocosJSFunc("window.callAndroid.onFacebookLoginFail()");
            }

            @Override
            public void onError(FacebookException error) {
                Util.getInstance().callCocosJSFunc("window.callAndroid.onFacebookLoginFail()");
            }
        });

        shareDialog = new ShareDialog(activity);
        // Share outcomes reach JS as a flag: 1 for success, 0 for both cancel and error.
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Util.getInstance().callCocosJSFunc("window.callAndroid.onFacebookShare(1)");
            }

            @Override
            public void onCancel() {
                Util.getInstance().callCocosJSFunc("window.callAndroid.onFacebookShare(0)");
            }

            @Override
            public void onError(FacebookException error) {
                Util.getInstance().callCocosJSFunc("window.callAndroid.onFacebookShare(0)");
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, neither the login callback nor the share callback registered in
        // initSdk ever fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A token that is still current is reported at once; otherwise Facebook's login starts.
     */
    public void login() {
        // Only null is tested, so any token the SDK still holds is reported without opening the
        // login screen; logout clears it.
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            loginSuccess(token);
            return;
        }
        // Asks only for public_profile; the answer comes back later through onActivityResult to
        // the callback registered in initSdk.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile"));
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    public void share(String data) {
        // Both fields default to "". getString throws on a missing key and the catch swallows it,
        // so fields read before the failure keep their values. For example, {"url":"u"} with no
        // quote leaves url "u" and quote "".
        String url = "";
        String quote = "";
        try {
            JSONObject extras = new JSONObject(data);
            url = extras.getString("url");
            quote = extras.getString("quote");
        }
        catch (Exception e) {
        }

        // On malformed input the dialog is still shown, with an empty Uri and an empty quote.
        shareDialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(url)).setQuote(quote).build());
    }

    private void loginSuccess(AccessToken token) {
        // For example, user id u1 and token tok1 produce
        // window.callAndroid.onFacebookLogin('u1','tok1').
        Util.getInstance().callCocosJSFunc("window.callAndroid.onFacebookLogin('%s','%s')", token.getUserId(), token.getToken());
    }
}
