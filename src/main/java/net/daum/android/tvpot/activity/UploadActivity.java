/*
 * Lets the user either upload a local video or edit an existing clip's metadata. Upload mode is
 * used when the launching intent carries a data URI or a stream extra; edit mode is used when it
 * carries neither, with the clip's fields passed as extras. onCreate resolves the URI to a file
 * path, binds the form views and calls init, which fills the form and starts asynchronous loaders
 * for categories, blog categories and (in edit mode) tags. The choices made in the dialogs are
 * kept in fields that getMetadata reads when the OK button runs upload. Upload either sends an
 * update command for the clip or hands a new UploadWorker to UploadManager, and the playlist
 * watcher registration lets a newly created playlist become the selection.
 */
package net.daum.android.tvpot.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.BlogListCommand;
import net.daum.android.tvpot.command.CategoryCommand;
import net.daum.android.tvpot.command.ClipTagListCommand;
import net.daum.android.tvpot.command.ClipUpdateCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.common.Enums;
import net.daum.android.tvpot.dialog.PlaylistDialog;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.CategoryBean;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.MetaDataBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_category_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_tag_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.activity.PlayerActivity;
import net.daum.android.tvpot.upload.UploadManager;
import net.daum.android.tvpot.upload.UploadWorker;
import net.daum.android.tvpot.utils.DateUtils;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.NetworkUtil;
import net.daum.android.tvpot.utils.NumberUtils;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.view.CheckableRelativeLayout;
import net.daum.mf.login.SimpleLoginListener;

/**
 * Acts as the click listener for every interactive view and as an Observer of the shared playlist
 * watcher.
 */
public class UploadActivity extends FragmentBaseActivity implements View.OnClickListener, Observer {
	
	/**
	 * Intent extra keys read by init in edit mode; the clip id also feeds the tag and update
	 * commands.
	 */
	public final static String PARAM_THUMBNAIL = "thumbnail";
	public final static String PARAM_TITLE = "title";
	public final static String PARAM_CATEGORY_ID = "categoryid";
	public final static String PARAM_CONTENTS = "contents";
	public final static String PARAM_IS_OPEN = "isopen";
	public final static String PARAM_ALLOW_COPY = "allowcopy";
	public final static String PARAM_CLIPID = "clipid";
	public final static String TAG = UploadActivity.class.getSimpleName();
	
	/**
	 * Limits are compared with UTF-8 byte counts, not characters: a title of 26 characters that
	 * take three bytes each is exactly 78 bytes and still passes.
	 */
	private static final int MAX_TITLE_BYTE = 78;
	private static final int MAX_CONTENTS_BYTE = 1000;
	/**
	 * In whole megabytes as returned by NumberUtils.byteToMb; only sizes strictly above it are
	 * rejected, so 500 passes and 501 fails.
	 */
	private static final int MAX_FILESIZE = 500;
	
	
	/**
	 * Source video; the EXTRA_STREAM extra replaces the data URI when present, and null selects
	 * edit mode.
	 */
	private Uri uri;
	private List<CategoryBean> categoryList;
	private AlertDialog categoryDialog;
	
	private List<CategoryBean> blogList;
	private AlertDialog blogDialog;

	/**
	 * Only set in edit mode, and 0 when the extra is missing.
	 */
	private int clipid;
	/**
	 * Media store id parsed by getThumbnailImage and later handed to UploadWorker.
	 */
	private long contentsId = -1;
	private ImageView thumbnailImage;
	private TextView fileNameText;
	private TextView fileSizeText;
	private TextView titleText;
	private TextView contentsText;
	private TextView tagText;
	private View categoryBtn;
	private TextView categoryText;
	private View blogBtn;
	private TextView blogText;
	private PlaylistDialog playlistDialog;
	private View playlistBtn;
	private TextView playlistText;
	
	/**
	 * Holds the open and copy options, hidden in edit mode.
	 */
	private View addtionalView;
	private CheckBox isOpenCheckBox;
	private CheckBox isAllowCopyCheckBox;
	
