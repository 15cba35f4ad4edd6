/*
 * Stand-in for Firebase's instance id result (plain stand-in: FCM is a push server).
 */
package com.google.firebase.iid;

public class InstanceIdResult {
    private final String id;
    private final String token;

    InstanceIdResult(String id, String token) {
        this.id = id;
        this.token = token;
    }

    public String getId() { return id; }
    public String getToken() { return token; }
}
