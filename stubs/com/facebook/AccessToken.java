/*
 * Stand-in for Facebook's access token (plain stand-in: a sign-in service): the current token is
 * kept for this run of the app until logout.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() { return current; }
    public static void setCurrentAccessToken(AccessToken token) { current = token; }

    public String getToken() { return token; }
    public String getUserId() { return userId; }
}
