/*
 * Events a Command reports during one load; Command ignores every boolean returned.
 */
package net.daum.android.tvpot.command.base;

public interface CommandCallback<D> {
	boolean onSuccess(D data);
	boolean onFailed(Exception e);
	boolean onStartLoading();
	boolean onStopLoading();
	boolean onFinish();
}
