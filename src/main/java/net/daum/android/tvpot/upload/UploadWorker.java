/*
 * Drives one video upload through the uploader library, then follows server-side encoding until it
 * ends. The constructor builds the upload request from the file path and login cookies and records
 * the starting status. start and reStart hand that request to an upload client with this object as
 * delegate, and stop cancels it. Library callbacks update the shared worker bean, the notifier and
 * observers, and every status change also rewrites the whole UploadManager list in preferences.
 * After the file transfer succeeds, PostWithUploadTask posts the metadata, polls encoding state
 * and finally removes the worker from the manager's list.
 */
package net.daum.android.tvpot.upload;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.dao.impl.VideoDaoImpl;
import net.daum.android.tvpot.download.UploadNotifier;
import net.daum.android.tvpot.model.MetaDataBean;
import net.daum.android.tvpot.model.OutputProcessResult;
import net.daum.android.tvpot.model.UploadResultBean;
import net.daum.android.tvpot.model.UploaderWorkerBean;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.VersionUtils;
import net.daum.mf.ex.login.impl.LoginCookieUtils;
import net.daum.mf.uploader.MobileUploaderLibrary;
import net.daum.mf.uploader.UploadClient;
import net.daum.mf.uploader.UploadClientDelegate;
import net.daum.mf.uploader.UploadData;
import net.daum.mf.uploader.UploadItem;

public class UploadWorker implements  UploadClientDelegate {


	private static final String TAG = "UploadWorker";

	/** 중복된 파일이 업로드 된 경우 */
	final int VIDEO_DUPLICATED_FILE = 101;

	/** 업로드 서버에 접속 실패 */
	final int CONNECT_FAIL_TO_UPLOADER_FARM = 400;

	/** 업로드 실패 (업로드 데이터가 없을 경우) */
	final int UPLOAD_FAIL_UPLOAD_DATA_IS_NULL = 401;

	/** 업로드 실패 (네트워크 단절일 경우) */
	final int UPLOAD_NETWORK_ERROR = 500;
	/**
	 * Milliseconds between encoding-state polls in PostWithUploadTask.
	 */
	private static final int ENCODING_CHECK_INTERVAL = 2000;
	
	public interface OnUploadListener{
		public void onUpdateStatus(Enums.UPLOAD_STATUS status, int percent);
		public void onProgressUpdate(int percent);
		public void onCancel();
		public void onFinish(UploadResultBean result);
	}

	private int workerId;					// 현재 워커 아이디
	/**
	 * The same object is given to the notifier and saved by UploadManager.saveUploadList, so
	 * status and progress set here show up in both.
	 */
	private UploaderWorkerBean workerBean;	// 현재 워커에 해당하는 셰어드 프리퍼런스 저장용 빈즈
	private Context context;				// 현재 컨텍스트

	private UploadData uploadData;			// 업로드 데이터
	/**
	 * Null until the first upload() and again after a successful transfer; stop() does nothing
	 * while it is null.
	 */
	private UploadClient uploadClient;		// 업로드 진행 및 취소를 위한 업로드 클라이언트

	/**
	 * Read once at construction and sent as the Cookie header on every start.
	 */
	private String cookies;					// 현재 로그인 쿠키정보

	/**
	 * Created with the constructing thread's looper; the background task posts UI-side updates
	 * through it.
	 */
	private Handler handler;				// 핸들러

	private UploadNotifier notifier;
	/**
	 * Set when the file transfer succeeds, before encoding starts.
	 */
	private boolean isUploadComplete;
	/**
	 * Assigned from the background task after the metadata post; UploadManager.getWorker finds
	 * workers by this value.
	 */
	private String vid;

