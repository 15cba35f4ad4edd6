/*
 * Stand-in for Facebook's result callback (plain stand-in: a sign-in service).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);
    void onCancel();
    void onError(FacebookException error);
}
