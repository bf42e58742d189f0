/*
 * Acts as an event hub: a lazily created singleton holds one Observable per area (subscriptions,
 * comments, downloads, uploads, playlists, login, dibs-on). Each notify method packs an action
 * code and a payload into ObserverData and pushes it through that area's watcher. Observers
 * register on the watcher they get from the matching getter and receive the ObserverData as their
 * update argument. One watcher can carry several actions, so observers switch on getAction before
 * reading getData, whose element types depend on the action.
 */
package net.daum.android.tvpot.observer;

import java.util.Observable;

import net.daum.android.tvpot.model.CommentBean;
import net.daum.android.tvpot.model.MetaDataBean;
import net.daum.android.tvpot.model.UploadResultBean;
import net.daum.android.tvpot.upload.UploadWorker;

public class ObserverManager {
	
	/**
	 * Set once by getInstance and never reset.
	 */
	private static ObserverManager instance;
	
	// 구독 관련 액션
	public static final int ACTION_SUBSCRIPTION_UPDATE = 50;
	/**
	 * Codes are unique across all groups, so a listener on several watchers can still tell events
	 * apart; these three all travel on the subscription watcher.
	 */
	public static final int ACTION_SUBSCRIPTION_CLIP_UPDATE = 51;
	public static final int ACTION_FAVORITE_PROGRAM_UPDATE = 52;
	
	// 덧글 관련 액션
	public static final int ACTION_ADD = 1;
	/**
	 * Delete carries the removed item's position as an Integer, while add carries the CommentBean.
	 */
	public static final int ACTION_DELETE = 2;
	
	// 다운로드 관련 액션
	public static final int ACTION_DOWNLOAD_UPDATE = 10;
	public static final int ACTION_DOWNLOAD_COMPLETE = 11;
	public static final int ACTION_DOWNLOAD_CANCEL = 12;
	public static final int ACTION_DOWNLOAD_ERROR = 13;
	
	// 업로드 관련 액션
	public static final int ACTION_UPLOAD_UPDATE = 20;
	public static final int ACTION_UPLOAD_UPDATE_STATUS = 21;
	public static final int ACTION_UPLOAD_COMPLETE = 22;
	public static final int ACTION_UPLOAD_ERROR = 23;
	public static final int ACTION_UPLOAD_CANCEL = 24;
	public static final int ACTION_UPLOAD_EDIT = 25; // 업로드 정보 최신화
	
	// 플레이리스트 관련 액션
	public static final int ACTION_PLAYLIST_ADD = 30; // 플레이리스트 생성
	public static final int ACTION_PLAYLIST_PUT_CLIP = 31; // 클립을 플레이리스트에 추가
	
	// 로그인 관련 액션
	public static final int ACTION_LOGIN_CHANGE = 40;
	
	// 찜온 갱신 액션
	public static final int ACTION_DIBSON_UPDATE = 60;
	
	/**
	 * 싱글턴 형태로 리턴
	 * @return instance
	 */
	public static ObserverManager getInstance() {		
		// In this double-checked creation, the outer test skips locking once the instance exists,
		// and the inner test stops two threads that both passed the outer test from each creating
		// an instance.
		if (instance == null) {
			synchronized (ObserverManager.class) {
				if (instance == null) {
					instance = new ObserverManager();
				}
			} // end synchronized
		}
		return instance;
	}
	
	/* observes */
	// 구독작업
	private Watcher subscriptionWatcher;
	// 덧글 작업
	private Watcher commentWatcher;
	// 다운로드 작업
	private Watcher downloadWatcher;
	// 업로드 작업
	private Watcher uploadWatcher;
	// 플레이리스트 작업
	private Watcher playlistWatcher;
	// 로그인 작업
	private Watcher loginWatcher;
	// 찜온 작업
	private Watcher dibsonWatcher;
	
	// getter
	public Watcher getSubscriptionWather() {
		// Each getter creates its watcher on first use, so notifiers and observers of the same
		// area share one object.
		if (subscriptionWatcher == null) {
			subscriptionWatcher = new Watcher();
		}
		return subscriptionWatcher;
	}
	
