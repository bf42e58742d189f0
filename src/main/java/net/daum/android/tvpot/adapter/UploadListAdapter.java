/*
 * Adapts a list of ClipBean items into upload rows, each of which is either a finished clip or a
 * clip still being uploaded by an UploadWorker. getItemView builds or reuses a row and picks an
 * upload status, either from the worker or from the clip's status character. It then shows
 * progress, a resume/pause button, clip info or an error to match that status. Rows showing a
 * worker are kept in viewHolderMap under the worker id, so the public update methods can redraw
 * just that row when the worker reports progress or a status change. Once a worker has a vid,
 * completeUpload loads the finished clip through a ClipCommand and replaces the list entry with
 * it.
 */
package net.daum.android.tvpot.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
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
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.command.ClipCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.UploadClipBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_1_get;
import net.daum.android.tvpot.player.utils.UIUtils;
import net.daum.android.tvpot.upload.UploadWorker;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.NetworkUtil;
import net.daum.android.tvpot.utils.NumberUtils;
import net.daum.android.tvpot.utils.TimeUtil;
import net.daum.android.tvpot.utils.TranslateUtils;

public class UploadListAdapter extends EditableListAdapter {

	private Context context;	
	private List<ClipBean> list; 
	private LoaderManager loaderManager;
	/**
	 * Maps a worker id to the holder currently showing that worker. Only rows drawn since their
	 * last reuse are present, so updates for rows that are off screen find no holder and are
	 * dropped.
	 */
	private HashMap<Integer, ViewHolder> viewHolderMap;
	/**
	 * Only read by getItemView, so a change takes effect on rows drawn after it.
	 */
	private boolean isEditMode;
	
    public UploadListAdapter(Context context, List<ClipBean> list, LoaderManager loaderManager) {
    	this.context = context;
    	this.loaderManager = loaderManager;
    	this.list = list;
    	viewHolderMap = new HashMap<Integer, ViewHolder>();
    }

    /**
     * Status comes from the worker for upload items and from the clip's status character for other
     * items; the worker-id branches below only run for UploadClipBean items.
     */
    @Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {
        final ClipBean clip = list.get(position);
        
		ViewHolder holder;
		Enums.UPLOAD_STATUS status = null;
		
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.upload_list_item, parent, false);
            holder = new ViewHolder(convertView);
            // Focusable children in a list row would take focus away from the row. The checkbox is
            // also made non-clickable, so its checked state comes only from clip.isChecked() when
            // the row is drawn.
            holder.resumePauseBtn.setFocusable(false);
            holder.checkBox.setFocusable(false);
            holder.checkBox.setClickable(false);
            holder.deleteBtn.setFocusable(false);
            holder.editBtn.setFocusable(false);
            
