/*
 * Generic callback that receives either a typed result or an exception.
 */
package net.daum.android.tvpot.command.callbacks;

public interface CommandCallback<T> {
	public abstract void onSuccess(T result);
	public abstract void onError(Exception e);
}