	public UploadWorker( Context context, int workerId, MetaDataBean metaDataBean, String filePath, long thumbnailId, Enums.UPLOAD_STATUS status, int progressPercent) {
		this.context = context;
		this.workerId = workerId;
		workerBean = new UploaderWorkerBean(workerId,metaDataBean, filePath, thumbnailId,status, progressPercent);

		uploadData = new UploadData();
		// Created lazily in upload(), so a worker rebuilt from saved state holds no client until
		// it is started.
		uploadClient = null;

		UploadItem uploadItem = new UploadItem();
		uploadItem.setVideoPath(filePath);

		uploadData.setUploadItem(uploadItem);
		uploadData.setServiceName("tvpot");
		uploadData.setUploadUrl("https://uploader.example/controller/api/exclusive/v1_1/PrepareUpload.xml");

		cookies = LoginCookieUtils.getLoginCookies();

		handler = new Handler(); 
		
		notifier  = new UploadNotifier(context, workerId, metaDataBean, workerBean);
		
		// Persists the manager's list and notifies observers already during construction.
		updateWorkerStatus(status,progressPercent);
	
	}

	public int getWorkerId(){
		return workerId;
	}

	public UploaderWorkerBean getWorkerBean(){
		return workerBean;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
	}

	public boolean isUploadComplete() {
		return isUploadComplete;
	}

	/**
	 * 업로드를 시작한다.
	 */
	public void start(){
		upload();
	}

	/** 업로드 설정을 다시 지정하고 업로드를 시작한다. */
	public void reStart(){
		uploadData.setServiceName("tvpot");
		uploadData.setUploadUrl("https://uploader.example/controller/api/exclusive/v1_1/PrepareUpload.xml");
		upload();
	}

	/**
	 * 업로드를 시작하는 함수
	 */
	private void upload(){
		uploadData.setHeader("Cookie" ,cookies);

		// The client is kept across stop and restart, so a resumed upload reuses it.
		if(uploadClient == null){
			uploadClient = MobileUploaderLibrary.getInstance().newUploadClient();
		}

		uploadClient.startUpload(uploadData, this);
		// READY keeps the current progress, so a resumed upload shows the percent it had reached.
		updateWorkerStatus(Enums.UPLOAD_STATUS.READY, workerBean.getProgress_percent());
		notifier.start();
	}

	/**
	 * 업로드를 중지한다.
	 */
	public void stop(){
		// Before the first start this does nothing, so a worker rebuilt with PAUSE keeps that
		// status without touching any client.
		if(uploadClient!=null){
			uploadClient.cancelUpload();
			updateWorkerStatus(Enums.UPLOAD_STATUS.PAUSE, workerBean.getProgress_percent());
			notifier.cancel();
		}
	}

	/**
	 * 업로드 아이템의 UI를 업데이트 한다.
	 */
	public void updateView(Enums.UPLOAD_STATUS status, int progressPercent) {
		updateWorkerStatus(status,progressPercent);
	}


	private void updateWorkerStatus( Enums.UPLOAD_STATUS status ) {
		// Resets progress to 0; onPostExecute uses it for FAIL.
		updateWorkerStatus(status, 0);
	}

	/**
	 * 업로드 아이템의 상태를 업데이트 한다.
	 * @param status 업로드 상태
	 */
	private void updateWorkerStatus( Enums.UPLOAD_STATUS status, int progress ) {
		workerBean.setStatus(status);
		workerBean.setProgress_percent(progress);
		// Bean first, then save, then observers, so listeners read the state that was just stored.
		UploadManager.getInstance().saveUploadList();
		ObserverManager.getInstance().notifyUploadUpdateStatus(UploadWorker.this);
	}

	@Override
	public void onProgressChanged(UploadProgress uploadProgress) {
		int currentFileProgress = uploadProgress.getCurrentFileProgress();
		onProgressChanged(currentFileProgress);
	}
	
	/**
	 * The value is stored as the progress percent and is also used for encoding progress; it is
	 * not saved here, only at the next status change.
	 */
	public void onProgressChanged( int fileSize ) {
		workerBean.setProgress_percent(fileSize);
		notifier.progress(fileSize);
		ObserverManager.getInstance().notifyUploadUpdate(this);
	}

