/*
 * Callback that receives the result of a finished background task.
 */
package net.daum.PotPlayer.eMBMS.galtenex;

public interface AsyncTaskCompleteListener<T> {
  public void onTaskComplete(T result);
}