	private CategoryBean checkedCategoryItem;
	/**
	 * Index into categoryList of the chosen category, -1 for none; it is also the checked row when
	 * the dialog is built.
	 */
	private int checkedCategoryWhich = -1;
	
	
	private CategoryBean checkedBlogItem;
	/**
	 * Index into blogList of the chosen entry, -1 for none, used the same way as
	 * checkedCategoryWhich.
	 */
	private int checkedBlogWhich = -1;
	/**
	 * Set only through selectPlaylist; its id is copied into the metadata.
	 */
	private Pot_v1_0_get_playlist_list_full.PlaylistBean currentPlaylist;
	
	/**
	 * May stay null when the URI cannot be resolved to a file.
	 */
	private String filePath;
	private boolean isEditMode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload);
		
		uri = getIntent().getData();
		if (getIntent().getExtras() != null && getIntent().getExtras().size() > 0) {
			// Share intents put the video in EXTRA_STREAM, so it takes precedence over the data
			// URI.
			Uri stream = (Uri)getIntent().getExtras().get(Intent.EXTRA_STREAM);
			if (stream != null) {
				uri = stream;
			}
		}
		
		// The path must be known before init, because getThumbnailImage and validateMaxSize read
		// filePath.
		if (uri != null) {
			filePath = getRealPathFromURI(uri);
			isEditMode = false;
		} else {
			isEditMode = true;
			((TextView)findViewById(R.id.text_uploadGnb)).setText(R.string.text_uploadEdit);
		}
		

		thumbnailImage = (ImageView)findViewById(R.id.image_uploadThumbnail);
		thumbnailImage.setOnClickListener(this);
		fileNameText = (TextView)findViewById(R.id.text_uploadFileName);
		fileSizeText = (TextView)findViewById(R.id.text_uploadFileSize);
		titleText = (TextView)findViewById(R.id.text_uploadTitle);
		contentsText = (TextView)findViewById(R.id.text_uploadContents);
		tagText = (TextView)findViewById(R.id.text_uploadTag);
		categoryBtn = findViewById(R.id.layout_uploadCategory);
		categoryText = (TextView)findViewById(R.id.text_uploadCategory);
		
		categoryBtn.setOnClickListener(this);
		
		blogBtn = findViewById(R.id.layout_uploadBlog);
		blogText = (TextView)findViewById(R.id.text_uploadBlog);
		// Stays disabled until initBlogList's callback receives a non-empty list.
		blogBtn.setEnabled(false);
		blogBtn.setOnClickListener(this);

		playlistBtn = findViewById(R.id.layout_uploadPlaylist);
		playlistText = (TextView)findViewById(R.id.text_uploadPlaylist);
		playlistBtn.setOnClickListener(this);
		
		addtionalView = findViewById(R.id.layout_uploadadditional);
		isOpenCheckBox = (CheckBox)findViewById(R.id.checkbox_uploadOpen);
		isAllowCopyCheckBox = (CheckBox)findViewById(R.id.checkbox_uploadAllowCopy);
		
		findViewById(R.id.button_uploadOk).setOnClickListener(this);
		findViewById(R.id.button_uploadCancel).setOnClickListener(this);
		
		// Must run after all views above are bound, since it writes into them.
		init();
		// Removed again in onDestroy; lets update select a playlist created in
		// AddPlaylistActivity.
		ObserverManager.getInstance().getPlaylistWatcher().addObserver(this);
		
		// Auto login is tried first and the login screen is shown only if it fails;
		// onActivityResult closes the form if that screen returns without a session.
		if (!LoginManager.getInstance().isLoggedIn()) {
			if(LoginManager.getInstance().isAutoLogin()) {
				LoginManager.getInstance().startAutoLogin(new SimpleLoginListener() {
					@Override
					public void onLoginFail(int errorCode, String errorMessage) {
						LoginManager.getInstance().startSimpleLoginActivity(UploadActivity.this);
					}
				});
			} else {
				LoginManager.getInstance().startSimpleLoginActivity(this);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
        TiaraTrackUtil.trackPage("upload", getPageUniqueId());
	}
	
	@Override
	protected void onDestroy() {
		// Unregistering from the shared watcher stops it from notifying this activity after it is
		// destroyed.
		ObserverManager.getInstance().getPlaylistWatcher().deleteObserver(this);
		super.onDestroy();
	}

	private void init() {
		// -1 means no category to preselect, which is always the case in upload mode.
		int defaultCateid = -1;
		if (isEditMode) {
			clipid = getIntent().getIntExtra(PARAM_CLIPID, 0);
			String title = getIntent().getStringExtra(PARAM_TITLE);
			String contents = getIntent().getStringExtra(PARAM_CONTENTS);
			String thumbnail = getIntent().getStringExtra(PARAM_THUMBNAIL);
			boolean isOpen = getIntent().getBooleanExtra(PARAM_IS_OPEN, false);
			boolean isAllowCopy = getIntent().getBooleanExtra(PARAM_ALLOW_COPY, false);
			defaultCateid = getIntent().getIntExtra(PARAM_CATEGORY_ID, -1);
			
			titleText.setText(title);
			contentsText.setText(contents);
			
			// The checkbox and its surrounding checkable layout are both set so they show the same
			// state.
			isOpenCheckBox.setChecked(isOpen);
			((CheckableRelativeLayout)findViewById(R.id.layout_uploadOpen)).setChecked(isOpen);
			
			isAllowCopyCheckBox.setChecked(isAllowCopy);
			((CheckableRelativeLayout)findViewById(R.id.layout_uploadAllowCopy)).setChecked(isAllowCopy);
			
			IonImageUtils.load(thumbnailImage, thumbnail);
			
			// Tags are not passed as an extra; they arrive later from the loader and land in
			// tagText.
			initTagList(clipid);
			
			// The options are hidden, but getMetadata still reads the checkboxes, so their values
			// come from the extras set above.
			addtionalView.setVisibility(View.GONE);
		} else {
			Bitmap thumb = getThumbnailImage(uri);
			// The MediaStore lookup can give no bitmap, so a thumbnail is built from the resolved
			// file path instead, when one was found.
			if (thumb == null && filePath != null) {
				thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
			}
			
			// Any exception here, such as a null filePath reaching new File, shows an error dialog
			// that finishes the activity, and the return skips the loaders.
			try {
				thumbnailImage.setImageBitmap(thumb);
				// The displayed name comes from the current date and time, not from the source
				// file.
				fileNameText.setText("movie_" + DateUtils.getDateTime());
				// Its result is ignored here; an oversized file already gets a dialog that
				// finishes the activity.
				validateMaxSize();
				
			} catch(Exception e) {
				MessageUtil.showDialog(this, null, getString(R.string.message_uploadLoadError), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}, false);
				return;
			}
		}
	
        // Runs in both modes; in edit mode the category callback preselects defaultCateid.
        initCategoryList(defaultCateid);
		initBlogList();
		
		initPlaylistList();
	}
	
    /**
     * On success, stores the category list, preselects the entry whose id equals defaultCateid and
     * builds the selection dialog.
     */
    private void initCategoryList(final int defaultCateid) {
	    //카테고리 목록 로딩
	    CategoryCommand command = new CategoryCommand(this);
	    command.setCallback(new CommandCallbackImpl<Clip_v1_0_get_category_list> () {
	        public boolean onSuccess (Clip_v1_0_get_category_list result) {
	            categoryList = result.getList();
	            
	            if (defaultCateid != -1) {
	                // There is no break, so the last matching entry wins; with defaultCateid 5 and
	                // ids [3, 5, 7], index 1 becomes checked.
	                for(int i=0; i<categoryList.size(); i++) {
	                    CategoryBean category = categoryList.get(i);
	                    if (defaultCateid == category.getId()) {
	                        checkedCategoryWhich = i;
	                        checkedCategoryItem = category;
	                        categoryText.setText(category.getName());
	                    }
	                }
	            }
	            
	            final String[] items = convertStringArray(categoryList);
	            
	            //카테고리 목록 다이얼로그 생성
	            if (categoryDialog == null) {
	                categoryDialog = new AlertDialog.Builder(UploadActivity.this)
    	                .setTitle("카테고리 선택")
    	                .setCancelable(true)
    	                .setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
    	                    @Override
    	                    public void onClick(DialogInterface dialog, int which) {
    	                        dialog.dismiss();
    	                    }
    	                })
    	                .setSingleChoiceItems(items, UploadActivity.this.checkedCategoryWhich, new DialogInterface.OnClickListener() {
    	                    @Override
    	                    public void onClick(DialogInterface dialog, int which) {
    	                        UploadActivity.this.checkedCategoryWhich = which;
    	                        // Label and item share one index, which relies on
    	                        // convertStringArray keeping list order.
    	                        UploadActivity.this.checkedCategoryItem = categoryList.get(which);
    	                        categoryText.setText(items[which]);
    	                        categoryBtn.setSelected(true);
    	                        dialog.dismiss();
    	                    }
    	                })
    	                .create();
	            }
	            return true;
	        }
	    });
	    command.load(getSupportLoaderManager(), R.id.loader_category_list, null);
	}
	
	/**
	 * Stores the blog category list and, if it is non-empty, builds its selection dialog once and
	 * enables the blog button.
	 */
	private void initBlogList() {
		//블로그 카테고리 목록 로딩
		BlogListCommand command = new BlogListCommand(this);
		command.setCallback(new CommandCallbackImpl<List<CategoryBean>> () {
			
            public boolean onSuccess (List<CategoryBean> result) {
				blogList = result;
				
				// A null or empty result leaves blogDialog null and the button disabled.
				if (blogList == null || blogList.size() <= 0) {
					return true;
				}
				
				final String[] items = convertStringArray(blogList);
				
				//블로그 카테고리 목록 다이얼로그 생성
				if (blogDialog == null) {
					blogDialog = new AlertDialog.Builder(UploadActivity.this)
					.setTitle("블로그 카테고리 선택")
					.setCancelable(true)
					.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setSingleChoiceItems(items, UploadActivity.this.checkedBlogWhich, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UploadActivity.this.checkedBlogWhich = which;
							UploadActivity.this.checkedBlogItem = blogList.get(which);
							blogText.setText(items[which]);
                            blogBtn.setSelected(true);
							dialog.dismiss();
						}
					})
					.create();
				}
				blogBtn.setEnabled(true);
				
				return true;
			}
		});
		command.load(getSupportLoaderManager(), R.id.loader_blog_list, null);
	}

	/**
	 * Built immediately, unlike the other dialogs. Row 0 opens playlist creation, and row n picks
	 * list entry n-1, so choosing row 3 selects getList().get(2).
	 */
	private void initPlaylistList() {
		playlistDialog = new PlaylistDialog(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {//신규 플레이리스트 생성
					// A playlist created there comes back through update, not through an activity
					// result.
					Intent intent = new Intent(UploadActivity.this, AddPlaylistActivity.class);
					startActivity(intent);
					
				} else {//기존 플레이리스트 선택함.
					selectPlaylist(playlistDialog.getList().get(which - 1));
				}
			}
		});
	}
	
	/**
	 * Joins the clip's tags with commas and no spaces, so [a, b, c] becomes "a,b,c" and an empty
	 * list becomes an empty string.
	 */
	private void initTagList(int clipid) {
		//태그 목록 로딩
		ClipTagListCommand command = new ClipTagListCommand(this);
		command.setCallback(new CommandCallbackImpl<Clip_v1_0_get_tag_list> () {
            public boolean onSuccess(Clip_v1_0_get_tag_list result) {
               StringBuilder builder = new StringBuilder();
               List<String> tagList = result.getList();
               int tagSize = tagList.size();
               for(int i=0; i < tagSize; i++) {
                   builder.append(tagList.get(i));
                   if(i < tagSize - 1) {
                       builder.append(",");
                   }
               }
                
               tagText.setText(builder.toString());
               return true;
            }
		});
		command.load(getSupportLoaderManager(), R.id.loader_clip_tag_list, ClipTagListCommand.getBundle(clipid));
	}
	
	/**
	 * Keeps list order, so array index i names list element i, which the dialog click handlers
	 * depend on.
	 */
	private String[] convertStringArray(List<CategoryBean> dataList) {
		List<String> list = new ArrayList<String>();
		for(CategoryBean cate: dataList) {
			list.add(cate.getName());
		}
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Returns a 120x68 thumbnail or null and, for content URIs with a numeric id, sets contentsId
	 * as a side effect.
	 */
	private Bitmap getThumbnailImage(Uri contentURI) {
		Bitmap thumb = null;
		Bitmap resizeImage = null;
		if (contentURI == null) {
			resizeImage = null;
		} else {
			// File URIs use filePath, so getRealPathFromURI must already have run.
			if (contentURI.toString().startsWith("file")) {
				thumb = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MICRO_KIND);
			} else {
				String videoId = contentURI.getLastPathSegment();
				// the id may follow a colon in the last path segment
				try {
					// For a last segment of video:42 this keeps 42; without a colon, index 1
					// throws and the whole segment is kept.
					videoId = videoId.split(":")[1];
				} catch(Exception e) {}
				
				// contentsId stays -1 for file URIs and for an id that is not a number (a document
				// path); it is later handed to UploadWorker.
				try {
					// A non-numeric id throws here and leaves thumb null, so init falls back to
					// building the thumbnail from the file path.
					contentsId = Long.parseLong(videoId);
					BitmapFactory.Options option = new BitmapFactory.Options();
					option.inSampleSize = 1;
					thumb = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), contentsId, MediaStore.Video.Thumbnails.MICRO_KIND, option);
				} catch(Exception e) {
					TvpotLog.print(e);
				} 
			}
			
			if (thumb != null) {
				// Scaled to a fixed 120x68 regardless of the source aspect ratio, then the source
				// bitmap is recycled.
				resizeImage = Bitmap.createScaledBitmap(thumb, 120, 68, true);
				thumb.recycle();
			}
		}
		return resizeImage;
	}
	
	/**
	 * File URIs map directly when the file exists; other URIs look up the DATA column of the
	 * external video table by id. Returns null when the file is missing or no row matches.
	 */
	private String getRealPathFromURI(Uri contentURI) {
		String path = null;
		if (contentURI.toString().startsWith("file:/")) {
			File file = new File(contentURI.getPath());
			if (file != null && file.exists()) {
				path = file.getAbsolutePath();
			}
		} else {
			String id = contentURI.getLastPathSegment();
			// the id may follow a colon in the last path segment
			try {
				// The same colon split as in getThumbnailImage.
				id = id.split(":")[1];
			} catch(Exception e) {}
			// The id is bound as a selection argument rather than placed into the where clause
			// text.
			Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA}, "_id=?", new String[] {id}, null); 
			if (cursor != null) {
				try {
					// Only the first matching row is read.
					if (cursor.moveToNext()) {
						int idx = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
						path = cursor.getString(idx);
					}
				} finally {
					// Closed in finally, so the cursor is released even if reading the column
					// throws.
					cursor.close();
				}
			}
		}
		return path;
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_uploadCategory) {
			if (categoryDialog != null) {
				categoryDialog.show();
			} else {
				MessageUtil.showShortToast(this, "카테고리 정보를 불러오지 못했습니다.");
			}
			
		} else if (id == R.id.layout_uploadBlog) {
			if (blogDialog != null) {
				blogDialog.show();
			} else {
				MessageUtil.showShortToast(this, "블로그 정보를 불러오지 못했습니다.");
			}
			
		} else if (id == R.id.layout_uploadPlaylist) {
			if (playlistDialog != null) {
				playlistDialog.show();
			} else {
				MessageUtil.showShortToast(this, "플레이리스트를 불러오지 못했습니다.");
			}
			
		} else if (id == R.id.button_uploadOk) {
			// When NetworkUtil reports that mobile data needs confirmation, upload runs only after
			// the user accepts.
			if (NetworkUtil.isNeedCheckUse3G4G(this)) {
				MessageUtil.showDialog(this, "", getString(R.string.permit_upload_3g4g), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						upload();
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
				upload();
			}
		
			
		} else if (id == R.id.button_uploadCancel) {
			showCancelDialog();
		} else if (id == R.id.image_uploadThumbnail) {
			// Preview plays the local file only in upload mode, and only when a path was resolved.
			if (!isEditMode) {
				if(StringUtils.isNotBlank(filePath)) {
					PlayerManager.getInstance().startPlayerByUrl(this, PlayerActivity.class, filePath);
				}
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		showCancelDialog();
	}
	
	private void showCancelDialog() {
		String message;
		if (isEditMode) {
			message = getString(R.string.message_uploadEditCancel);
		} else {
			message = getString(R.string.message_uploadCancel);
		}
		MessageUtil.showDialog(this, null, message, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Always passes in edit mode, where there is no file. Otherwise it shows the size and, above
	 * MAX_FILESIZE, opens a dialog that finishes the activity. It runs from init for display and
	 * again from upload as a gate.
	 */
	private boolean validateMaxSize() {
	    boolean isValid = true;
	    if (!isEditMode) {
            File file = new File(filePath);
            int filesize = NumberUtils.byteToMb(file.length());
            fileSizeText.setText(filesize + "MB");
            if(filesize > MAX_FILESIZE) {
                String filesizeMesasge = getString(R.string.upload_filesize_excess, MAX_FILESIZE);
                MessageUtil.showDialog(this, null, filesizeMesasge, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }, false);
                isValid = false;
            }
        }
	    
	    return isValid;
	}
	
	/**
	 * Checks in a fixed order and shows a toast only for the first failure: blank title, title too
	 * long, contents too long, then category id 0. Blank contents are accepted.
	 */
	private boolean validateMetadata(MetaDataBean metadata) {
		boolean isValid = false;
		/** 필수항목 체크 */
		String title = metadata.getTitle();
		String contents = metadata.getContents();
		try {
			if(StringUtils.isBlank(title)) {
				showToast(getString(R.string.need_title));
			} else if(title.getBytes("UTF-8").length > MAX_TITLE_BYTE) {
				String message = String.format(getString(R.string.upload_title_excess), MAX_TITLE_BYTE);
				showToast(message);
            } else if (StringUtils.isNotBlank(contents) && contents.getBytes("UTF-8").length > MAX_CONTENTS_BYTE) {
                String message = String.format(getString(R.string.upload_contents_excess), MAX_CONTENTS_BYTE);
                showToast(message);
			} else if (metadata.getCategoryId() == 0) {
				showToast(getString(R.string.need_category));
			} else {
				isValid = true;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return isValid;
	}
	
	public void upload() {
		// Reads the whole form into one bean, used for validation, for the request and for the
		// tracking flags below.
		final MetaDataBean metadata = getMetadata();
		
		/** 필수항목 검사 */
		if (!validateMetadata(metadata) || !validateMaxSize()) {
			return;
		}
		if (isEditMode) {//수정 처리
			ClipUpdateCommand command = new ClipUpdateCommand(this);
            command.setCallback(new CommandCallbackImpl<CommonResult> () {
                @Override
                public boolean onSuccess(CommonResult result) {
                    // Observers are told about the edit only after the update command succeeds.
                    ObserverManager.getInstance().notifyUploadEdit(clipid, metadata);
                    setResult(RESULT_OK);
                    finish();
                    return true;
                }
            });
            command.load(getSupportLoaderManager(), R.id.loader_clip_update, ClipUpdateCommand.getBundle(clipid, metadata));
		} else {
		    // 중복 업로드를 체크한다.
		    if(UploadManager.getInstance().isDuplicatedUploadFile(filePath)) {
                MessageUtil.showShortToast(this, R.string.duplicated_file);
		    } else {
                // 업로드 처리
		        UploadWorker worker = new UploadWorker(getApplicationContext(), metadata.hashCode(), metadata, filePath, contentsId, Enums.UPLOAD_STATUS.INIT, 0);
                UploadManager.getInstance().add(worker);
                worker.start();
                
                setResult(RESULT_OK);
                finish();
		    }
			
		}
		
		// Each chosen option sends its own tracking event, using the page id and click position
		// inherited from the base activity.
		if(checkedBlogItem != null) {
			TiaraTrackUtil.trackVodUpload("upload_blog", pageUniqueId, clickRawPosX, clickRawPosY);
		}
		
		if(currentPlaylist != null) {
			TiaraTrackUtil.trackVodUpload("playlist_add", pageUniqueId, clickRawPosX, clickRawPosY);
		}
		
		if(metadata.isOpen()) {
			TiaraTrackUtil.trackVodUpload("vod_open", pageUniqueId, clickRawPosX, clickRawPosY);
		}
		
		if(metadata.isAllowCopy()) {
			TiaraTrackUtil.trackVodUpload("vod_share", pageUniqueId, clickRawPosX, clickRawPosY);
		}
	}
	
	/**
	 * Short toast centred on screen, used for validation messages.
	 */
	private void showToast(String message) {
		Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0,0);
		toast.show();
	}
	
	/**
	 * Builds a new bean from the current form. Category, blog and playlist ids are set only when
	 * chosen, a constant origin URL is always set, and the flags come from the checkboxes even
	 * when hidden.
	 */
	private MetaDataBean getMetadata() {
		MetaDataBean data = new MetaDataBean();
		data.setOrgUrl("tvpot.daum.net/best/BestClipList.tv?lu=m_aa_best");
		data.setTitle(titleText.getText().toString());
		data.setContents(contentsText.getText().toString());
		data.setTags(tagText.getText().toString());
		if (checkedCategoryItem != null) {
			data.setCategoryId(checkedCategoryItem.getId());
		}
		if (checkedBlogItem != null) {
			data.setBlogCateId(checkedBlogItem.getId());
		}

		data.setOpen(isOpenCheckBox.isChecked());
		data.setAllowCopy(isAllowCopyCheckBox.isChecked());
		
		if (currentPlaylist != null) {
			data.setPlaylistId(currentPlaylist.getId());
		}
		
		return data;
	}

	/**
	 * Used by both the playlist dialog and update to record the choice and mark the button.
	 */
	private void selectPlaylist(Pot_v1_0_get_playlist_list_full.PlaylistBean playlist) {
		currentPlaylist = playlist;
		playlistBtn.setSelected(true);
		playlistText.setText(playlist.getName());
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof ObserverManager.ObserverData) {
			ObserverManager.ObserverData<?> observerData = (ObserverManager.ObserverData) data;
			if (observerData.getAction() == 30) {
				if (playlistDialog != null) {
					playlistDialog.loadPlaylist();
				}
				// data[0] must be an Integer and data[1] a String, or these casts throw
				// ClassCastException.
				int id = (Integer)observerData.getData()[0];
				String name = (String)observerData.getData()[1];

				Pot_v1_0_get_playlist_list_full.PlaylistBean playlist = new Pot_v1_0_get_playlist_list_full.PlaylistBean(id, name);
				selectPlaylist(playlist);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes the form when request 9029 returns and still nobody is logged in; other request
		// codes are ignored.
		if (requestCode == 9029 && !LoginManager.getInstance().isLoggedIn()) {
			finish();
		}
	}
}
