package net.daum.android.tvpot.upload;

import android.content.SharedPreferences;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.model.UploaderWorkerBean;
import net.daum.android.tvpot.utils.ObjectSerializer;

public class UploadManager {
	private static UploadManager instance;

	/**
	 * Insertion order is kept and is the order persisted by saveUploadList.
	 */
	public List<UploadWorker> uploadWorkerList = new ArrayList<UploadWorker>();

	/**
	 * 업로드 매니저 인스턴스를 반환한다.
	 * @return UploadManager UploadManager 인스턴스를 반환한다.
	 */
	public static UploadManager getInstance() {
		if (instance == null) {
			synchronized (UploadManager.class) {
				if (instance == null)
					instance = new UploadManager();
			}
		}
		return instance;
	}

	@Override
	public void finalize() {
	}

	/**
	 * 업로드 매니저에 관리 되고 있는 업로드 워커의 수를 반환한다.
	 * @return int 업로드 매니저에 관리 되고 있는 업로드 워커의 수를 반환한다.
	 */
	public int getUploadWorkerListSize() {
		return uploadWorkerList != null ? uploadWorkerList.size() : 0;
	}

	/**
	 * 업로드 매니저에 관리 되고 있는 업로드 워커리스트를 반환한다.
	 * @return List<UploadWorker> 업로드 매니저에 관리 되고 있는 업로드 워커리스트를 반환한다.
	 */
	public List<UploadWorker> getUploadWorkerList() {
		return uploadWorkerList;
	}

	/**
	 * 업로드 워커를 업로드 매니저에 추가한다.
	 * @param uploadWorker
	 */
	public void add(UploadWorker uploadWorker) {
		if (uploadWorker != null) {
			for (UploadWorker worker : uploadWorkerList) {
				// A worker whose id is already listed is ignored; the first one registered stays.
				if (worker.getWorkerId() == uploadWorker.getWorkerId()) {
					return;
				}
			}
			uploadWorkerList.add(uploadWorker);
		}
	}

	/**
	 * 해당 아이디를 가진 업로드 워커를 업로드 매니저에서 삭제한다.
	 * @param workerId
	 */
	public void remove(int workerId) {
		remove(workerId, false);
	}

	/**
	 * 해당 아이디를 가진 업로드 워커를 업로드 매니저에서 삭제한다.
	 * @param workerId
	 * @param onlyListRemove true 일경우 리스트에서만 삭제 false일 경우 워커 자체를 중지한다.
	 */
	public void remove(int workerId, boolean onlyListRemove) {

		int deleteWorkerId = -1;

		// Keeps the last matching index. add rejects duplicate ids, so normally there is at most
		// one match.
		for (int workerCount = 0; workerCount < uploadWorkerList.size(); workerCount++) {
			UploadWorker worker = uploadWorkerList.get(workerCount);
			if (worker.getWorkerId() == workerId) {
				deleteWorkerId = workerCount;
			}
		}

		if (deleteWorkerId > -1) {
			try {

				// With onlyListRemove the worker is only dropped from the list and keeps running;
				// the worker calls this itself when it finishes.
				if (!onlyListRemove)
					uploadWorkerList.get(deleteWorkerId).stop();

				uploadWorkerList.remove(deleteWorkerId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Saved even when no worker matched.
		saveUploadList();
	}

	/**
	 * 업로드 리스트를 셰어드 프리 퍼런스에서 복원한다.
	 */
	public void loadUploadList() {
		SharedPreferences pref = TvpotApplication.getInstance().getApplicationContext()
				.getApplicationContext().getSharedPreferences("UPLOAD_LIST", 0);

		List<UploaderWorkerBean> workerBeanList = new ArrayList<UploaderWorkerBean>();

		try {
			// A missing key falls back to a serialized empty list, so the first launch yields an
			// empty list. On IOException the list also stays empty.
			workerBeanList = (ArrayList<UploaderWorkerBean>) ObjectSerializer.deserialize(pref
					.getString("UPLOAD_WORKER", ObjectSerializer.serialize(new ArrayList<UploaderWorkerBean>())));
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (UploaderWorkerBean uploaderWorkerBean : workerBeanList) {
			// Finished uploads are not restored; every other entry comes back as PAUSE with its
			// stored progress. Each UploadWorker constructor calls saveUploadList, so during this
			// loop the stored list is rewritten with the workers added so far.
			if(Enums.UPLOAD_STATUS.DONE!=uploaderWorkerBean.getStatus()){
				UploadWorker worker = new UploadWorker(TvpotApplication
						.getInstance().getApplicationContext(),
						uploaderWorkerBean.getWorker_id(), uploaderWorkerBean
								.getMeta_data_bean(), uploaderWorkerBean
								.getFile_path(), uploaderWorkerBean
								.getThumbnail_id(), Enums.UPLOAD_STATUS.PAUSE,
								uploaderWorkerBean.getProgress_percent());
				
				worker.stop();
				add(worker);	
			}
		}

	}

	/**
	 * 현재 업로드 워커 리스트를 셰어드 프리 퍼런스에 저장한다.
	 */
	public void saveUploadList() {

		ArrayList<UploaderWorkerBean> workerBeanList = new ArrayList<UploaderWorkerBean>();

		for (UploadWorker worker : uploadWorkerList) {
			UploaderWorkerBean workerBean = worker.getWorkerBean();
			workerBeanList.add(workerBean);
		}

		SharedPreferences pref = TvpotApplication.getInstance()
				.getApplicationContext().getApplicationContext()
				.getSharedPreferences("UPLOAD_LIST", 0);

		SharedPreferences.Editor editor = pref.edit();

		try {
			editor.putString("UPLOAD_WORKER",
					ObjectSerializer.serialize(workerBeanList));
		} catch (IOException e) {
			e.printStackTrace();
		}

		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * 업로드 매니저에서 관리중인 업로드 워커들의 UI를 업데이트 한다.
	 */
	public void updateView() {

		for (UploadWorker worker : uploadWorkerList) {
			try {
				worker.updateView(worker.getWorkerBean().getStatus(), worker
						.getWorkerBean().getProgress_percent());	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/** 모든 업로드 관련 객체를 삭제한다.*/
	public void removeAll() {
		stopAll();
		if(uploadWorkerList!=null&&uploadWorkerList.size() > 0)uploadWorkerList.clear();
		saveUploadList();
	}

	/**
	 * 현재 업로드 리스트를 중지한다.
	 */
	public void stopAll(){
		if(uploadWorkerList!=null){
			for (UploadWorker worker : uploadWorkerList) {
				worker.stop();
			}
		}
	}

	/**
	 * 중복 업로드 여부를 체크한다.
	 * @param filePath 체크할 업로드 파일 패스
	 * @return 중복 업로드면 true 아니면 false
	 */
	public boolean isDuplicatedUploadFile(String filePath){
		boolean isDuplicatedUploadFile = false;

		for(UploadWorker worker : uploadWorkerList){
			// Matches the exact stored path regardless of status, so paused or failed entries
			// still count as duplicates.
			if(worker.getWorkerBean().getFile_path().equals(filePath)){
				isDuplicatedUploadFile = true;
				break;
			}
		}

		return isDuplicatedUploadFile;
	}
	
	public UploadWorker getWorker(String vid){
		for(UploadWorker worker : uploadWorkerList){
			String cur_vid = worker.getVid();
			if(StringUtils.isNotBlank(cur_vid) && cur_vid.equals(vid)){
				return worker;
			}
		}
		return null;
	}

}
