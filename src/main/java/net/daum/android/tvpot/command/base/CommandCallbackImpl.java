/*
 * No-op CommandCallback returning false everywhere, so a subclass overrides only the events it
 * needs.
 */
package net.daum.android.tvpot.command.base;

public class CommandCallbackImpl<D> implements CommandCallback<D> {
	@Override
	public boolean onSuccess(D data) {
		return false;
	}

	@Override
	public boolean onFailed(Exception e) {
		return false;
	}

	@Override
	public boolean onStartLoading() {
		return false;
	}

	@Override
	public boolean onStopLoading() {
		return false;
	}

	@Override
	public boolean onFinish() {
		return false;
	}
}