	@Override
	public void onErrorUpload(int errorCode) {
		Log.e(TAG,"onErrorUpload : " + errorCode);

		// Codes are forwarded to errorHandler so toasts and status changes run on the handler's
		// thread; code 300 only cancels the notification, and other codes change nothing.
		switch (errorCode) {
		case VIDEO_DUPLICATED_FILE:
			errorHandler.sendEmptyMessage(VIDEO_DUPLICATED_FILE);
			break;

		case CONNECT_FAIL_TO_UPLOADER_FARM:
			errorHandler.sendEmptyMessage(CONNECT_FAIL_TO_UPLOADER_FARM);
			break;

		case UPLOAD_FAIL_UPLOAD_DATA_IS_NULL:
			errorHandler.sendEmptyMessage(UPLOAD_FAIL_UPLOAD_DATA_IS_NULL);
			break;

		case UPLOAD_NETWORK_ERROR:
			errorHandler.sendEmptyMessage(UPLOAD_NETWORK_ERROR);
			break;
			
		case 300:
			notifier.cancel();
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onResultKeyReceived(String result) {
		Log.e(TAG,"onResultKeyReceived : " + result);
	}

	@Override
	public void onSuccessSendData() {
		Log.e(TAG,"onSuccessSendData");
	}


	/**
	 * A duplicated file only shows a toast and leaves the status as is; connection and network
	 * failures pause the worker so it can be restarted, while missing upload data marks it failed.
	 */
	final Handler errorHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 중복된 파일이 업로드 된 경우 
			case VIDEO_DUPLICATED_FILE:
				MessageUtil.showToast(context, "중복된 파일이 업로드 중입니다.",Toast.LENGTH_SHORT);
				break;

				// 업로드 서버에 접속 실패
			case CONNECT_FAIL_TO_UPLOADER_FARM:
				updateWorkerStatus(Enums.UPLOAD_STATUS.PAUSE, workerBean.getProgress_percent());
				notifier.cancel();
				break;

				// 업로드 데이터가 없는 경우
			case UPLOAD_FAIL_UPLOAD_DATA_IS_NULL:
				updateWorkerStatus(Enums.UPLOAD_STATUS.FAIL, workerBean.getProgress_percent());
				notifier.cancel();
				break;

				// 업로드 중 네트워크 연결이 끊킨경우
			case UPLOAD_NETWORK_ERROR:
				updateWorkerStatus(Enums.UPLOAD_STATUS.PAUSE, workerBean.getProgress_percent());
				notifier.cancel();
				break;
			}
		};
	};


	private void onFinish(Enums.UPLOAD_STATUS status, UploadResultBean result, boolean send){
		// Passing true removes it from the list without calling stop, then saves the list.
		UploadManager.getInstance().remove(workerId, true);
		if(send){
			ObserverManager.getInstance().notifyUploadComplete(UploadWorker.this,result);
		}
	}


	/**
	 * This overload does nothing; only the one-argument version drives completion.
	 */
	@Override
	public void onSuccessUpload(String resultUrl, String filePath) {
	}

	@Override
	public void onSuccessUpload(String resultUrl) {
		// 업로드 완료 (일단 업로드 클라이언트 삭제 처리)
		uploadClient = null;
		updateWorkerStatus(Enums.UPLOAD_STATUS.ENCODING, 100);
		MetaDataBean metaData = workerBean.getMeta_data_bean();
		isUploadComplete = true;
		PostWithUploadTask task = new PostWithUploadTask(resultUrl, metaData);
		if( VersionUtils.hasHoneycomb() ){
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);			
		}else{
			task.execute(this);
		}
	}

	/**
	 * 업로드 완료 후 비디오 메타정보를 서버에 전송한다.
	 * 전송 완료 후 엔코딩 상태를 2초단위로 질의해 완료가 될때까지 유지한다.
	 */
	private class PostWithUploadTask extends AsyncTask<UploadWorker, Void, String> {

		private String resultUrl;
		private MetaDataBean metaData;
		/**
		 * Kept so onPostExecute can pass the server's result to observers, since the task returns
		 * only the state string.
		 */
		private UploadResultBean result;
		
		public PostWithUploadTask(String result, MetaDataBean metaData){
			this.resultUrl = result;
			this.metaData = metaData;
		}

		@Override
		protected String doInBackground(UploadWorker... params) {
			UploadWorker uploadWorker = params[0];
			
			VideoDaoImpl dao = new VideoDaoImpl();
			try {
				result = dao.postWithUploaded(resultUrl,metaData);
				// A null result skips polling and returns null, which onPostExecute handles as a
				// silent cancel.
				if(result!=null){
					String resultVid = result.getVid();
					uploadWorker.setVid(resultVid);
					
					try {
						// The blog post is sent only for a positive category id; its errors are
						// swallowed so encoding monitoring continues.
						if( metaData.getBlogCateId() > 0 ){
							ClipDaoImpl clipDao = new ClipDaoImpl();
							clipDao.postBlog(resultVid, metaData.getContents(), metaData.getTitle(), result.getThrumbnail(),10, metaData.getBlogCateId(), metaData.getTags());							
						}
					} catch (Exception e) {
					}
					
					// 인코딩 상태 모니터링
					while( true ){
						final OutputProcessResult outputProcessInfo = dao.getOutputProcessInfo(resultVid);
						// A missing response or a blank state also ends the loop with null.
						if( outputProcessInfo == null )
							break;
						
						String state = outputProcessInfo.getState();
						if( StringUtils.isBlank(state) )
							break;
						
						if( VIDEO_OUTPUT_STATUS_DONE.equals(state) ){
							Thread.sleep(5000); // 5초간 대기한다. 
							return outputProcessInfo.getState();
						}

						// Any state starting with ERROR, such as ERROR_START or ERROR_ENCODING,
						// ends polling and is passed on.
						if( state.startsWith("ERROR") )
							return outputProcessInfo.getState();

						// 대기다..
						if( VIDEO_OUTPUT_STATUS_WAIT_FINISH.equals(outputProcessInfo.getState()) ){
							if(!VIDEO_OUTPUT_STATUS_WAIT_FINISH.equals(getStatus())){
								handler.post(new Runnable() {
									@Override
									public void run() {
										updateWorkerStatus(Enums.UPLOAD_STATUS.WAIT_FINISH, 100);
									}
								});
							}
						}
						// 인코딩 중..
						else if( VIDEO_OUTPUT_STATUS_PROCESSING.equals(outputProcessInfo.getState()) ){
							// Encoding percent goes to onProgressChanged on the handler's thread,
							// so the notifier shows encoding progress.
							handler.post(new Runnable() {
								@Override
								public void run() {
									onProgressChanged(outputProcessInfo.getProcess());
								}
							});
						}

						// States other than those handled above simply wait for the next poll.
						Thread.sleep(ENCODING_CHECK_INTERVAL);
					}
				}
			} catch (Exception e) {
				// Any exception, including an interrupted sleep, ends the task with null.
				e.printStackTrace();
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			
			// Example: "DONE" completes the notification, sets DONE at 100 and notifies observers;
			// "ERROR_ENCODING" sets FAIL with progress 0, shows an error and notifies with a null
			// result; null cancels the notification and removes the worker without notifying.
			if( VIDEO_OUTPUT_STATUS_DONE.equals(result) ){
				notifier.complete();
				updateWorkerStatus(Enums.UPLOAD_STATUS.DONE, 100);
				onFinish(Enums.UPLOAD_STATUS.DONE, this.result, true);
			}else{
				boolean send = false;
				if( StringUtils.isNotBlank(result) && result.startsWith("ERROR") ){
					updateWorkerStatus(Enums.UPLOAD_STATUS.FAIL);
					send = true;
					notifier.error();
				}else{
					notifier.cancel();
				}
					
				onFinish(Enums.UPLOAD_STATUS.FAIL, null, send);
			}
		}
		
	}
	
	/**
	 * Compared with the state string returned by getOutputProcessInfo.
	 */
	public static final String VIDEO_OUTPUT_STATUS_WAIT_FINISH = "WAIT_FINISH";
	public static final String VIDEO_OUTPUT_STATUS_PROCESSING = "PROCESSING";
	public static final String VIDEO_OUTPUT_STATUS_DONE = "DONE";
	public static final String VIDEO_OUTPUT_STATUS_ERROR_START = "ERROR_START";
	public static final String VIDEO_OUTPUT_STATUS_ERROR_ENCODING = "ERROR_ENCODING";

	Toast duplicatedFileTost;
}
