/**
 * Stand-in for the messenger sign-in SDK class com.kakao.auth.Session, which can't be had. The
 * messenger's sign-in can't be reached here, so no session ever opens: open() tells each callback,
 * on the main thread, that opening failed, and there is no access token.
 */
package com.kakao.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {

	private static final Session currentSession = new Session();

	private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();

	public static Session getCurrentSession() {
		return currentSession;
	}

	public synchronized void addCallback(ISessionCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public synchronized void removeCallback(ISessionCallback callback) {
		callbacks.remove(callback);
	}

	public void open(Activity activity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				List<ISessionCallback> toCall;
				synchronized (Session.this) {
					toCall = new ArrayList<ISessionCallback>(callbacks);
				}
				for (ISessionCallback callback : toCall) {
					callback.onSessionOpenFailed(new KakaoException(KakaoException.ErrorType.AUTHORIZATION_FAILED,
							"messenger sign-in is not available"));
				}
			}
		});
	}

	public void close() {
	}

	public String getAccessToken() {
		return null;
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