	public Watcher getCommentWatcher() {
		if (commentWatcher == null) {
			commentWatcher = new Watcher();
		}
		return commentWatcher;
	}
	
	public Watcher getDownloadWatcher() {
		if (downloadWatcher == null) {
			downloadWatcher = new Watcher();
		}
		return downloadWatcher;
	}
	
	public Watcher getUploadWatcher() {
		if (uploadWatcher == null) {
			uploadWatcher = new Watcher();
		}
		return uploadWatcher;
	}
	
	public Watcher getPlaylistWatcher() {
		if (playlistWatcher == null) {
			playlistWatcher = new Watcher();
		}
		return playlistWatcher;
	}
	
	public Watcher getLoginWatcher() {
		if (loginWatcher == null) {
			loginWatcher = new Watcher();
		}
		return loginWatcher;
	}
	
	public Watcher getDibsonWatcher() {
		if (dibsonWatcher == null) {
			dibsonWatcher = new Watcher();
		}
		return dibsonWatcher;
	}
	
	// 덧글 일 때
	public void notifyCommentAdd(CommentBean commentBean) {
		ObserverData<CommentBean> observerData = new ObserverData<CommentBean>();
		observerData.setAction(ACTION_ADD);
		observerData.setData(commentBean);
		getCommentWatcher().act(observerData);
	}
	public void notifyCommentDelete(int position) {
		ObserverData<Integer> observerData = new ObserverData<Integer>();
		observerData.setAction(ACTION_DELETE);
		observerData.setData(position);
		getCommentWatcher().act(observerData);
	}
	
	// 구독업데이트
	public void notifySubscriptionUpdate() {
		// setData is never called, so getData returns null for all three subscription actions.
		ObserverData<Void> observerData = new ObserverData<Void>();
		observerData.setAction(ACTION_SUBSCRIPTION_UPDATE);
		getSubscriptionWather().act(observerData);
	}
	
	public void notifySubscriptionClipUpdate() {
		ObserverData<Void> observerData = new ObserverData<Void>();
		observerData.setAction(ACTION_SUBSCRIPTION_CLIP_UPDATE);
		getSubscriptionWather().act(observerData);
	}
	
	/**
	 * Favorite-program updates share the subscription watcher, so its observers also see
	 * subscription events.
	 */
	public void notifyFavoriteProgramUpdate() {
		ObserverData<Void> observerData = new ObserverData<Void>();
		observerData.setAction(ACTION_FAVORITE_PROGRAM_UPDATE);
		getSubscriptionWather().act(observerData);
	}
			
	// 다운로드 매니저 관련 (다운로드)
	public void notifyDownloadUpdate(String vid, int progress, long filesize) {
		// The payload is three strings in order: vid, progress and file size; for example,
		// progress 40 and size 1000 give [vid, "40", "1000"].
		ObserverData<String> observerData = new ObserverData<String>();
		observerData.setAction(ACTION_DOWNLOAD_UPDATE);
		observerData.setData(vid, String.valueOf(progress), String.valueOf(filesize));
		getDownloadWatcher().act(observerData);
	}
	public void notifyDownloadComplete(String vid) {
		// Complete, cancel and fail each send only the vid and are told apart by the action code
		// alone.
		ObserverData<String> observerData = new ObserverData<String>();
		observerData.setAction(ACTION_DOWNLOAD_COMPLETE);
		observerData.setData(vid);
		getDownloadWatcher().act(observerData);
	}
	public void notifyDownloadCancel(String vid) {
		ObserverData<String> observerData = new ObserverData<String>();
		observerData.setAction(ACTION_DOWNLOAD_CANCEL);
		observerData.setData(vid);
		getDownloadWatcher().act(observerData);
	}
	public void notifyDownloadFail(String vid) {
		ObserverData<String> observerData = new ObserverData<String>();
		observerData.setAction(ACTION_DOWNLOAD_ERROR);
		observerData.setData(vid);
		getDownloadWatcher().act(observerData);
	}
	
