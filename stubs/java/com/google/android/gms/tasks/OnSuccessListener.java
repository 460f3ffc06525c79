/*
 * Stand-in for Google Play services' OnSuccessListener: told the result of a Task that succeeded.
 */
package com.google.android.gms.tasks;

/**
 * Called with the task's result once it has succeeded.
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
