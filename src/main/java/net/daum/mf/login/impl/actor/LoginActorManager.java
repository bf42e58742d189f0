package net.daum.mf.login.impl.actor;

import java.util.concurrent.atomic.AtomicReference;

/**
 * 현재 진행중인 LoginActor 인스턴스를 관리하는 클래스. 주 사용처는 LoginActor의 cancel등록 및 해지
 */
public class LoginActorManager {
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile LoginActorManager sInstance;
	private AtomicReference<LoginActor> mCurrentActor;

	public static LoginActorManager getInstance() {
		if (sInstance == null) {
			synchronized (LoginActorManager.class) {
				if (sInstance == null) {
					LoginActorManager temp = new LoginActorManager();
					sInstance = temp;
				}
			}
		}
		return sInstance;
	}

	public LoginActorManager() {
		mCurrentActor = new AtomicReference<LoginActor>();
	}

	/**
	 * 현재 진행중인 로그인 작업을 취소한다.
	 */
	public void cancelCurrentActor() {
		LoginActor currentActor = mCurrentActor.getAndSet(null);
		if (currentActor != null) {
			// The reference is cleared before cancel(), so a later call does not cancel the same
			// actor again.
			currentActor.cancel();
		}
	}

	/**
	 * 현재 진행중인 LoginActor를 등록한다.
	 */
	public void setCurrentActor(LoginActor loginActor) {
		mCurrentActor.set(loginActor);
	}

}
