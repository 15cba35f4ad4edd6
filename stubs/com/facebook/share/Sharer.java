/*
 * Stand-in for Facebook's sharer (plain stand-in: a sign-in service).
 */
package com.facebook.share;

public interface Sharer {
    class Result {
    }
}
