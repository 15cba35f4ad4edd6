/*
 * Stand-in for Google Play services' task listener (plain stand-in: Play services are not on this device).
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