	// 업로드 매니저 관련 (업로드)
	public void notifyUploadUpdate(UploadWorker worker) {
		// Upload events use Object arrays so mixed types fit: the worker alone here, worker and
		// result on complete, and clip id and metadata on edit.
		ObserverData<Object> observerData = new ObserverData<Object>();
		observerData.setAction(ACTION_UPLOAD_UPDATE);
		observerData.setData(worker);
		getUploadWatcher().act(observerData);
	}
	public void notifyUploadUpdateStatus(UploadWorker worker) {
		ObserverData<Object> observerData = new ObserverData<Object>();
		observerData.setAction(ACTION_UPLOAD_UPDATE_STATUS);
		observerData.setData(worker);
		getUploadWatcher().act(observerData);
	}
	public void notifyUploadComplete(UploadWorker worker, UploadResultBean result) {
		ObserverData<Object> observerData = new ObserverData<Object>();
		observerData.setAction(ACTION_UPLOAD_COMPLETE);
		observerData.setData(worker, result);
		getUploadWatcher().act(observerData);
	}
	public void notifyUploadCancel(UploadWorker worker) {
		ObserverData<Object> observerData = new ObserverData<Object>();
		observerData.setAction(ACTION_UPLOAD_CANCEL);
		observerData.setData(worker);
		getUploadWatcher().act(observerData);
	}
	// 업로드 정보 최신화
	public void notifyUploadEdit(int clipid, MetaDataBean uploadMetaData) {
		ObserverData<Object> observerData = new ObserverData<Object>();
		observerData.setAction(ACTION_UPLOAD_EDIT);
		// clipid is boxed to Integer as element 0, and the metadata is element 1.
		observerData.setData(clipid, uploadMetaData);
		getUploadWatcher().act(observerData);
	}
	
	// 플레이리스트 업데이트
	public void notifyPlaylistAdd(int playlistId, String name) {
		ObserverData<Object> observerData = new ObserverData<Object>();
		observerData.setAction(ACTION_PLAYLIST_ADD);
		observerData.setData(playlistId, name);
		getPlaylistWatcher().act(observerData); 
	}
	public void notifyPlaylistPutClip() {
		ObserverData<Object> observerData = new ObserverData<Object>();
		// There is no payload, so getData returns null and the action code is the only signal.
		observerData.setAction(ACTION_PLAYLIST_PUT_CLIP);
		getPlaylistWatcher().act(observerData); 
	}
	
	// 로그인 업데이트
	public void notifyLoginChange() {
		ObserverData<Void> observerData = new ObserverData<Void>();
		observerData.setAction(ACTION_LOGIN_CHANGE);
		getLoginWatcher().act(observerData); 
	}
	
	// 찜온 업데이트
	public void notifyDibsonUpdate(int clipid, boolean isRegistedDibsOn) {
		ObserverData<Object> observerData = new ObserverData<Object>();
		observerData.setAction(ACTION_DIBSON_UPDATE);
		// Element 0 is the boxed clip id, and element 1 is the boxed isRegistedDibsOn flag.
		observerData.setData(clipid, isRegistedDibsOn);
		getDibsonWatcher().act(observerData); 
	}
	
	/**
	 * Subclassing gives access to Observable's protected setChanged, which act needs.
	 */
	public static class Watcher extends Observable {
		/**
		 * 주어진 Data 와 behavior(action)을 observer 들에게 전달한다.
		 * @param observerData
		 */
		public synchronized void act(ObserverData<?> observerData) {
			// notifyObservers does nothing unless the changed flag is set, and it clears the flag
			// afterwards, so each act must set it first; synchronized keeps the set and the notify
			// of one call together.
			setChanged();
			// Observers run their update on the thread that called the notify method.
			notifyObservers(observerData);
		}
	}
	
	@SuppressWarnings("hiding")
	public static class ObserverData<DATA> {
		private int action;
		private DATA[] data;
		public int getAction() {
			return action;
		}
		public void setAction(int action) {
			this.action = action;
		}
		public DATA[] getData() {
			return data;
		}
		/**
		 * Called with no arguments, data becomes an empty array; if setData is never called, data
		 * stays null.
		 */
		public void setData(DATA ... data) {
			this.data = data;
		}
	}
	
}
