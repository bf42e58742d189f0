/*
 * Callback that receives the result of a finished background task.
 */
package com.lantalia.embms.exp.listener;

public interface AsyncTaskCompleteListener<T> {
    public void onTaskComplete(T result);
}
