/*
 * Stand-in for Firebase's messaging service (plain stand-in: FCM is a push server): a Service
 * that no push ever reaches.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
