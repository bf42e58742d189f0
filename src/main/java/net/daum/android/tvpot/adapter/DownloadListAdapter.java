/*
 * Renders a list of downloaded videos: finished rows show a playability text worked out from
 * status and expiry hours, unfinished rows show a progress bar and a resume/pause button.
 * Unfinished rows register their holder in viewHolderMap under the video's vid, so outside callers
 * can push progress through updateProgressView(String, ...) or reset the button through
 * cancelDownload without rebinding the row. completeDownload flips the bean's flag and redraws,
 * and extension asks the server for clip info, then writes a new expiry to the database and
 * redraws. destory drops the list, map and loader manager, after which getCount reports 0.
 */
package net.daum.android.tvpot.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.command.ClipCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.DownloadVideoProvider;
import net.daum.android.tvpot.download.DownloadManager;
import net.daum.android.tvpot.download.DownloadTask;
import net.daum.android.tvpot.model.DownloadVideoBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_1_get;
import net.daum.android.tvpot.utils.ImageUtil;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.NetworkUtil;
import net.daum.android.tvpot.utils.NumberUtils;

public class DownloadListAdapter extends EditableListAdapter {
	private LoaderManager loaderManager;
	/**
	 * The adapter changes these beans in place (setAvailable, setComplete, setExpiredttm), so the
	 * caller's list sees those changes.
	 */
	private List<DownloadVideoBean> list; 
	/**
	 * Holds only holders whose row currently shows an unfinished download; an entry is removed
	 * when its holder is rebound to another row.
	 */
	private HashMap<String, ViewHolder> viewHolderMap; // <VID, ViewHolder>
	private Context context;
	/**
	 * Read only while a row is bound, so a change made through setEditMode shows after the list
	 * redraws.
	 */
	private boolean isEditMode;

	public DownloadListAdapter(Context context, List<DownloadVideoBean> list, LoaderManager loaderManager) {
		this.context = context;
		this.list = list;
		this.loaderManager = loaderManager;
		viewHolderMap = new HashMap<String, ViewHolder>();
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final DownloadVideoBean video = list.get(position);
		
		// Making the child buttons non-focusable keeps ListView row clicks working, and the
		// checkbox is also non-clickable so it only mirrors video.isChecked().
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.downloaded_list_item, parent, false);
			holder = new ViewHolder(convertView);
			
			holder.checkBox.setFocusable(false);
			holder.checkBox.setClickable(false);
			holder.resumePauseBtn.setFocusable(false);
			holder.extensionButton.setFocusable(false);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 제목
		holder.title.setText(video.getTitle());

		// 편집 모드 체크박스 보이기
		if (isEditMode) {
			holder.checkView.setVisibility(View.VISIBLE);
		} else {
			holder.checkView.setVisibility(View.GONE);
		}

		// 다운로드 상태
		Enums.DOWNLOAD_STATUS progressStatus = Enums.DOWNLOAD_STATUS.CANCEL;
		int progress = 0;
		if(video.isComplete()) {
			progressStatus = Enums.DOWNLOAD_STATUS.COMPLETE;
		} else {
			DownloadTask task = getDownloadTask(video, holder);
			if(task != null ) {
				progressStatus = Enums.DOWNLOAD_STATUS.PROGRESS;
				progress = task.getProgress();
			}
		}

		// 이전 것 지우기
		if (StringUtils.isNotBlank(holder.vid)) {
			if (viewHolderMap.get(holder.vid) == holder) {
				viewHolderMap.remove(holder.vid);
			}
			holder.vid = null;
		}
		
