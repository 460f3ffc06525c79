/*
 * Stand-in for Google Play services' Task: here every task is complete when it is made, with its
 * result. Listeners run on the main looper, as the real ones do.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

/**
 * The result of an asynchronous call of the services, already complete.
 */
public class Task<TResult> {

    private final TResult result;

    /**
     * Makes a task complete with the given result (how the stand-ins hand out their results).
     */
    public Task(TResult result) {
        this.result = result;
    }

    public TResult getResult() {
        return result;
    }

    /**
     * Posts the listener's onComplete(this) to the main looper and returns this task.
     */
    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /**
     * Posts the listener's onSuccess(result) to the main looper and returns this task.
     */
    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(result);
            }
        });
        return this;
    }
}
