/*
 * Lists the user's own uploaded clips, combining uploads still running on the device with pages of
 * clips fetched from the server. Creating the view makes the list editable, adds a top button that
 * opens an upload dialog, and registers this fragment with the upload watcher; destroying the view
 * unregisters it. loadList fetches each page, and page 1 also puts local unfinished uploads at the
 * top. Observer callbacks from the watcher then edit rows in place or forward upload progress,
 * status and completion to the adapter. Deleting checked rows either removes the local upload
 * worker or sends the clip ids to the server.
 */
package net.daum.android.tvpot.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.adapter.UploadListAdapter;
import net.daum.android.tvpot.command.DeleteClipCommand;
import net.daum.android.tvpot.command.PotClipListCommand;
import net.daum.android.tvpot.command.PotCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.dialog.UploadSelectDialog;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.MetaDataBean;
import net.daum.android.tvpot.model.UploadClipBean;
import net.daum.android.tvpot.model.UploadResultBean;
import net.daum.android.tvpot.model.UploaderWorkerBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.upload.UploadManager;
import net.daum.android.tvpot.upload.UploadWorker;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.view.EmptyMessageView;

public class UploadListFragment extends BaseListFragment<ClipBean> implements Observer {
	public static String TAG = UploadListFragment.class.getSimpleName();

	public static Fragment newInstance() {
		return new UploadListFragment();
	}

	private UploadSelectDialog uploadDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setEditable(true);
		View contentView = super.onCreateView(inflater, container, savedInstanceState);