		// 다운로드 완료
		if (progressStatus == Enums.DOWNLOAD_STATUS.COMPLETE) {
			holder.progressContainer.setVisibility(View.GONE);

			holder.description.setVisibility(View.VISIBLE);
			holder.progressText.setVisibility(View.GONE);

			// An 'R' video owned by the current user is treated as 'A', so its owner can still
			// play it.
			char status = video.getStatus();
			// 미공개인 경우 동영상보기 주인이면 재생가능이어야함
			if('R' == status && TvpotApplication.getInstance().isMyPot(video.getOwnerid())) {
				status = 'A';
			}
			
			boolean isCanPlay = false;
			String description = "";
			if('N' == status) {
				description = "재생불가 (원본 삭제)";
			}  else if('R' == status) {
				description = "재생불가 (비공개 동영상)";
			} else if('A' == status) {
				if(!video.isCanDownload()) {
					description = "재생불가 (기타 운영 사유)";
				} else if(video.isExpire()) {
					description = "재생불가 (기간 만료)";
				} else {
					isCanPlay = true;
					
					// This value is the hours of playback left. Under 24 it is shown as hours, for
					// example 5 gives "5시간 재생 가능". Otherwise whole days plus one are shown: 50
					// gives 50/24 = 2, so "3일간 재생 가능", and 24 gives "2일간".
					int height = video.getExpireHour();
					if(height < 24) {
						description = height + "시간 재생 가능";
					} else {
						int date = (height/24);
						description = (date + 1) + "일간 재생 가능";
					}
				}
			} else {
				description = "재생불가 (운영 원칙 위반)";
			}
			
			// 재생 가능 여부 관리
			video.setAvailable(isCanPlay);
			
			holder.description.setVisibility(View.VISIBLE);
			holder.description.setText(description);

			if(isCanPlay) {
				holder.description.setTextColor(Color.parseColor("#9B9C9E"));
				holder.filesize.setVisibility(View.VISIBLE);
				holder.filesize.setText(NumberUtils.byteToMb(video.getFilesize()) + "MB");
			} else {
				holder.description.setTextColor(Color.parseColor("#b70610"));
				holder.filesize.setVisibility(View.GONE);
			}
			
		// 다운로드 중 or 중단
		} else {
			holder.description.setVisibility(View.GONE);
			holder.progressContainer.setVisibility(View.VISIBLE);

			// 버튼 클릭 이벤트
			holder.resumePauseBtn.setOnClickListener(new DownloadResumePauseClickListener(video, holder));
			holder.vid = video.getVid();
			// Registering the holder here is what lets updateProgressView(String, ...) and
			// cancelDownload reach this row.
			viewHolderMap.put(video.getVid(), holder);
			
			boolean isPlaying = false;
			if(progressStatus == Enums.DOWNLOAD_STATUS.PROGRESS) {
				isPlaying = true;
			} else {
				isPlaying = false;
				// With no running task, the percentage comes from the partly downloaded local
				// file.
				progress = DownloadManager.getLocalFileProgress(video); // 로컬 다운로드 값=퍼센트)
			}

			holder.progressText.setVisibility(View.VISIBLE);
			holder.filesize.setVisibility(View.VISIBLE);
			
			// 값 셋팅 			
			updateProgressView(holder, progress, video.getFilesize(), isPlaying);
		}
		
		
		// 연장하기
		if (video.isComplete() && (video.isExpire() || video.getExpireHour() < 24)) {
			holder.extensionView.setVisibility(View.VISIBLE);
			holder.extensionButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					extension(video);
				}
			});
		} else {
			holder.extensionView.setVisibility(View.GONE);
			holder.extensionButton.setOnClickListener(null);
		}
		


		// 삭제 체크
		holder.checkBox.setChecked(video.isChecked());

		// 이미지
		String thumburl = ImageUtil.convertImageUrl(video.getThumbUrl(), "C480x270.q50");
		IonImageUtils.load(holder.image, thumburl);

		
		return convertView;
	}
	
	
	@Override
	public boolean isEditMode() {
		return isEditMode;
	}


	@Override
	public void setEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	/**
	 * VID로 항목을 가져 옴
	 * @param vid
	 * @return
	 */
	public Object getItem(String vid) {
		// Linear search by vid that returns null when nothing matches; vid must not be null,
		// because equals is called on it.
		for(DownloadVideoBean vb : list) {
			if(vid.equals(vb.getVid())) {
				return vb;
			}
		}
		return null;
	}	

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list order changes.
		return position;
	}


	/**
	 * 연장하기 버튼 클릭
	 * 
	 * @param video
	 */
	private void extension(final DownloadVideoBean video) {
		// Loads clip info for this vid through the loader manager. On success, the new expiry is
		// computed in the database from result.getExpire_day(). A return above -1 counts as saved:
		// the user gets a toast, the bean's expiry is updated and the list redraws.
		final String vid = video.getVid();
		ClipCommand command = new ClipCommand((FragmentActivity) context);
		command.setHandleError(true);
		command.setCallback(new CommandCallbackImpl<Clip_v1_1_get>() {
			@Override
			public boolean onSuccess(final Clip_v1_1_get result) {
				
				DbAdapter.execute(new DbAdapter.DbRunnable() {
					@Override
					public void run(SQLiteDatabase db) {							
						long expireDttm = DownloadVideoProvider.updateExpireDttm(db, vid, result.getExpire_day());
						if(expireDttm > -1) {
							MessageUtil.showShortToast(context, "동영상 이용 기간이 연장되었습니다.");
							video.setExpiredttm(expireDttm);
							notifyDataSetChanged();
						}
					}
				});
				
				return super.onSuccess(result);
			};

		});
		command.load(loaderManager, R.id.loader_clip, ClipCommand.getBundle(vid));

	}

	/**
	 * 다운로드 완료
	 * 
	 * @param vid
	 */
	public void completeDownload(String vid) {
		// Every bean with this vid is marked complete, and the redraw then switches its row to the
		// completed layout.
		for (DownloadVideoBean video : list) {
			if (vid.equals(video.getVid())) {
				video.setComplete(true);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 다운로드 중지/삭제
	 * @param vid
	 */
	public void cancelDownload(String vid) {
		// This affects only a row that is currently registered; unselecting the button shows the
		// paused image and leaves the progress values as they are.
		ViewHolder holder = viewHolderMap.get(vid);
		if (holder != null) {
			holder.resumePauseBtn.setSelected(false);
		}
	}
	
	
	/**
	 * 다운로드중 게이지 업데이트 : DB에는 업데이트 전혀 안함
	 * @param vid
	 * @param progress
	 * @param filesize
	 */
	public void updateProgressView(String vid, int progress, long filesize) {
		// This call does nothing when no registered row shows the vid, and it always draws the
		// button in the running state.
		ViewHolder holder = viewHolderMap.get(vid);
		if(holder != null) {
			updateProgressView(holder, progress, filesize, true);
		}
	}
	
	/**
	 * The button's selected state means a download is running. The downloaded size divides before
	 * it multiplies, so for 1,000,050 bytes at 40 percent it gives 10,000 × 40 = 400,000 bytes,
	 * because the remainder is dropped first.
	 */
	private void updateProgressView(ViewHolder holder, int progress, long filesize, boolean isPlaying) {
		holder.resumePauseBtn.setSelected(isPlaying); // 이미지 등록 
		holder.progressBar.setProgress(progress);
		holder.progressText.setText(progress + "%");
		long progressFilesize = (filesize/100) * progress;
		holder.filesize.setText(NumberUtils.byteToMb(progressFilesize) + "/" + NumberUtils.byteToMb(filesize) + "MB");
	}

	
	class ViewHolder {
		@Bind(R.id.text_downloadClipTitle) TextView title;
		@Bind(R.id.image_downloadClip) ImageView image;
		@Bind(R.id.text_downloadFilesize) TextView filesize;
		@Bind(R.id.text_downloadProgress) TextView progressText;
		@Bind(R.id.layout_downloadProgress) View progressContainer;
		@Bind(R.id.button_downloadResumePause) ImageButton resumePauseBtn;
		@Bind(R.id.progress_downloadProcess) ProgressBar progressBar;
		@Bind(R.id.checkbox_listDelete) CheckBox checkBox;
		@Bind(R.id.view_downloadCheck) View checkView;
		
		// 다운로드 완료 후 재생 정보 및 연장 버튼
		@Bind(R.id.text_downloadDescription) TextView description; 
		@Bind(R.id.layout_downloadExtension) View extensionView; 				
	    @Bind(R.id.button_downloadExtension) View extensionButton; 				
		
		/**
		 * Set only while this holder is registered in viewHolderMap for an unfinished download.
		 */
		private String vid; // Cancel 된 동영상을 제거하기 위함
		
		public ViewHolder(@NonNull View view) {
			ButterKnife.bind(this, view);
		}
	}
	
	/**
	 * 버튼 클릭
	 *
	 */
	private class DownloadResumePauseClickListener implements View.OnClickListener {
		private DownloadVideoBean video;
		private ViewHolder holder;
		
		public DownloadResumePauseClickListener(DownloadVideoBean video, ViewHolder holder) {
			this.video = video;
			this.holder = holder;
		}
		
		@Override
		public void onClick(View v) {
			// A selected button means a download is running, so it is stopped. Otherwise the
			// download is restarted, after a confirmation dialog when NetworkUtil reports that
			// mobile data use needs checking. In this adapter the button becomes selected again
			// only through updateProgressView, either when progress is pushed in or when the row
			// is rebound.
			if(v.isSelected()) {
				// 중단
				DownloadManager.getInstance().stopDownload(context, video.getVid());
				v.setSelected(false); // 버튼 이미지 판단용
			} else {
				// 재시작 						
				if(NetworkUtil.isNeedCheckUse3G4G(context)) {
					MessageUtil.showDialog(context, "", context.getString(R.string.permit_download_3g4g),
							new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dlg, int which) {							
									DownloadManager.getInstance().startDownload(context, video);
									getDownloadTask(video, holder);
									dlg.dismiss();
								}
							}, 
							new DialogInterface.OnClickListener() { 
								public void onClick(DialogInterface dlg, int which) {
									dlg.dismiss();
								}
							});
					
				} else {
					DownloadManager.getInstance().startDownload(context, video);
					getDownloadTask(video, holder);
				}
				
			}
		}
	}
		
	/**
	 * 해당 동영상의 다운로드 태스크 가 있는지 가져온다.
	 * 
	 * @param video
	 * @param holder
	 */
	private DownloadTask getDownloadTask(final DownloadVideoBean video, ViewHolder holder) {
		// Callers treat a null result as "no active download" for this vid.
		DownloadTask task = DownloadManager.getInstance().getTask(video.getVid());
		return task;
	}


	@Override
	public void destory() {
		// After this, getCount returns 0, and the other methods must not be called because they
		// use the nulled fields.
		loaderManager = null;
		list = null;
		viewHolderMap = null;
	}

}
