/*
 * Stand-in for Facebook's error (plain stand-in: a sign-in service).
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