		snbView.setBtn2("업로드", R.drawable.tvpot_ico_upload_top, 0);
		snbView.setBtn2ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is built on the first click and reused by later clicks while the view
				// lives.
				if (uploadDialog == null) {
					uploadDialog = new UploadSelectDialog(getActivity());
				}
				uploadDialog.show();
				TiaraTrackUtil.trackVodMy(UploadListFragment.this, "upload_add_btn");
			}
		});

		// Registration is undone in onDestroyView. Until then, update() receives every upload
		// watcher notification, including ones for clips outside the loaded page.
		ObserverManager.getInstance().getUploadWatcher().addObserver(this);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The command needs an attached activity and loader manager, so nothing is requested once
		// the fragment is detached.
		if (isAdded()) {
			PotCommand command = new PotCommand(getActivity());
			command.setCallback(new CommandCallbackImpl<Pot_v1_0_get>() {
				@Override
				public boolean onSuccess(Pot_v1_0_get result) {
					// The count shown comes from the server's total clip count, because
					// getSnbCount always supplies 0.
					setSnbCount(result.getPot_bean().getTotal_clip_cnt());
					return true;
				}
			});
			command.load(getLoaderManager(), R.id.loader_pot, null);
		}

	}

	@Override
	protected String getPageName() {
		return "my_upload_list";
	}

	@Override
	public void onDestroyView() {
		// The dialog is dismissed and its reference cleared only when it is showing. A hidden
		// dialog object is kept.
		if (uploadDialog != null) {
			if (uploadDialog.isShowing()) {
				uploadDialog.dismiss();
				uploadDialog = null;
			}
		}

		// Deregistering before the base teardown stops update() from touching the adapter after
		// the view is gone.
		ObserverManager.getInstance().getUploadWatcher().deleteObserver(this);
		super.onDestroyView();
	}

	/**
	 * Builds placeholder rows for uploads that are not yet complete, titled from each worker's
	 * metadata.
	 */
	private List<ClipBean> loadUploadingList() {
		List<ClipBean> list = new ArrayList<ClipBean>();

		UploadManager.getInstance().loadUploadList();
		List<UploadWorker> mlist = UploadManager.getInstance().getUploadWorkerList();
		// Reverses the manager's returned list in place, so rows appear in the opposite of the
		// manager's order.
		Collections.reverse(mlist);

		// For example, three workers of which one is complete give two UploadClipBean rows. If all
		// are complete, the list is empty.
		for (UploadWorker worker : mlist) {
			if (!worker.isUploadComplete()) {
				UploaderWorkerBean workerBean = worker.getWorkerBean();
				MetaDataBean dataBean = workerBean.getMeta_data_bean();
				UploadClipBean clip = new UploadClipBean();
				clip.setWorker(worker);
				clip.setTitle(dataBean.getTitle());
				list.add(clip);
			}
		}
		return list;
	}

	@Override
	EmptyMessageView.EmptyMessageType getEmptyMessage() {

		return EmptyMessageView.EmptyMessageType.NO_UPLOAD;
	}

	@Override
	String getGnbTitle() {
		return "올린 동영상";
	}

	@Override
	String getSnbTitle() {
		return "동영상 수";
	}

	@Override
	int getSnbCount() {
		return 0;
	}

	@Override
	String getSnbButtonText() {
		return "편집";
	}

	@Override
	int getSnbButtonColor() {
		return 0;
	}

	@Override
	int getSnbButtonDrawable() {
		return 0;
	}

	@Override
	void onClickSnbButton(View view) {
	}

	@Override
	List<ClipBean> getList() {
		// Each call returns a new, empty LinkedList.
		return new LinkedList<ClipBean>();
	}

	@Override
	void loadList(final int page) {
		if (isAdded()) {
			PotClipListCommand command = new PotClipListCommand(getActivity(), true);
			command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_clip_list>() {
				@Override
				public boolean onSuccess(Pot_v1_0_get_clip_list result) {
					List<ClipBean> list = new ArrayList<ClipBean>();

					// Local uploads are prepended on page 1 only, so they appear once at the top
					// and are not repeated on later pages.
					if (page == 1) {
						list.addAll(loadUploadingList());
					}

					for (ClipBean clip : result.getList()) {
						// A server clip with status 'E' is swapped for an UploadClipBean if the
						// manager still holds a worker with the same vid, so the adapter can show
						// its upload state. Without such a worker, the plain server clip is added.
						if ('E' == clip.getStatus()) {
							UploadWorker worker = UploadManager.getInstance().getWorker(clip.getVid());
							if (worker != null) {
								UploadClipBean uploadClip = new UploadClipBean();
								uploadClip.setWorker(worker);
								uploadClip.setTitle(clip.getTitle());
								uploadClip.setPlain_title(clip.getPlain_title());
								list.add(uploadClip);
								continue;
							}
						}
						list.add(clip);
					}

					// has_more tells the base class whether another page can be requested.
					addList(list, result.isHas_more());
					return true;
				}

				@Override
				public boolean onFailed(Exception exception) {
					showErrorMessage(exception);
					return super.onFailed(exception);
				}
			});
			// Requests the given page, sorted by "date", with an empty first argument.
			command.load(getLoaderManager(), R.id.loader_my_clip_list, PotClipListCommand.getBundle("", page, "date"));
		}
	}

	@Override
	EditableListAdapter getListAdapter() {
		// The adapter is bound to the shared list field, which loadList and deleteItemList change.
		EditableListAdapter adapter = new UploadListAdapter(getActivity(), list, getLoaderManager());
		return adapter;
	}

	@Override
	void viewItem(ClipBean clip) {
		if (clip != null) {
			// Rows that stand for uploads do not open a clip view, and a null clip is ignored.
			if (!(clip instanceof UploadClipBean)) {
				AppRouteUtil.goClipView(((MainActivity) getActivity()), clip);
			}
		}
	}

	@Override
	void deleteItemList(List<ClipBean> clipList) {
		// Checked rows leave clipList through the iterator right away, before any server reply.
		// Upload rows only remove their worker from the manager. Server clips are collected by id
		// for one delete request, and if none are collected no request is sent.
		ArrayList<Integer> clipidList = new ArrayList<Integer>();
		Iterator<ClipBean> it = clipList.iterator();
		while (it.hasNext()) {
			ClipBean clip = it.next();
			if (clip.isChecked()) {
				if (clip instanceof UploadClipBean) {
					UploadClipBean uploadClip = ((UploadClipBean) clip);
					UploadManager.getInstance().remove(uploadClip.getWorker().getWorkerId());
				} else {
					clipidList.add(clip.getId());
				}
				it.remove();
			}
		}

		if (clipidList.size() > 0) {
			final DeleteClipCommand commnad = new DeleteClipCommand(getActivity());
			commnad.setCallback(new CommandCallbackImpl<CommonResult>() {

				@Override
				public boolean onSuccess(CommonResult result) {
					// On success the adapter is only refreshed, because the rows were already
					// removed above. On failure an error is shown and the rows stay removed.
					listAdapter.notifyDataSetChanged();
					return true;

				}

				@Override
				public boolean onFailed(Exception exception) {
					showErrorMessage(exception);
					return super.onFailed(exception);
				}

			});

			// The Integer ids are copied into an int array for the command's bundle.
			int[] bundleIds = new int[clipidList.size()];
			for (int i = 0; i < clipidList.size(); i++) {
				bundleIds[i] = clipidList.get(i);
			}

			Bundle params = DeleteClipCommand.getBundle(bundleIds);
			commnad.load(getLoaderManager(), R.id.loader_delete_clip, params);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Every notification is expected to carry an ObserverData payload.
		ObserverManager.ObserverData<?> observerData = (ObserverManager.ObserverData<?>) data;
		// Action 25 carries an Integer clip id and a MetaDataBean. The first row with that id gets
		// the new title, contents, open flag, category and copy permission (true becomes 1, false
		// becomes 0). The adapter is refreshed even when no row matches.
		if (observerData.getAction() == 25) {
			int clipid = (Integer) observerData.getData()[0];
			MetaDataBean metadata = (MetaDataBean) observerData.getData()[1];
			for (ClipBean clip : list) {
				if (clip.getId() == clipid) {
					clip.setTitle(metadata.getTitle());
					clip.setPlain_title(metadata.getTitle());
					clip.setContents(metadata.getContents());
					clip.setIs_open(metadata.isOpen());
					clip.setAllow_copy((metadata.isAllowCopy() ? 1 : 0));
					clip.getCategory().setId(metadata.getCategoryId());
					listAdapter.notifyDataSetChanged();
					break;
				}
			}
			listAdapter.notifyDataSetChanged();
			return;
		}
		// 아니면 업로드 오브저버
		if (observerData.getData()[0] instanceof UploadWorker) {
			// Any other action is handled only when its first datum is an UploadWorker. The cast
			// relies on getListAdapter having built an UploadListAdapter.
			UploadListAdapter adapter = (UploadListAdapter) listAdapter;
			UploadWorker worker = ((UploadWorker) observerData.getData()[0]);
			switch (observerData.getAction()) {
			case 20:
				adapter.updateProgressView(worker);
				break;
			case 21:
				adapter.updateUploadStatus(worker);
				break;
			case 22: { // complete
				// Action 22 passes the result's vid to the adapter. If the result is null, nothing
				// happens.
				UploadResultBean result = (UploadResultBean) observerData.getData()[1];
				if (result != null) {
					adapter.completeUpload(worker, result.getVid(), true);
				}
				break;
			}
			}
		}
	}

	@Override
	protected void startEditMode() {
		super.startEditMode();

		TiaraTrackUtil.trackVodMy(this, "upload_edit_btn");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list reloads only when request code 1022 returns RESULT_OK. Other codes or results
		// are left to the base class.
		switch (resultCode) {
		case Activity.RESULT_OK: {
			switch (requestCode) {
			case 1022:
				// 리스트 새로고침
				refreshListview();
				break;
			}
		}
		}
	}
}
