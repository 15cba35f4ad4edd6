package com.quatetix.rummyhi.google;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Firebase push service declared in the manifest. MainActivity sets the static context before it
 * asks for the token.
 */
public class FcmMessagService extends FirebaseMessagingService {
    public static Context context;
}
