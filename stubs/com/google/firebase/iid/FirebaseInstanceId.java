/*
 * Stand-in for Firebase's instance id (plain stand-in: FCM is a push server and needs Google Play
 * services): the id and token are made once for this run of the app; no server is asked.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;
    private final InstanceIdResult result;

    private FirebaseInstanceId() {
        String id = UUID.randomUUID().toString();
        result = new InstanceIdResult(id, id + ":" + UUID.randomUUID());
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(result, null);
    }
}