            // Stores the holder on the row so the else branch can recover it when the view is
            // reused for another position.
            convertView.setTag(holder);
        }
        else {
        	holder = (ViewHolder) convertView.getTag();
        }
        
        holder.title.setText(clip.getTitle());
        
        if(clip.isHas_hd()) 
        	holder.hd.setVisibility(View.VISIBLE);
        else 
        	holder.hd.setVisibility(View.GONE);
        
        // A reused row may still be registered for the worker of its previous item. It is removed
        // from the map so that worker's later updates do not repaint this row, and vid is cleared
        // so completion is detected again for the new worker.
        if(holder.workerId != 0) {
        	viewHolderMap.remove(holder.workerId);
        	holder.workerId = 0;
        	holder.vid = null;
        }
        
        final UploadWorker worker;
        final UploadWorker uploadWorker; {
        	worker = uploadWorker = (clip instanceof UploadClipBean) ? ((UploadClipBean)clip).getWorker() : null;
        }
        
        if(clip instanceof UploadClipBean) {
        	if(worker != null) {   // upload worker : upload 진행중, 중지, ready, fail 모두 포함
        		holder.workerId = worker.getWorkerId();
        		// Registers this row as the target for updateProgressView and updateUploadStatus
        		// calls made for this worker id.
        		viewHolderMap.put(holder.workerId, holder);
        		status = worker.getWorkerBean().getStatus();
        		
        		if(status != Enums.UPLOAD_STATUS.DONE) {
        		}
        	
        	}
        }
        else {
    		// A status character of 'F' is shown as FAIL; any other value, including none, is
    		// shown as DONE.
    		if('F' == clip.getStatus()) {
    			status = Enums.UPLOAD_STATUS.FAIL;
    		}
    		else {
    			status = Enums.UPLOAD_STATUS.DONE;
    		}
        }
        
        // Finished clips show duration, play and comment counts and the server thumbnail. The
        // visibility of the surrounding views is set by updateUploadStatusView below.
        if(status == Enums.UPLOAD_STATUS.DONE) {
        	holder.duration.setText(TimeUtil.secondToString(clip.getDuration(),false));

    		holder.playCount.setText(TranslateUtils.toThousandUnit(clip.getPlay_count()));
    		holder.cmtCnt.setText(TranslateUtils.toThousandUnit(clip.getCmt_cnt()));

    		holder.description.setVisibility(View.GONE);
    		
      		IonImageUtils.load(holder.image, clip.getDefaultCropThumbUrl());
        }
        else if(status == Enums.UPLOAD_STATUS.FAIL) {
        	// Marking the clip open makes the block below hide the secret icon for failed uploads.
        	clip.setIs_open(true);
        }  
        else if(uploadWorker != null) {
        	clip.setIs_open(true);
            final UploadWorker finalWorker = worker;
        	holder.progressContainer.setVisibility(View.VISIBLE);
        	holder.progressInfo.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            holder.clipInfoContainer.setVisibility(View.GONE);
            
            updateProgressView(holder, finalWorker);
            holder.image.setImageBitmap(getThumbnailBitmap(finalWorker.getWorkerBean().getThumbnail_id()));
            holder.resumePauseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button is selected when status is READY or UPLOADING (see
                    // updateUploadStatusView), so a click on a selected button stops the worker
                    // and a click on an unselected one restarts it.
                    if (v.isSelected()) {
                        finalWorker.stop();
                    }
                    else {
                        // When NetworkUtil reports that mobile data use needs a check, the restart
                        // only happens after the user confirms in the dialog; the second button
                        // just closes it.
                        boolean isNeedCheckUse3G4G = NetworkUtil.isNeedCheckUse3G4G(context);
                        if (isNeedCheckUse3G4G) {
                            MessageUtil.showDialog(context, "", context.getString(R.string.permit_upload_3g4g), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finalWorker.reStart();
                                    dialog.dismiss();
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                        }
                        else {
                            finalWorker.reStart();
                        }
                    }
                }
            });
        }
        
        // Hidden first because only the FAIL case turns it back on, and a reused row may still
        // show the error from its previous item.
        holder.errorView.setVisibility(View.GONE);
        // For an upload item without a worker, status stays null and this call changes nothing.
        updateUploadStatusView(holder, status);

        //set checked for "edit upload list"
        holder.checkBox.setChecked(clip.isChecked());
        
        if(clip.isIs_open()) {
        	holder.secret.setVisibility(View.GONE);
        }
        else {
        	holder.secret.setVisibility(View.VISIBLE);
        }
        
        // In edit mode, the checkbox area replaces the resume/pause button, and only finished
        // clips get an edit button.
        if(isEditMode) {
        	holder.checkView.setVisibility(View.VISIBLE);
        	holder.resumePauseBtn.setVisibility(View.GONE);
        	if(status == Enums.UPLOAD_STATUS.DONE) {
        		holder.editBtnContainer.setVisibility(View.VISIBLE);
        		holder.editBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The list is read again when the click happens, so the clip passed is
						// whatever is at this position then, which may be an entry replaced by
						// loadCompletedUploadClip.
						AppRouteUtil.goUpload((MainActivity)context, list.get(position));
					}
				});
        	}
        	else {
        		holder.editBtnContainer.setVisibility(View.GONE);
        	}
        }
        else {
        	holder.checkView.setVisibility(View.GONE);
        	holder.editBtnContainer.setVisibility(View.GONE);
        }
        
		if(clip.isIs_youth_pest_clip()) {
			holder.youthPestView.setVisibility(View.VISIBLE);
		}
		else {
			holder.youthPestView.setVisibility(View.GONE);
		}
        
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
    
    @Override
    public int getCount() {
        // A null list, as after destory, counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids are stable only while items keep their positions.
        return position;
    }

    /**
     * Called with a worker whose row may not be visible; nothing happens unless a holder is
     * registered for its id.
     */
    public void updateProgressView(UploadWorker worker) {
    	ViewHolder holder = viewHolderMap.get(worker.getWorkerId());
    	if(holder != null){
            
            // 정상 complete 됬을시 uplaod clip 로드
            if(StringUtils.isNotBlank(worker.getVid()) && StringUtils.isBlank(holder.vid)) {
            	holder.vid = worker.getVid();
            	// Passing false means the list entry is replaced without notifyDataSetChanged.
            	completeUpload(worker, holder.vid, false);
            }

        	updateProgressView(holder, worker);
    	}
    }
    
    /**
     * Progress is a whole percent from the worker. The byte text is skipped while encoding, when
     * updateUploadStatusView shows encoding text there instead.
     */
    private void updateProgressView(ViewHolder holder, UploadWorker worker) {
    	final int progress = worker.getWorkerBean().getProgress_percent();
        
	    holder.progressBar.setProgress(progress);
	    holder.progress.setText(progress + "%");

	    if(worker.getWorkerBean().getStatus() != Enums.UPLOAD_STATUS.ENCODING) {
	    	final long filesize = worker.getWorkerBean().getFile_size();
	    	// Divides before multiplying with long arithmetic: 1,050 bytes at 50% gives 1050/100 =
	    	// 10, then 10*50 = 500 bytes, not 525.
	    	final long progressFilesize = filesize/100*progress;
	    	holder.progressFilesize.setText(NumberUtils.byteToMb(progressFilesize) + "/" + NumberUtils.byteToMb(filesize) + "MB");
	    }
    }
    
    /**
     * Redraws only the button and progress views for the worker's current status, and only if its
     * row is registered.
     */
    public void updateUploadStatus(UploadWorker worker) {
    	ViewHolder holder = viewHolderMap.get(worker.getWorkerId());
    	
    	if(holder != null){
    		updateUploadStatus(holder, worker);
    	}
    }
    
    /**
     * Each status sets only the views it names; views it does not touch keep whatever getItemView
     * or an earlier status left on them.
     */
    private void updateUploadStatusView(ViewHolder holder, Enums.UPLOAD_STATUS status) {
    	// an upload clip without a worker has no status yet
    	if(status == null) {
    		return;
    	}
    	switch (status) {
			case INIT:
				holder.resumePauseBtn.setSelected(false);
				holder.resumePauseBtn.setVisibility(View.VISIBLE);
				break;
			case READY:
				holder.description.setText("업로드 대기중");
				holder.description.setVisibility(View.VISIBLE);
				holder.resumePauseBtn.setSelected(true);
				holder.resumePauseBtn.setVisibility(View.VISIBLE);
				break;
			case UPLOADING:
				holder.resumePauseBtn.setSelected(true);
				holder.resumePauseBtn.setVisibility(View.VISIBLE);
				break;
			case PAUSE:
				holder.resumePauseBtn.setSelected(false);
				holder.resumePauseBtn.setVisibility(View.VISIBLE);
				break;
			case ENCODING:
				holder.resumePauseBtn.setVisibility(View.GONE);
		    	holder.progressInfo.setVisibility(View.VISIBLE);
				holder.progressFilesize.setText("인코딩 중");
		    	holder.progressBar.setProgress(0);
				break;
			case WAIT_FINISH:
				holder.resumePauseBtn.setVisibility(View.GONE);
			    holder.progressInfo.setVisibility(View.VISIBLE);
				holder.progressFilesize.setText("대기 중");
			    holder.progressBar.setProgress(100);
				holder.progress.setText("100%");
				break;
			case DONE:
		    	holder.progress.setVisibility(View.GONE);
		        holder.progressInfo.setVisibility(View.GONE);
		        holder.progressContainer.setVisibility(View.GONE);
	        	holder.description.setVisibility(View.GONE);
	        	holder.resumePauseBtn.setVisibility(View.GONE);
	        	holder.clipInfoContainer.setVisibility(View.VISIBLE);
				break;
			case FAIL:
	    		holder.progressInfo.setVisibility(View.GONE);
	    		holder.progressContainer.setVisibility(View.GONE);
	        	holder.errorView.setVisibility(View.VISIBLE);
	            // The reached progress is kept as secondary progress while the main progress drops
	            // to zero.
	            holder.progressBar.setSecondaryProgress(holder.progressBar.getProgress());
	            holder.progressBar.setProgress(0);
				break;
			default:
				break;
		}
    }
    
    private void updateUploadStatus(ViewHolder holder, UploadWorker worker) {
    	Enums.UPLOAD_STATUS status = worker.getWorkerBean().getStatus();
    	updateUploadStatusView(holder, status);
    }
    
    /**
     * Scans the list in order for the first UploadClipBean whose worker has the same id and loads
     * the finished clip into that position. If no entry matches, nothing is loaded.
     */
    public void completeUpload(UploadWorker worker, String vid, boolean isUpdateClipid) {
    	for(int i=0; i<list.size(); i++) {
    		ClipBean clip = list.get(i);
    		if(clip instanceof UploadClipBean) {
    			UploadWorker uploadWorker = ((UploadClipBean)clip).getWorker();
    			if(uploadWorker != null && uploadWorker.getWorkerId() == worker.getWorkerId()) {    				
    				loadCompletedUploadClip(i, vid,isUpdateClipid);
    				return;
    			}
    		}
    	}
    }
    
    /**
     * A blank vid does nothing. Otherwise the clip is fetched through the loader manager under the
     * R.id.loader_clip id, and on success the entry at the saved position is replaced with the
     * loaded ClipBean.
     */
    private void loadCompletedUploadClip(final int position, String vid, final boolean isNotify) {
    	if(StringUtils.isNotBlank(vid)) {
			ClipCommand command = new ClipCommand((FragmentActivity)context);
			
			command.setCallback(new CommandCallbackImpl<Clip_v1_1_get>() {
				@Override
				public boolean onSuccess(Clip_v1_1_get result) {
					// The replacement is not an UploadClipBean, so the next draw of this position
					// takes its status from the clip's status character instead of a worker.
					list.set(position, result.getClip_bean());
					if(isNotify) {
						UploadListAdapter.this.notifyDataSetChanged();
					}
					return true;
				}
			});
	    	
			command.load(loaderManager, R.id.loader_clip, ClipCommand.getBundle(vid));
    	}
    }
    
    /**
     * Fetches the media store's micro thumbnail for the id and scales it to 140 by 78 dp,
     * converted to pixels for this device. Any exception while fetching or scaling is printed, and
     * null is returned, which leaves the image view without a bitmap.
     */
    private Bitmap getThumbnailBitmap(long thumbnailId) {
        Bitmap resizeImage = null;
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 1;

            Bitmap curThumb = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), thumbnailId, MediaStore.Video.Thumbnails.MICRO_KIND, option);
            resizeImage = Bitmap.createScaledBitmap(curThumb, UIUtils.convertDipToPx(context, 140), UIUtils.convertDipToPx(context, 78), true);

            // The unscaled source is freed once the scaled copy exists.
            curThumb.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resizeImage;
    }
    
    @Override
    public void destory() {
		viewHolderMap = null;
		loaderManager = null;
		list = null;
    }

    /**
     * Holds one row's views together with the worker id and vid of the upload it currently shows.
     */
    class ViewHolder {
        @Bind(R.id.text_uploadTitle) TextView title;
        @Bind(R.id.image_clipSecret) View secret;
        @Bind(R.id.image_uploadThumbnail) ImageView image;
        @Bind(R.id.text_uploadFilesize) TextView progressFilesize;
        @Bind(R.id.text_uploadProgress) TextView progress;
        @Bind(R.id.layout_uploadProgressInfo) View progressInfo;
        @Bind(R.id.layout_uploadProgress) View progressContainer;
        @Bind(R.id.button_uploadResumePause) ImageButton resumePauseBtn;
        @Bind(R.id.progress_uploadProcess) ProgressBar progressBar;
        @Bind(R.id.checkbox_listDelete) CheckBox checkBox;
        @Bind(R.id.layout_uploadCheck) View checkView;
        @Bind(R.id.text_uploadDescription) TextView description;
        @Bind(R.id.text_clipDuration) TextView duration;
		@Bind(R.id.text_clipPlayCount) TextView playCount;
		@Bind(R.id.text_clipCmtCnt) TextView cmtCnt;
		@Bind(R.id.layout_clipInfo) View clipInfoContainer;
		@Bind(R.id.button_uploadDelete) View deleteBtn;
		@Bind(R.id.layout_uploadEdit) View editBtnContainer;
		@Bind(R.id.button_uploadEdit) View editBtn;
		@Bind(R.id.image_clipHd) View hd;
		@Bind(R.id.text_uploadError) View errorView;
		@Bind(R.id.image_clipYouthPest) View youthPestView;
		
		/**
		 * Zero means the row is not registered in viewHolderMap.
		 */
		int workerId;
		/**
		 * The vid already seen for this row's worker; it keeps completeUpload from running more
		 * than once per worker.
		 */
		String vid;
		
        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }
}
