/*
 * Shows one clip: a player at the top, the clip's details below it, and a two-tab header that
 * switches one MoreListView between a clip list (related, theme or playlist) and the comment list.
 * The player view arrives through onCreatedPlayerView, which starts loadClip and loadClipList. The
 * clip response then sets the subscription state, writes a recent-history row, and starts playback
 * or shows a geo or adult error; it also draws the info header and loads the first comment page.
 * Both lists page through server commands whose callbacks append to clipList or commentList and
 * advance their page counters, and the same clipList backs the in-page adapter and the player's
 * horizontal list. ObserverManager callbacks keep comments, download progress and playlist
 * additions in sync; they are registered in onCreateView and removed in onDestroyView.
 */
package net.daum.android.tvpot.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;

import net.daum.PotPlayer.PopupPlayerService;
import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.activity.BrowserActivity;
import net.daum.android.tvpot.activity.FragmentBaseActivity;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.ClipListAdapter;
import net.daum.android.tvpot.adapter.CommentListAdapter;
import net.daum.android.tvpot.adapter.PlayerClipListAdapter;
import net.daum.android.tvpot.command.AddSubscribeCommand;
import net.daum.android.tvpot.command.CheckUserIsAdultCommand;
import net.daum.android.tvpot.command.ClipCommand;
import net.daum.android.tvpot.command.ClipReportCommand;
import net.daum.android.tvpot.command.CommentListCommand;
import net.daum.android.tvpot.command.DeleteSubscribeCommand;
import net.daum.android.tvpot.command.PlayListCommand;
import net.daum.android.tvpot.command.PotClipListCommand;
import net.daum.android.tvpot.command.PotCommand;
import net.daum.android.tvpot.command.RelateClipListCommand;
import net.daum.android.tvpot.command.ThemeClipListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.command.exception.TvpotException;
import net.daum.android.tvpot.common.jumbler.QTFFJumbler;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.DownloadVideoProvider;
import net.daum.android.tvpot.db.RecentContentProvider;
import net.daum.android.tvpot.download.DownloadManager;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommentBean;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.DownloadVideoBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_theme_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_comment_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_relate_clip;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_1_get;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list;
import net.daum.android.tvpot.model.api.tvpot.apps.User_v1_0_check_user_is_adult;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.PlayerViewConfiguration;
import net.daum.android.tvpot.player.custom.HorizontalAdapterScrollView;
import net.daum.android.tvpot.player.fragment.PlayerFragment;
import net.daum.android.tvpot.player.listener.AbstractPlayerListener;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.ui.PlayerClipListView;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.tvpot.player.utils.NetworkUtil;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.service.TvpotPopupPlayerService;
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.DateUtils;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.android.tvpot.utils.VersionUtils;
import net.daum.android.tvpot.view.EmptyMessageView;
import net.daum.android.tvpot.view.GuideView;
import net.daum.android.tvpot.view.MoreListView;
import net.daum.android.tvpot.worker.PlayerDibsOnWorker;
import net.daum.android.tvpot.worker.PlayerDownloadWorker;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.SimpleLoginListener;
import net.daum.mf.report.MobileReportLibrary;

/**
 * Player fragment for a single clip. It is its own click listener for the header buttons and tabs,
 * and its own Observer for the comment, download and playlist watchers.
 */
public class ClipViewFragment extends PlayerFragment implements View.OnClickListener, Observer {
	public static final String TAG = ClipViewFragment.class.getSimpleName();
	/**
	 * Tab indexes double as positions in tabBtns and as the values held in currentTabIdx.
	 */
	private static final int INDEX_CLIP = 0;
	private static final int INDEX_COMMENT = 1;

	private static final int TAB_NUM = 2;
	/**
	 * Argument keys read in onCreate; PARAM_CLIPID is also used as the clip id extra handed to the
	 * popup player service.
	 */
	public static final String PARAM_CLIPID = "clipid";
	public static final String PARAM_THEMEID = "themeid";
	public static final String PARAM_PLAYLISTID = "playlistid";
	
	private View contentView;
	private MoreListView listView;
    private FrameLayout playerContainer;
    private PlayerView playerView;
    

	private ArrayList<ClipBean> clipList;
	private ArrayList<CommentBean> commentList;
	private ClipListAdapter clipListAdapter;
	private CommentListAdapter commentListAdapter;
	private PlayerClipListAdapter playerClipListAdapter;
	/**
	 * Handed over by the player's horizontal clip list when it asks for more items, so
	 * onLoadClipList can stop its loading indicator once the page arrives.
	 */
	private HorizontalAdapterScrollView.MoreLoadManager playerCliplistLoadManager;

	/**
	 * A single tab view that showContent and hideContent move between clipTabContainer (inside the
	 * list header) and clipFloatingTabView (pinned over the list), so it stays reachable while the
	 * header is scrolled away.
	 */
	private View clipTabView;
	private ViewGroup clipFloatingTabView;
	private View[] tabBtns;
	private View commentWriteBtn;

	private Dialog alertDialog;
	private View subscribeBtn;
	private PlayerDibsOnWorker dibsonWorker;
	private PlayerDownloadWorker downloadWorker;

    //download
    private DownloadVideoBean downloadedVideo;
    private View downloadBtn;
    //download
	
	private View clipContentView;
    /**
     * Player state captured in onPause and handed back through setWillstate when certain activity
     * results return.
     */
    private int currentState;
	private TextView clipListTitleTextView;
	private TextView clipListCntTextView;
	private ViewGroup clipTabHeaderView;
	private ViewGroup clipTabContainer;

    private TextView recommendCntTextView;
    private int currentTabIdx = 0;
	/**
	 * Set by the newInstance overload that takes a download flag; onPrepared calls
	 * playerView.download() once and then clears it.
	 */
	private boolean isDownload;
	/**
	 * When true, startVideo only readies the video instead of starting it; setGuide and
	 * onDestroyView set it, and startVideo clears it when the player state is -1.
	 */
	private boolean isLoadedVideo;
	
	/**
	 * Video handed over by the popup-play worker; it is kept so that playPopupWindow can still run
	 * after the overlay permission screen returns.
	 */
	private VideoBean popupPlayVideo;

	private String clipListTitle; // 테마,재생목록 같이 관련영상 외의 타이틀
	/**
	 * Title and count are kept so that createTabView can restore them when the view is rebuilt.
	 */
	private int clipListCnt;

	/**
	 * First visible row of each tab, recorded in onScroll and used by selectTab to restore the
	 * scroll position when switching tabs.
	 */
	private int lastCommentListItem;
	private int lastClipListItem;
	/**
	 * Timestamp taken in onCreate that ties together the page-view and click tracking calls for
	 * this screen instance.
	 */
	private long pageUniqueId;
	private int clipid;
	/**
	 * A value of -1 means no playlist or theme; when both are -1 the clip list is the related-clip
	 * list.
	 */
	private int playlistid = -1;
	private int themeid = -1;
	/**
	 * Expiry days from the clip response, passed to each new PlayerDownloadWorker.
	 */
	private int expireDay;

	/**
	 * Next page to request; the counter only advances on a successful load, and refreshClipList
	 * and onDestroyView reset it to 1.
	 */
	private int clipListPage = 1;
	private int commentPage = 1;
	private boolean clipListHasMore = false;
	private boolean commentHasMore = false;
	/**
	 * Index in clipList of the clip now playing in theme or playlist mode, or -1 when no list is
	 * being played through.
	 */
	private int clipListPlayingIdx = -1;

	/**
	 * Clip passed directly to newInstance, drawn once as soon as the view is built and then
	 * cleared.
	 */
	private ClipBean paramClip;
	/**
	 * Clip currently shown, set from the server response or from changeClip; it is null until the
	 * first load succeeds, and several handlers check for that.
	 */
	private ClipBean clip;
	
	
	/**
	 * Configures the inherited player to show a fullscreen button in portrait and to report its
	 * events to ClipViewPlayerListener.
	 */
	public ClipViewFragment() {
		super();
		PlayerViewConfiguration playerViewConfiguration = new PlayerViewConfiguration.Builder()
		.setUsePortraitFullscreenBtn(true)
		.setPlayerListener(new ClipViewPlayerListener())
		.build();

		setPlayerViewConfiguration(playerViewConfiguration);
	}
	public enum ListType {
		RELATE, THEME, PLAYLIST
	}
	/**
	 * Passes only the id into the arguments and keeps the bean on the instance so its info can be
	 * drawn before the network load finishes.
	 */
	public static ClipViewFragment newInstance(Context context, ClipBean clip) {
		ClipViewFragment instance = newInstance(context, clip.getId());
		instance.paramClip = clip;
		return instance;
	}
	
	public static ClipViewFragment newInstance(Context context, int clipid) {
		return newInstance(context, clipid, -1, ListType.RELATE, null);
	}
	
	/**
	 * Like the id-only overload, but resumes playback from currentPosition.
	 */
	public static ClipViewFragment newInstance(Context context, int clipid, int currentPosition) {
		ClipViewFragment instance = newInstance(context, clipid, -1, ListType.RELATE, null);
		instance.currentPosition = currentPosition;
		return instance;
	}

	public static ClipViewFragment newInstance(Context context, int clipid, int currentPosition, String profile) {
		ClipViewFragment instance = newInstance(context, clipid, currentPosition, profile, false);
		return instance;
	}

	/**
	 * All overloads end in the five-argument newInstance; this one also carries a start position
	 * and the flag that starts a download once the player is prepared.
	 */
	public static ClipViewFragment newInstance(Context context, int clipid, int currentPosition, String profile, boolean isDownload) {
		ClipViewFragment instance = newInstance(context, clipid, -1, ListType.RELATE, profile);
		instance.currentPosition = currentPosition;
		instance.isDownload = isDownload;
		return instance;
	}

	/**
	 * A blank profile falls back to the player manager's current profile. The list id is stored
	 * under the theme or playlist key only; for RELATE neither key is written, so onCreate reads
	 * -1 for both.
	 */
	public static ClipViewFragment newInstance(Context context, int clipid, int listid, ListType listType, String profile) {
		ClipViewFragment instance = new ClipViewFragment();
		Bundle args = new Bundle();
		args.putInt(PARAM_CLIPID, clipid);
		if (StringUtils.isNotBlank(profile)) {
			args.putString("profile", profile);
		} else {
			args.putString("profile", PlayerManager.getInstance().getCurrentProfile(context));
		}

		if (listType == ListType.THEME) {
			args.putInt(PARAM_THEMEID, listid);
		} else if (listType == ListType.PLAYLIST) {
			args.putInt(PARAM_PLAYLISTID, listid);
		}

		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fixed for this fragment's lifetime; it is not changed when changeClip switches to
		// another clip.
		pageUniqueId = System.currentTimeMillis();
		clipid = getArguments().getInt(PARAM_CLIPID);
		playlistid = getArguments().getInt(PARAM_PLAYLISTID, -1);
		themeid = getArguments().getInt(PARAM_THEMEID, -1);

		// In theme or playlist mode the entry clip is treated as list item 0, so that
		// onPlayCompletion can advance to item 1.
		if (isClipListPlay()) {
			clipListPlayingIdx = 0;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The lists and adapters are rebuilt on each view creation because onDestroyView sets them
		// to null.
		clipList = new ArrayList<ClipBean>();
		commentList = new ArrayList<CommentBean>();
		clipListAdapter = new ClipListAdapter(getActivity().getBaseContext(), clipList, true);
		clipListAdapter.setOnEmptyMessageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty or error message restarts the clip list from page 1.
				refreshClipList();
			}
		});
		commentListAdapter = new CommentListAdapter(getActivity(), commentList, getLoaderManager());
		dibsonWorker = new PlayerDibsOnWorker(getActivity());

		// contentView is set to null in onDestroyView, so this branch inflates and wires the whole
		// layout each time the view is created.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_clipview, null);
			createClipContentView();
			createTabView();

			if (paramClip != null) { // 클립객체가 바로 넘어온 경우
				drawClipInfo(paramClip);
				paramClip = null;
			}

			playerContainer = (FrameLayout) contentView.findViewById(R.id.player_container);
			// set player height
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				// Only portrait gets the 16:9 height here; in landscape the container keeps its
				// layout size.
				playerContainer.getLayoutParams().height = getPlayerHeight();
	        }

			commentWriteBtn = contentView.findViewById(R.id.button_clipCommentWrite);
			commentWriteBtn.setOnClickListener(this);

			listView = (MoreListView) contentView.findViewById(R.id.list_clipview);
			// The two headers take list positions 0 and 1, so row positions are reduced by
			// getHeaderViewsCount before they index clipList.
			listView.addHeaderView(clipContentView);
			listView.addHeaderView(clipTabHeaderView);
			listView.setHeaderDividersEnabled(false);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (listView != null) {
						switch (currentTabIdx) {
						case INDEX_CLIP:
							// For example, with two headers, tapping list position 2 selects
							// clipList index 0.
							selectClipList(position - listView.getHeaderViewsCount());
							break;
						case INDEX_COMMENT:
							break;
						}
					}
				}
			});

			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// Position 0 is the clip content header: while it is visible the tab sits
					// inline, and once it scrolls off the tab moves to the floating container.
					if (firstVisibleItem == 0) {
						showContent();
					} else {
						hideContent();
					}

					// The scroll position is recorded against whichever tab is active, for
					// selectTab to restore.
					if (currentTabIdx == INDEX_CLIP) {
						lastClipListItem = firstVisibleItem;
					} else {
						lastCommentListItem = firstVisibleItem;
					}
				}
			});

			selectTab(INDEX_CLIP);
		}

		setEvent();
		// Observers must be removed in onDestroyView; otherwise update would run against the
		// nulled lists and adapters.
		ObserverManager.getInstance().getCommentWatcher().addObserver(this);
		ObserverManager.getInstance().getDownloadWatcher().addObserver(this);
		ObserverManager.getInstance().getPlaylistWatcher().addObserver(this);

		// The superclass call comes after contentView is built, since onCreatedPlayerView adds the
		// player into playerContainer from this layout.
		super.onCreateView(inflater, container, savedInstanceState);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs after the view exists, so the header views can be measured and the empty-state
		// height computed.
		measureEmptyViewHeight();
	}

	@Override
	public void onResume() {
		super.onResume();
		TiaraTrackUtil.trackPage("clipview", pageUniqueId, String.valueOf(clipid));
	}

	@Override
	public void onPause() {
		if (playerView != null) {
			// Saved before the superclass pause changes the player, so the pre-pause state can be
			// restored later.
			currentState = playerView.getCurrentState();
		}

		super.onPause();
	}

	private void measureEmptyViewHeight() {
		WindowManager wm = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE));
        int wWidth = wm.getDefaultDisplay().getWidth();
        int wHeight = wm.getDefaultDisplay().getHeight();
        // The player takes 16:9 of the shorter screen side. On a 1080x1920 screen that is
        // (1080/16)*9 = 67*9 = 603 with integer division.
        int playerHeight = (Math.min(wWidth, wHeight)/ 16) * 9;

		// measure(0, 0) uses unspecified specs, so these views report their natural heights before
		// they are laid out.
		clipContentView.measure(0, 0);
		clipTabContainer.measure(0, 0);

		// The empty-state height is the longer side minus the player, both header parts and a 25dp
		// margin. For example, 1920 - 603 - 500 - 120 - 75 gives 622 pixels.
		int listHeight = Math.max(wWidth, wHeight) - playerHeight - clipContentView.getMeasuredHeight() - clipTabContainer.getMeasuredHeight() -
				UIUtils.convertDipToPx(getActivity(), 25);

		clipListAdapter.setEmptyViewHeight(listHeight);
		commentListAdapter.setEmptyViewHeight(listHeight);
	}

	private void setGuide() {
		// The guide appears only until setGuideClip records it as seen.
		if (PreferenceManager.hideGuideClip()) {
			contentView.findViewById(R.id.guide_fragment).setVisibility(View.GONE);
		} else {
		    GuideView guideView = (GuideView)contentView.findViewById(R.id.guide_fragment);
		    guideView.setVisibility(View.VISIBLE);
		    guideView.setVisibleListener(new GuideView.VisibleListener() {
				@Override
				public void onSetVisibility(int visibility) {
					if (visibility == View.GONE) {
						if (playerView != null) {
							// Playback is held back while the guide is visible and starts once the
							// guide is dismissed.
							playerView.start();
						}
					}
				}
			});
			PreferenceManager.setGuideClip();
			// Makes the later startVideo ready the video without starting it, leaving the start to
			// the guide's dismissal.
			isLoadedVideo = true;
		}
	}

	// 이벤트 배너
	private void setEvent() {
		final RelativeLayout banner = (RelativeLayout)contentView.findViewById(R.id.layout_eventBanner);

		// The banner is shown only if the event is enabled, has not been closed today, and no skip
		// count remains.
		if (!PreferenceManager.isEventShow()) {
			banner.setVisibility(View.GONE);
		} else {
			final String date = DateUtils.getDate(new Date());
			if (date.equals(PreferenceManager.getEventCloseDate())) {
				banner.setVisibility(View.GONE);
			} else {
			    int count = PreferenceManager.getEventApplyCount();

			    // After each showing, the next two screens skip the banner and count the skip
			    // counter down.
			    if (count > 0) {
			    	banner.setVisibility(View.GONE);
					PreferenceManager.setEventApplyCount(count - 1);
				} else {
			    	// nextInt(late) returns 0..late-1. With 7 the draw is at most 6, so the banner
			    	// is always shown; with 9, only a draw of 8 hides it, a 1 in 9 chance on a day
			    	// when the event was already applied.
			    	int late = 7;
					if (date.equals(PreferenceManager.getEventApplyDate())) {
						late = 9;
					}

					// Resets the skip counter so the next two clip views hide the banner.
					PreferenceManager.setEventApplyCount(2);

					if (new Random().nextInt(late) > 7) {
						banner.setVisibility(View.GONE);
					} else {
						PreferenceManager.setEventApplyDate(date);

						banner.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The event page opens only for signed-in users; otherwise the
								// login screen opens first.
								if (!LoginManager.getInstance().isLoggedIn()) {
									LoginManager.getInstance().startSimpleLoginActivity(getActivity());
								} else {
									showEventPage(banner);
									TiaraTrackUtil.trackVodEvent("popup");
								}
							}

							private void showEventPage(final View banner) {
								try {
									Intent intent = new Intent(ClipViewFragment.this.getActivity(), BrowserActivity.class);
									String url = String.format("http://m.video.example/event/app/ApplyDonkin.tv?id=%s", TvpotApplication.getInstance().getEncKey("ENCRYPTION_KEY_PLACEHOLDER", new Date().getTime() / 1000));
									intent.putExtra("url", url);
									intent.putExtra("back", false);
									startActivity(intent);
									// The banner hides once the browser has been launched; any
									// exception from building or launching the intent is ignored.
									banner.setVisibility(View.GONE);
								} catch (Exception e) { }
							}
						});

						contentView.findViewById(R.id.button_eventClose).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MessageUtil.showDialog(getActivity(), R.string.title_event_giveup, R.string.message_event_giveup, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Storing today's date makes the check in setEvent hide
										// the banner for the rest of that day.
										PreferenceManager.setEventCloseDate(date);
										banner.setVisibility(View.GONE);
										TiaraTrackUtil.trackVodEvent("popup_close");
									}
								}, null);
							}
						});

						// Placement waits for the first global layout, because the list and banner
						// sizes are zero before that.
						ViewTreeObserver observer = banner.getViewTreeObserver();
						observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
							@Override
							public void onGlobalLayout() {
								try {
									// The banner is placed at a random spot in the list area below
									// both headers. For example, with a 1500px list, baseTop 700
									// and a 200px banner, y is 0..599 and the top margin is
									// 700..1299.
									int baseTop = clipContentView.getHeight() + clipTabHeaderView.getHeight();
									int height = listView.getHeight() - baseTop - banner.getHeight();
									int width = listView.getWidth() - banner.getWidth();

									// If the banner does not fit in either direction, it keeps its
									// layout position.
									if (height > 0 && width > 0) {
										int x = new Random().nextInt(width);
										int y =  new Random().nextInt(height);

										RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) banner.getLayoutParams();
										lp.setMargins(x, y + baseTop, 0, 0);
										banner.setLayoutParams(lp);
									}
								} catch (Exception e) {
									if (banner != null) banner.setVisibility(View.GONE);
								} finally {
									if (banner != null) {
									    // Removed in finally so the random placement happens once,
									    // even if measuring throws.
									    ApiCompat.removeOnGlobalLayoutListener(banner, this);
									}
								}
							}
						});
					}
				}
			}
		}
	}

	private void showContent() {
		// The guard stops the view being detached and re-added when it is already in the inline
		// container.
		if (clipTabContainer.getChildCount() == 0) {
			((ViewGroup)clipTabView.getParent()).removeView(clipTabView);
			clipTabContainer.addView(clipTabView);
		}

		clipFloatingTabView.setVisibility(View.GONE);
	}

	private void hideContent() {
		// Same guard for the floating container, since onScroll calls this on every scroll event
		// while the header is hidden.
		if (clipFloatingTabView.getChildCount() == 0) {
			((ViewGroup)clipTabView.getParent()).removeView(clipTabView);
			clipFloatingTabView.addView(clipTabView);
		}

		clipFloatingTabView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	private void createClipContentView() {
		clipContentView = View.inflate(getActivity(), R.layout.clipview_content_view, null);
		subscribeBtn = clipContentView.findViewById(R.id.button_clipSubscribe);
		subscribeBtn.setOnClickListener(this);
		clipContentView.findViewById(R.id.text_clipReport).setOnClickListener(this);
	}

	@Override
	protected void onCreatedPlayerView(PlayerView playerView) {
		super.onCreatedPlayerView(playerView);
		this.playerView = playerView;

		PlayerLog.d("TvpotPlayer", "fullscreen::isCurrentFullScreen "+PlayerManager.getInstance().isCurrentFullscreen());
		// Carries the shared player manager's fullscreen and rotation-lock state over into this
		// new player view.
		if (PlayerManager.getInstance().isCurrentFullscreen()) {
			playerView.setFullscreen(true);
		}
		if (PlayerManager.getInstance().isCurrentRotationLock()) {
			playerView.setRotationLock(true);
		}
		initOrientation(playerView);

		if (playerView.getControllerView() != null) {
			playerView.getControllerView().setDibsOnWorker(dibsonWorker);
		}

		setupPopupPlayWorker();

		// Clears the container before adding the new player view, since the container can only
		// hold it once.
		playerContainer.removeAllViews();
		playerContainer.addView(playerView);

		downloadBtn = playerView.findViewById(R.id.player_download_btn);

		// Shares clipList with the in-page adapter, so one notifyDataSetChanged on each adapter
		// keeps both lists in step.
		playerClipListAdapter = new PlayerClipListAdapter(getActivity(), clipList, playerView);
		loadClip();
		loadClipList();
	}
	
	private void initOrientation(PlayerView playerView) {
		// In button-rotation mode orientation is set only from onPrepared and onChangedFullscreen,
		// so the sensor is not enabled here.
		if (PlayerManager.getInstance().isUseButtonRotation(getActivity()) ) {
			return;
		}
		if (!playerView.isRotationLock()) {
    		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    	}
    }

	private void setupPopupPlayWorker() {
		playerView.setPopupPlayWorker(new PlayerView.PopupPlayWorker() {
			@Override
			public void playPopup(VideoBean video) {
				if (video != null) {
					popupPlayVideo = video;
					//** M 대응 **//
					if (VersionUtils.hasMarshmallow()) {
						MessageUtil.showDialog(getActivity(), "", getString(R.string.message_popup_play_block), null, true);
					} else {
						playPopupWindow();
					}
				}
			}
		});
	}

	private void playPopupWindow() {
		if (popupPlayVideo != null) {
			// Stops any running popup player before starting the new one, and then pauses the
			// in-page player so only one plays.
			getActivity().stopService(new Intent(getActivity(), PopupPlayerService.class));

			Intent intent = new Intent(getActivity(), TvpotPopupPlayerService.class);
			intent.putExtra(PARAM_CLIPID, clipid);
			intent.putExtra("currentPosition", playerView.getCurrentPosition());

			// Only URL-sourced videos pass their address and local-file flag; other sources give
			// the service just the clip id and position.
			if (popupPlayVideo.getSourceType() == VideoBean.SourceType.URL) {
				intent.putExtra("videoUrl", String.valueOf(popupPlayVideo.getSource()));

				if (popupPlayVideo.getProfile() != null) {
					intent.putExtra("localPlay", popupPlayVideo.getProfile().isLocalFile());
				}
			}

			getActivity().startService(intent);

			if (playerView != null) {
				playerView.pause();
			}
		}
	}

    private void loadClip() {
    	loadClip(false);
    }

	private void loadClip(final boolean isChange) {
		// Loader callbacks can arrive after detachment, so nothing is requested without an
		// attached activity.
		if (!isAdded()) return;

		// Finds a completed, unexpired download for clipid first, so a local copy can start before
		// the server responds.
		checkDownloadedVideo();
		//** 다운로드 된 영상 바로 플레이 **//
        if (!isLoadedVideo && downloadedVideo != null) {
        	startVideo(downloadedVideo.getVid(), downloadedVideo.getProfile());
        	if (playerView != null) {
        		ClipBean clip = new ClipBean();
        		clip.setId(downloadedVideo.getClipid());
        		clip.setTitle(downloadedVideo.getTitle());

        		playerView.setClip(ClipBean.convertPlayerClipBean(clip));
        	}
        }

		ClipCommand command = new ClipCommand(getActivity());
		// Errors are handled in onFailed below instead of by the command's default handling.
		command.setHandleError(false);
		command.setCallback(new CommandCallbackImpl<Clip_v1_1_get>() {
			@Override
			public boolean onSuccess(Clip_v1_1_get result) {
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
					setGuide();
				}

				// The server result overrides the placeholder clip built from the downloaded
				// record.
				expireDay = result.getExpire_day();
				ClipBean clip = result.getClip_bean();
				clip.setIs_registed_dibs_on(result.isIs_registed_dibs_on());

				//** 다운로드 가능 여부 체크 **//
				downloadBtn.setEnabled(result.isCan_download());
				onLoadClip(clip, isChange);

				return true;
			}

			@Override
			public boolean onFailed(Exception exception) {
				// Errors show only when no local copy is playing. The device network status is
				// checked first, then the TvpotException status picks a message; statuses not
				// listed keep the admin-blind message.
				if (downloadedVideo == null) {
					NetworkUtil.NETWORK_STATUS networkStatus = NetworkUtil.getNetworkStatus(getActivity());
					if (networkStatus == NetworkUtil.NETWORK_STATUS.ERROR) {
						playerView.onNetworkError();
					} else if (exception instanceof TvpotException) {
						TvpotException e = (TvpotException) exception;
						String errorMessage = getString(R.string.error_clip_admin_blind);
	                	switch (e.getStatus()) {
	                	case 404:
	                	case 5100:
	                		errorMessage = getString(R.string.error_clip_delete);
	                		break;
	                	case 503:
	                		errorMessage = getString(R.string.error_serverdown);
	                		break;
	                	case 5101:
	                		errorMessage = getString(R.string.error_clip_admin_delete_by_community);
	                		break;
	                	case 406:
	                	case 5000:
	                		errorMessage = getString(R.string.error_encoding);
	                		break;
	                	case 5500:
	                		errorMessage = getString(R.string.error_clip_user_blind);
	                		break;
	                	}
	                	playerView.onError(errorMessage);
					} else {
						playerView.onPlayError();
					}
				}

				return true;
			}
		});
		// A fixed loader id per command; a changed clip loads again with the new clipid bundle.
		command.load(getLoaderManager(), R.id.loader_clip, ClipCommand.getBundle(clipid));
	}

	private void changeClip(ClipBean clip) {
		// Clears the local copy so the new clip's loadClip checks its own download record.
		downloadedVideo = null;
		this.clip = clip;
		clipid = clip.getId();
		loadClip(true);
	}

	private void onLoadClip(final ClipBean clip, final boolean isChange) {
		// Fetches the owner's pot only to show whether the user is subscribed.
		loadPot(clip);

		// Records the clip in recent history through the shared database helper.
		DbAdapter.execute(new DbAdapter.DbRunnable() {
            @Override
            public void run(SQLiteDatabase db) {
                RecentContentProvider.insert(db, clip);
            }
        });

		this.clip = clip;
		vid = clip.getVid();

		if (playerView != null) {
			// The order of checks matters: geo-blocking wins, then the adult check (skipped when a
			// downloaded copy already plays), then normal playback.
			if (clip.isIs_geo_blocked()) {
				playerView.onError(getString(R.string.error_clip_geo_block));
			} else if (clip.isIs_youth_pest_clip() && downloadedVideo == null) {
				checkUserIsAdult();
			} else {
				startVideo();
			}
		}

		drawClipInfo(clip);

		// On the first load comments are fetched only if none are present; a changed clip always
		// reloads its comments.
		if (!isChange) {
			if (commentList.size() == 0) {
				refreshCommentList();
			}
		} else {
			refreshCommentList();
		}

		// Highlights the playing row in both the player's list and the in-page list when a theme
		// or playlist is being played through.
		if (clipListPlayingIdx > -1) {
			playerClipListAdapter.setPlayingIndex(clipListPlayingIdx);
			clipListAdapter.setPlayingIndex(clipListPlayingIdx);
			playerClipListAdapter.notifyDataSetChanged();
			clipListAdapter.notifyDataSetChanged();
		}
	}

	private void checkUserIsAdult() {
		checkUserIsAdult(false);
	}
	/**
	 * When isOpenCheckPopup is true, a non-adult result opens the adult-check page instead of
	 * showing the error; onClickCheckAdult passes true after a successful login.
	 */
	private void checkUserIsAdult(final boolean isOpenCheckPopup) {
		CheckUserIsAdultCommand command = new CheckUserIsAdultCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<User_v1_0_check_user_is_adult>() {
            @Override
            public boolean onSuccess(User_v1_0_check_user_is_adult result) {
            	if (result.isIs_adult()) {
            		startVideo();
            	} else {
            		if(isOpenCheckPopup) {
            			TvpotLog.d("tvpot","check adult : isOpenCheckPopup");
            			goAdultCheck();
            		} else {
            			playerView.onError(getString(R.string.error_clip_youth_pest), 8001);
            		}
            	}

            	return super.onSuccess(result);
            }

            @Override
            public boolean onFailed(Exception exception) {
            	// A failed check is treated like a non-adult result and shows the same error.
            	playerView.onError(getString(R.string.error_clip_youth_pest), 8001);
                return super.onFailed(exception);
            }
        });
		command.load(getLoaderManager(), R.id.loader_check_user_is_adult, null);
	}

	private void startVideo() {
		// A state of -1 resets isLoadedVideo, so the video is started below instead of only
		// readied.
		if (playerView.getCurrentState() == -1) {
			isLoadedVideo = false;
		}

		if (isLoadedVideo) {
			playerView.readyVideo(vid, profile, currentPosition);
		}

		// A local copy has already been started in loadClip, so only streams are started here: by
		// vid if present, otherwise by URL.
		if (downloadedVideo == null && !isLoadedVideo) {
			if (StringUtils.isNotBlank(vid)) {
				startVideo(vid, profile);
			} else if (StringUtils.isNotBlank(videoUrl)) {
				startVideo(videoUrl);
			}
		}
		// A new download worker with the current expireDay is created for each start, since
		// expireDay can change with each clip.
		downloadWorker = new PlayerDownloadWorker(expireDay);
		playerView.setClip(ClipBean.convertPlayerClipBean(clip));
		if (playerView.getControllerView() != null) {
			playerView.getControllerView().setDownloadWorker(downloadWorker);
		}
	}

	private void loadPot(ClipBean clip) {
		// Without pot info there is no owner to look up.
		if (!isAdded() || clip.getPot_bean() == null) return;
		String ownerid = clip.getPot_bean().getOwnerid();
		PotCommand command = new PotCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<Pot_v1_0_get>() {
            @Override
            public boolean onSuccess(Pot_v1_0_get result) {
            	// Syncs the subscribe button's selected state with the server's subscription flag
            	// for this pot.
            	subscribeBtn.setSelected(result.getPot_bean().isIs_subscribing());
                return true;
            }
        });
		command.load(getLoaderManager(), R.id.loader_pot, PotCommand.getBundle(ownerid));
	}

	private void addSubscribe(String ownerid) {
		if (!isAdded()) return;

		AddSubscribeCommand command = new AddSubscribeCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<CommonResult>() {
            @Override
            public boolean onSuccess(CommonResult result) {
            	// The button's selected state is the source of truth that onClick reads to choose
            	// between subscribing and unsubscribing.
            	subscribeBtn.setSelected(true);
                return super.onSuccess(result);
            }

            @Override
            public boolean onFailed(Exception exception) {
            	// On failure the button is left unselected, which is where it started.
            	subscribeBtn.setSelected(false);
                return true;
            }
        });
		command.load(getLoaderManager(), R.id.pot_add_subscription, AddSubscribeCommand.getBundle(ownerid));
	}

	private void deleteSubscribe(String ownerid) {
		if (!isAdded()) return;

		DeleteSubscribeCommand command = new DeleteSubscribeCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<CommonResult>() {
            @Override
            public boolean onSuccess(CommonResult result) {
            	subscribeBtn.setSelected(false);
                return super.onSuccess(result);
            }

            @Override
            public boolean onFailed(Exception exception) {
            	// On failure the button stays selected, as it was before the request.
            	subscribeBtn.setSelected(true);
                return true;
            }
        });
		command.load(getLoaderManager(), R.id.pot_add_subscription, AddSubscribeCommand.getBundle(ownerid));
	}

    /**
     * Returns true only for a complete, unexpired download, which is then stored in
     * downloadedVideo with the button selected. An incomplete download shows its progress and
     * returns false. Any exception returns false, and the database is always closed.
     */
    private boolean checkDownloadedVideo() {
        downloadedVideo = null;
        // Reset first, so a clip without a usable download never inherits the previous clip's
        // state.
        downloadBtn.setSelected(false);
        DbAdapter adapter = new DbAdapter();
        try {
	        SQLiteDatabase db = adapter.open().getDatabase();
	        DownloadVideoBean video = DownloadVideoProvider.query(db, clipid);

	        if (video != null && !video.isExpire()) {
	        	//** 다운로드 완료됨 **//
		      	if (video.isComplete()) {
					downloadBtn.setSelected(true);
			        downloadedVideo = video;
				} else {
					if (playerView != null && playerView.getControllerView() != null) {
						int progress = DownloadManager.getLocalFileProgress(video);
						playerView.getControllerView().setDownloadProgress(progress);
					}
					return false;
				}
	        } else {
	        	return false;
	        }
		} catch (Exception e) {
			return false;
		} finally {
			adapter.close();
		}

        return true;
	}

    private void createTabView() {
    	clipTabHeaderView = (ViewGroup) View.inflate(getActivity(), R.layout.clipview_tab_view, null);
    	clipTabContainer = (ViewGroup)clipTabHeaderView.findViewById(R.id.layout_clipviewTabContainer);
    	clipTabView = clipTabHeaderView.findViewById(R.id.layout_clipviewTab);
    	clipListTitleTextView = (TextView) clipTabView.findViewById(R.id.text_clipList);
    	clipListCntTextView = (TextView) clipTabView.findViewById(R.id.text_clipListCnt);
    	clipFloatingTabView = (ViewGroup) contentView.findViewById(R.id.layout_clipviewFloatingTab);

		// Index 0 is the clip-list tab and index 1 the comment tab, matching INDEX_CLIP and
		// INDEX_COMMENT.
		tabBtns = new View[TAB_NUM];
		tabBtns[0] = clipTabView.findViewById(R.id.layout_clipTab1);
		tabBtns[1] = clipTabView.findViewById(R.id.layout_clipTab2);
		for (View btn : tabBtns) {
			btn.setOnClickListener(this);
		}

		// Restores a theme or playlist title saved by setClipListInfo when the view is rebuilt;
		// the related-list title keeps the layout default.
		if (StringUtils.isNotBlank(clipListTitle) && !getString(R.string.relate_cliplist).equals(clipListTitle)) {
			clipListTitleTextView.setText(clipListTitle);
		}

		if (clipListCnt > 0) {
			clipListCntTextView.setText(TranslateUtils.addBrackets(clipListCnt));
		}
	}

	private void selectTab(int index) {
		// The comment tab can only be opened once a clip has loaded, since its load needs
		// clip.getId(); the clip tab always opens.
		if (clip != null || index != INDEX_COMMENT) {
			listView.setAdapter(clipListAdapter);
			currentTabIdx = index;
			for (int i = 0; i < TAB_NUM; i++) {
				tabBtns[i].setSelected(false);
			}
			tabBtns[currentTabIdx].setSelected(true);

			switch (currentTabIdx) {
			case INDEX_CLIP:
				commentWriteBtn.setVisibility(View.GONE);
				listView.setAdapter(clipListAdapter);
		        // Each tab keeps its own has-more flag, and the shared list's flag is swapped to
		        // match.
		        if (listView.isHasMore() != clipListHasMore) {
					listView.setHasMore(clipListHasMore);
				}
		        listView.setOnMoreListener(new MoreListView.OnMoreListener() {
		        	@Override
		        	public void onMore() {
		        		loadClipList();
		        	}
				});

		        // follow the other tab: keep the header scrolled away, or start at the top
		        if (lastCommentListItem > 0 && lastClipListItem < 1) {
		        	// For example, if the comment tab is scrolled to row 5 and the clip tab is at
		        	// 0, the clip tab opens at row 1 (the tab header) so the content header stays
		        	// hidden.
		        	lastClipListItem = 1;
		        } else if (lastCommentListItem == 0) {
		        	lastClipListItem = 0;
		        }

		        listView.setSelection(lastClipListItem);
		        break;
			case INDEX_COMMENT:
				commentWriteBtn.setVisibility(View.VISIBLE);
				listView.setAdapter(commentListAdapter);
				if (listView.isHasMore() != commentHasMore) {
					listView.setHasMore(commentHasMore);
				}

				// Comment rows are not selectable, so the row highlight is replaced with a
				// transparent drawable.
				listView.setSelector(ApiCompat.getDrawable(getContext(), R.drawable.transparent));
				listView.setOnMoreListener(new MoreListView.OnMoreListener() {
					@Override
					public void onMore() {
						loadCommentList();
					}
				});

				// follow the other tab: keep the header scrolled away, or start at the top
		        if (lastClipListItem > 0 && lastCommentListItem < 1) {
		        	// For example, if the clip tab is scrolled past the header and the comment tab
		        	// has not been scrolled, the comment tab opens at row 1.
		        	lastCommentListItem = 1;
		        } else if (lastClipListItem == 0) {
		        	lastCommentListItem = 0;
		        }

		        listView.setSelection(lastCommentListItem);
		        break;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	    // Without button rotation, fullscreen simply follows the device orientation.
	    if(!PlayerManager.getInstance().isUseButtonRotation(getActivity())) {
	    	 // Checks the orientation of the screen
		    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
		    	playerView.setFullscreen(true);
		    } else {
		    	playerView.setFullscreen(false);
		    }
	    }
	}

	private void changePlayerSize(boolean isFullscreen) {
		if (isFullscreen) {
			// Fullscreen fills the parent; otherwise the 16:9 height from getPlayerHeight is
			// restored.
			playerContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			ViewGroup.LayoutParams lp = playerContainer.getLayoutParams();
			lp.height = getPlayerHeight();
			playerContainer.setLayoutParams(lp);
		}
	}
	public int getPlayerHeight(){
		// Integer division comes before the multiply. For example, a width of 1080 gives 1080/16 =
		// 67, and 67*9 = 603.
		return (int) ((float) (UIUtils.getDisplayMetrics(getActivity()).widthPixels / 16) * 9);
	}

	private void drawClipInfo(ClipBean clip) {
		((TextView) clipContentView.findViewById(R.id.text_clipTitle)).setText(clip.getPlain_title());
		((TextView) clipContentView.findViewById(R.id.text_clipContent)).setText(clip.getPlainContents());
		if (clip.getPot_bean() != null) {
			((TextView) clipContentView.findViewById(R.id.text_clipPotName)).setText(clip.getPot_bean().getName());
			clipContentView.findViewById(R.id.text_clipPotName).setOnClickListener(this);

			// The user's own pot cannot be subscribed to, so the button is disabled and
			// unselected.
			if (TvpotApplication.getInstance().isMyPot(clip.getPot_bean().getOwnerid())) {
				subscribeBtn.setEnabled(false);
				subscribeBtn.setSelected(false);
			}
		}

		TextView textPlayCnt = (TextView) clipContentView.findViewById(R.id.text_clipPlayCnt);
		textPlayCnt.setText(TranslateUtils.toThousandUnit(clip.getPlay_count()));
		textPlayCnt.setContentDescription(getString(R.string.common_play_count) + clip.getPlay_count());

		recommendCntTextView = (TextView) clipContentView.findViewById(R.id.text_clipRecommendCnt);
		recommendCntTextView.setText(TranslateUtils.toThousandUnit(clip.getRecommend_count()));
		recommendCntTextView.setContentDescription(getString(R.string.common_recommend_count) + clip.getRecommend_count());

		View expandBtn = clipContentView.findViewById(R.id.button_clipContentExpand);
		// The expand button is hidden when there are no contents, but stays INVISIBLE so it keeps
		// its space in the layout.
		if (StringUtils.isBlank(clip.getContents())) {
			expandBtn.setVisibility(View.INVISIBLE);
		} else {
			expandBtn.setVisibility(View.VISIBLE);
			expandBtn.setOnClickListener(this);
		}

		setCommentCnt(clip.getCmt_cnt());

		// The badge is only made visible here and never hidden again within this method.
		if (clip.isIs_youth_pest_clip()) {
			clipContentView.findViewById(R.id.image_clipYouthPest).setVisibility(View.VISIBLE);
		}
	}

	private void setCommentCnt(int count) {
		((TextView) clipTabView.findViewById(R.id.text_clipCmtCnt)).setText(TranslateUtils.addBrackets(count));
	}

	private void loadClipList() {
		// The adapter is null after onDestroyView, which makes late calls (for example from the
		// player's list) do nothing.
		if (clipListAdapter != null) {
			clipListAdapter.setEmptyMessageType(EmptyMessageView.EmptyMessageType.LOADING);
			// A playlist id takes precedence over a theme id; with neither set, related clips are
			// loaded.
			if (playlistid != -1) {
				clipListTitleTextView.setText(getString(R.string.playlist));
				loadPlaylistList();
			} else if (themeid != -1) {
				clipListTitleTextView.setText(getString(R.string.theme));
				loadThemeList();
			} else {
				loadRelateClipList();
			}
		}
	}

	private void refreshClipList() {
		clipList.clear();
		clipListAdapter.notifyDataSetChanged();
		clipListAdapter.setEmptyMessageType(EmptyMessageView.EmptyMessageType.LOADING);
		clipListPage = 1;
		clipListHasMore = false;
		loadClipList();
		// A refresh also retries the clip itself if it never loaded or came back without pot info.
		if (clip == null || clip.getPot_bean() == null) {
			loadClip();
		}
	}

	private void loadRelateClipList() {
		if (!isAdded()) return;

		RelateClipListCommand command = new RelateClipListCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<Clip_v1_0_get_relate_clip>() {
			@Override
			public boolean onSuccess(Clip_v1_0_get_relate_clip result) {
				int removeClipCnt = 0;
				List<ClipBean> relateClipList = result.getClip_list();
				Iterator<ClipBean> it = relateClipList.iterator();
				// Removes the clip being viewed from its own related list; there can be several
				// matches.
				while (it.hasNext()) {
					ClipBean clip = it.next();
					if (clipid == clip.getId()) {
						it.remove();
						removeClipCnt++;
					}
				}

				if (clipListPage == 1) {
					// The total is reduced by the number removed on this page. For example, a
					// total of 25 with one match shows 24.
					int clipCnt = result.getTotal_cnt() - removeClipCnt;
					clipListCntTextView.setText(TranslateUtils.addBrackets(clipCnt));
					setClipListInfo(getString(R.string.relate_cliplist), clipCnt);
				}

				// Appends the page, advances clipListPage and stores the has-more flag.
				onLoadClipList(relateClipList, result.isHas_more());

				return true;
			}

			@Override
			public boolean onFailed(Exception exception) {
				onFailLoadClipList(exception);
				return super.onFailed(exception);
			}
		});
		command.load(getLoaderManager(), R.id.loader_relate_clip_list, RelateClipListCommand.getBundle(clipid, clipListPage));

	}

	private void loadPlaylistList() {
		if (!isAdded()) return;
		PotClipListCommand command = new PotClipListCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_clip_list>() {
            @Override
            public boolean onSuccess(Pot_v1_0_get_clip_list result) {
            	// The playlist's total count comes from a separate request made only with the
            	// first page.
            	if (clipListPage == 1) {
	            	loadPlaylist();
            	}

            	onLoadClipList(result.getList(), result.isHas_more());
                return true;
            }

            @Override
            public boolean onFailed(Exception exception) {
            	onFailLoadClipList(exception);
                return super.onFailed(exception);
            }
        });
		// Requests 20 clips per page for the current page of the playlist.
		command.load(getLoaderManager(), R.id.pot_clip_list, PotClipListCommand.getBundle(playlistid, clipListPage, 20));
	}

	private void loadPlaylist() {
		if (!isAdded()) return;

		PlayListCommand command = new PlayListCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_playlist_list>() {
            @Override
            public boolean onSuccess(Pot_v1_0_get_playlist_list result) {
            	int clipCnt = result.getPlaylist().getTotal_clip_cnt();
            	setClipListInfo(getString(R.string.playlist), clipCnt);
                return true;
            }
        });
		command.load(getLoaderManager(), R.id.loader_playlist_list, PlayListCommand.getBundle(playlistid));
	}

	private void loadThemeList() {
		if (!isAdded()) return;

		ThemeClipListCommand command = new ThemeClipListCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<Best_v1_0_get_theme_clip_list>() {
            @Override
            public boolean onSuccess(Best_v1_0_get_theme_clip_list result) {
            	// Unlike the related and playlist lists, the count and title are set again on
            	// every page.
            	int clipCnt = result.getTheme().getClip_cnt();
            	clipListCntTextView.setText(TranslateUtils.addBrackets(clipCnt));
            	setClipListInfo("테마", result.getTheme().getClip_cnt());
            	onLoadClipList(result.getList(), result.isHas_more());
            	return true;
            }

            @Override
            public boolean onFailed(Exception exception) {
            	onFailLoadClipList(exception);
                return super.onFailed(exception);
            }
        });
		command.load(getLoaderManager(), R.id.loader_theme_cliplist, ThemeClipListCommand.getBundle(themeid, clipListPage));
	}

	private void onLoadClipList(boolean hasMore) {
		clipListHasMore = hasMore;

        // The shared list's loading footer belongs to the comment tab while that tab is showing,
        // so it is only ended here when the clip tab is active.
        if (currentTabIdx == INDEX_CLIP) {
    		listView.endLoading(clipListHasMore);
        }

        // Ends the player's horizontal list loading, whether or not more pages remain.
        if (playerCliplistLoadManager != null) {
        	playerCliplistLoadManager.stop();
        }
	}

	private void onLoadClipList(List<ClipBean> clipList, boolean hasMore) {
		addClipList(clipList);
		clipListPage++;
		onLoadClipList(hasMore);
	}

	private void onFailLoadClipList(Exception exception) {
		// With rows already shown, the error goes on the list footer; with none, the empty view
		// shows a network error.
		if (clipList.size() > 0) {
			listView.showError(exception);
		} else {
			clipListAdapter.setEmptyMessageType(EmptyMessageView.EmptyMessageType.ERROR_NETWORK);
        }
	}

	private void addClipList(List<ClipBean> list) {
		clipList.addAll(list);
		// The empty message changes only when the combined list is still empty after the append.
		if (clipList.size() == 0) {
			clipListAdapter.setEmptyMessageType(EmptyMessageView.EmptyMessageType.NO_DEFAULT);
		}

		playerClipListAdapter.notifyDataSetChanged();
		clipListAdapter.notifyDataSetChanged();
	}

	private void loadCommentList() {
		if (!isAdded()) return;

		CommentListCommand command = new CommentListCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<Clip_v1_0_get_comment_list>() {
            @Override
            public boolean onSuccess(Clip_v1_0_get_comment_list result) {

            	// Best comments from the response are flagged and placed before that page's
            	// regular comments.
            	if (result.getBest_list() != null) {
	            	for (CommentBean comment : result.getBest_list()) {
	            		comment.setIs_best(true);
	            	}
	            	commentList.addAll(result.getBest_list());
            	}

            	List<CommentBean> newList = result.getList();
            	commentList.addAll(newList);

            	if (commentList.size() == 0) {
            		commentListAdapter.setEmptyMessageType(EmptyMessageView.EmptyMessageType.NO_COMMENT);
            	} else if (!result.isHas_more() && !newList.isEmpty()){
            		newList.get(newList.size() - 1).setIs_last(true);
            	}
            	commentListAdapter.notifyDataSetChanged();
            	commentHasMore = result.isHas_more();
            	commentPage++;
            	// As with clips, the list footer is ended only while its tab is showing.
            	if (currentTabIdx == INDEX_COMMENT) {
            		listView.endLoading(commentHasMore);
            	}

                return true;
            }

            @Override
            public boolean onFailed(Exception exception) {
            	// Failures show nothing unless the comment tab is active.
            	if (currentTabIdx == INDEX_COMMENT) {
	            	if (commentList.size() > 0) {
	            		listView.showError(exception);
	            	} else {
	            		commentListAdapter.setEmptyMessageType(EmptyMessageView.EmptyMessageType.ERROR_NETWORK);
	            	}
            	}
                return super.onFailed(exception);
            }
        });
		command.load(getLoaderManager(), 1, CommentListCommand.getBundle(clip.getId(), commentPage));
	}

	/**
	 * Needs a non-null clip; it is called from onLoadClip and after the comment update in update.
	 */
	private void refreshCommentList() {
		commentListAdapter.setEmptyMessageType(EmptyMessageView.EmptyMessageType.LOADING);
		commentList.clear();
		// Set to true so the list treats comments as loadable until the first page reports
		// otherwise.
		commentHasMore = true;
		commentPage = 1;
		commentListAdapter.setClipid(clip.getId());
		commentListAdapter.setVid(clip.getVid());
		loadCommentList();
	}

	@Override
	public void onDestroyView() {
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
			alertDialog = null;
		}

		if (playerView != null) {
			// Makes the next startVideo on a rebuilt view ready the video at the saved position
			// instead of starting it fresh.
			isLoadedVideo = true;
			
            if (downloadedVideo != null) {
            	try {
					// The local file is passed to vEncrypt with its vid when the view is
					// destroyed; a failure is only logged.
					QTFFJumbler.vEncrypt(downloadedVideo.getPath(), downloadedVideo.getVid());
				} catch (IOException e) {
					TvpotLog.print(e);
				}
            }
            
            currentPosition = playerView.getCurrentPosition();
		}
		
		// Must match the registrations in onCreateView, since update uses the views and lists
		// released below.
		ObserverManager.getInstance().getCommentWatcher().deleteObserver(this);
		ObserverManager.getInstance().getDownloadWatcher().deleteObserver(this);
		ObserverManager.getInstance().getPlaylistWatcher().deleteObserver(this);

		if (contentView != null) {
		    // Detaches the content view from its parent before the superclass tears down the view.
		    ViewGroup parentView = (ViewGroup) contentView.getParent();
            parentView.removeView(contentView);
		}
		super.onDestroyView();

		// Drops the view-scoped objects and resets paging, so the next onCreateView starts from
		// the first page.
		contentView = null;
		listView = null;
		clipList = null;
		commentList = null;
		clipListAdapter = null;
		commentListAdapter = null;
		playerClipListAdapter = null;
		clipListHasMore = false;
		commentHasMore = false;
		dibsonWorker = null;
        downloadedVideo = null;
		clipListPage = 1;
		commentPage = 1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clipList = null;
		commentList = null;
		playerCliplistLoadManager = null;
		tabBtns = null;
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		//** TouchLock **//
		if (menu.size() < 2) {
			menu.add(R.id.tvpot_player_menu, R.id.tvpot_player_menu_touchlock, 0, playerView.getTouchLockString());
			menu.add(R.id.tvpot_player_menu, R.id.tvpot_player_menu_rotationlock, 1, playerView.getRotationLockString());
		} else {
			menu.getItem(0).setTitle(playerView.getTouchLockString());
			menu.getItem(1).setTitle(playerView.getRotationLockString());
		}

		if (playerView != null && !playerView.isTouchLock()) {
			menu.getItem(0).setEnabled(true);
			// Rotation lock can only be toggled when neither auto rotation nor button rotation is
			// in use.
			if (!PlayerManager.getInstance().isUseAutoRotation(getActivity())&& !PlayerManager.getInstance().isUseButtonRotation(getActivity())) {
				menu.getItem(1).setEnabled(true);
			} else {
				menu.getItem(1).setEnabled(false);
			}
		} else {
			menu.getItem(0).setEnabled(false);
			menu.getItem(1).setEnabled(false);
		}

		//** PopupPlay **//
		if (playerView != null && playerView.hasPopupPlayWorker()) {
			// The popup item is added once, at index 2, and is disabled while no video is set or
			// an ad is playing.
			if (menu.size() < 3) {
				menu.add(R.id.tvpot_player_menu, R.id.tvpot_player_menu_popupplay, 2, getString(R.string.player_menu_popup_play));
			}

			if (playerView.getVideo() != null && !playerView.getVideo().isAd()) {
				menu.getItem(2).setEnabled(true);
			} else {
				menu.getItem(2).setEnabled(false);
			}
		}

		super.onPrepareOptionsMenu(menu);
	}

	private void report() {
		if (!isAdded()) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		// The dialog is built once and reused on later taps; onDestroyView dismisses and releases
		// it if it is showing.
		if (alertDialog == null) {
			alertDialog = builder.setMessage("이 동영상을 신고하시겠습니까?")
				.setPositiveButton("확인",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						ClipReportCommand command = new ClipReportCommand(getActivity());
						command.setHandleError(true);
						command.setCallback(new CommandCallbackImpl<CommonResult>() {
                            @Override
                            public boolean onSuccess(CommonResult result) {
                            	MessageUtil.showShortToast(getActivity(), "신고가 완료되었습니다.");
                                return true;
                            }
                        });
						command.load(getLoaderManager(), R.id.loader_clip_report, ClipReportCommand.getBundle(clipid));
					}
				})
				.setNegativeButton("취소",  new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create();
		}
		alertDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (getActivity() != null) {
			int id = v.getId();
			// Click coordinates come from the hosting activity, which must be a
			// FragmentBaseActivity, for the tab and button tracking calls.
			int clickPosX = ((FragmentBaseActivity) getActivity()).getClickRawPosX();
			int clickPosY = ((FragmentBaseActivity) getActivity()).getClickRawPosY();

			switch (id) {
			case R.id.button_clipContentExpand:
				// The selected state records whether the contents are expanded: a selected button
				// collapses the text, an unselected one shows it.
				if (v.isSelected()) {
					clipContentView.findViewById(R.id.text_clipContent).setVisibility(View.GONE);
				} else {
					clipContentView.findViewById(R.id.text_clipContent).setVisibility(View.VISIBLE);
				}

				v.setSelected(!v.isSelected());
				break;
			case R.id.text_clipReport:
				report();
				break;
			case R.id.text_clipPotName:
				if (clip != null && clip.getPot_bean() != null && getActivity() != null) {
					AppRouteUtil.goPotView((MainActivity)getActivity(), clip.getPot_bean().getOwnerid());
				}
				break;
			case R.id.button_clipSubscribe:
				// The current selected state decides the action, and the callbacks then set it to
				// the result.
				if (clip != null) {
					String ownerid = clip.getPot_bean().getOwnerid();
					if (v.isSelected()) {
						deleteSubscribe(ownerid);
					} else {
						addSubscribe(ownerid);
					}
				}
				break;
			case R.id.layout_clipTab1:
				selectTab(INDEX_CLIP);
				TiaraTrackUtil.trackVodView("relatetab", pageUniqueId, clickPosX, clickPosY);
				break;
			case R.id.layout_clipTab2:
				selectTab(INDEX_COMMENT);
				TiaraTrackUtil.trackVodView("commenttab", pageUniqueId, clickPosX, clickPosY);
				break;
			case R.id.button_clipCommentWrite:
				if (clip != null) {
					AppRouteUtil.goCommentWrite(getActivity(), clip.getId());
					TiaraTrackUtil.trackVodView("comment_add_btn", pageUniqueId, clickPosX, clickPosY);
				}
				break;
			}
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only ObserverData payloads are handled; the action code picks what to update, and
		// data[0] holds the action's argument.
		if (data instanceof ObserverManager.ObserverData<?>) {
    		ObserverManager.ObserverData<?> observerData = (ObserverManager.ObserverData<?>) data;
    		int action = observerData.getAction();
            switch (action) {
            case 30: {
				int playlistid = (Integer) observerData.getData()[0];
				// Adds this clip to the playlist whose id arrived as data[0].
				dibsonWorker.addPlaylist(getActivity(), playlistid, clipid);
            	break;
            }
            case 1: {
            	// Reloads comments from page 1 and increases the shown count by one.
            	refreshCommentList();
	        	clip.setCmt_cnt(clip.getCmt_cnt() + 1);
	        	setCommentCnt(clip.getCmt_cnt());
	        	break;
            }
            case 2: {
            	int position = (Integer)observerData.getData()[0];
	        	// data[0] is the position in commentList to remove; the shown count then drops by
	        	// one.
	        	commentList.remove(position);
	        	if (commentList.size() == 0) {
	        		commentListAdapter.setEmptyMessageType(EmptyMessageView.EmptyMessageType.NO_COMMENT);
	        	}
	        	commentListAdapter.notifyDataSetChanged();
	        	clip.setCmt_cnt(clip.getCmt_cnt() - 1);
	        	setCommentCnt(clip.getCmt_cnt());
	        	break;
            }
            }
            
            // Download events apply only when their vid (data[0]) matches the clip on screen;
            // progress arrives as a string in data[1].
            if (action == 10 || 
            		action == 12 ||
            		action == 11) {
            	String vid = (String)observerData.getData()[0];
            	if (playerView != null && playerView.getControllerView() != null && clip != null && StringUtils.isNotBlank(vid) && vid.equals(clip.getVid())) {
            		switch (action) {
                	case 10:
                		int progress = Integer.parseInt((String)observerData.getData()[1]);
                		playerView.getControllerView().setDownloadProgress(progress);
                		break;
                    case 12:
                		break;
                	case 11:
                		//** 다운로드 완료시 프로그레스바 비활성화 **//
                		playerView.getControllerView().completeDownload();
                		break;
                	}
            	}
            }
    	}
	}

	private boolean isClipListPlay() {
		// A theme or playlist id makes this a play-through list, where clips change in place
		// rather than opening a new screen.
		return  playlistid != -1 || themeid != -1;
	}

	private void selectClipList(int position) {
		try {
			// The bounds check ignores header or stale positions; both the in-page list and the
			// player's horizontal list call this.
			if (clipList != null && position >= 0 && position < clipList.size()) {
				if (isClipListPlay()) {
					// A list clip starts from the beginning and becomes the playing index used by
					// onPlayCompletion.
					currentPosition = 0;
					clipListPlayingIdx = position;
					ClipBean clip = clipList.get(position);
					changeClip(clip);
				}  else if (getActivity() instanceof MainActivity) {
					// Related clips open a new clip screen instead of replacing this one.
					AppRouteUtil.goClipView(((MainActivity)getActivity()), clipList.get(position));
				}
			}
		} catch (ArrayIndexOutOfBoundsException e) {
			TvpotLog.print(e);
		}
	}
	
	private void setClipListInfo(String clipListTitle, int clipListCnt) {
		this.clipListTitle = clipListTitle;
		this.clipListCnt = clipListCnt;
		// The value is stored as well as displayed, so createTabView can show it again after the
		// view is rebuilt.
		clipListCntTextView.setText(TranslateUtils.addBrackets(clipListCnt));

		// The player's clip list is wired only when its controller provides one; it shares
		// playerClipListAdapter and paging with the in-page list.
		if (playerView != null && playerView.getControllerView() != null && playerView.getControllerView().getClipListView() != null) {
			PlayerClipListView clipListView = playerView.getControllerView().getClipListView();
			playerView.setClipListAdapter(playerClipListAdapter);
			clipListView.setTitle(clipListTitle);
			clipListView.setCnt(clipListCnt);
			clipListView.setOnMoreListener(new HorizontalAdapterScrollView.OnMoreListener() {
				@Override
				public void more(HorizontalAdapterScrollView.MoreLoadManager manager) {
					// A request for more is ignored once the last page has arrived; otherwise the
					// manager is kept so onLoadClipList can stop it.
					if (clipListHasMore) {
						playerCliplistLoadManager = manager;
						loadClipList();
					}
				}
			});

			clipListView.setOnItemClickListener(new HorizontalAdapterScrollView.OnItemClickListener() {
				@Override
				public void onItemClick(View parent, View view, int position, long id) {
					selectClipList(position);
				}
			});
		}
	}

	private void finish() {
		if (getView() != null) {
			// The back-stack pop is posted to run after the current player callback, and any
			// exception from it is logged.
			getView().post(new Runnable() {
				@Override
				public void run() {
					try {
						getFragmentManager().popBackStackImmediate();
					} catch (Exception e) {
						TvpotLog.print(e);
					}
				}
			});
		}
	}

	/**
	 * Routes player events back into the fragment: rotation, recommend count, auto-advance,
	 * fullscreen layout, downloads and the adult check.
	 */
	private class ClipViewPlayerListener extends AbstractPlayerListener {
		@Override
		public void onChangedRotationLock(boolean isRotationLock) {
			super.onChangedRotationLock(isRotationLock);
			if (!isRotationLock) {
				getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}
		@Override
		public void onRiseup() {
			try {
				// Reads the shown count by stripping commas and adds one. For example, "1,234"
				// becomes 1235; text that does not parse is sent as a crash report.
				int cnt = Integer.parseInt(recommendCntTextView.getText().toString().replaceAll(",", ""));
				recommendCntTextView.setText(TranslateUtils.toThousandUnit(cnt + 1));
			} catch (NumberFormatException e) {
				MobileReportLibrary.getInstance().sendCrashReport(e);
			}
		}

		@Override
		public boolean onPlayCompletion(PlayerView playerView) {
			boolean handled = false;
			// Advances to the next list clip. For example, at index 2 of 5 it plays index 3, while
			// at index 4 it returns false and lets the player handle completion.
			if (ClipViewFragment.this.isClipListPlay() && (clipListPlayingIdx + 1) < clipList.size()) {
				selectClipList(clipListPlayingIdx + 1);
				handled = true;
			}

			return handled;
		}

		@Override
		public void onPrepared(PlayerView playerView) {
			// In button-rotation mode only, a fullscreen landscape video locks to sensor
			// landscape; otherwise the orientation is set to portrait.
			if(PlayerManager.getInstance().isUseButtonRotation(getActivity())) {
        		if(playerView.isFullscreen() && !playerView.isPortraitVideo()) {
        			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        		} else {
        			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        		}
    		}

			if (isDownload) {
				playerView.download();
				isDownload = false;
			}
		}

		@Override
		public void onPlayerFinish() {
			((MainActivity) getActivity()).removeFragment(TAG);
		}

		@Override
		public boolean onPlayerReload() {
			boolean handled = false;

			// A reload request is handled here only when the clip never loaded; otherwise false is
			// returned.
			if (clip == null) {
				loadClip();
				handled = true;
			}

			return handled;
		}

		@Override
		public void onPlayCancel(PlayerView playerView) {
			finish();
		}

        @Override
        public void onChangedFullscreen(boolean isFullscreen, boolean isButtonTouch) {
        	if (isFullscreen) {
        		// The comment write button is hidden in fullscreen and shown again on exit, but
        		// only while the comment tab is active.
        		if (currentTabIdx == INDEX_COMMENT) {
        			commentWriteBtn.setVisibility(View.INVISIBLE);
        		}
        		contentView.findViewById(R.id.guide_fragment).setVisibility(View.GONE);

        		// Orientation changes only for button-driven toggles, following the video's shape
        		// on entry and the rotation settings on exit.
        		if (isButtonTouch) {
            		if (playerView.isPortraitVideo()) {
            			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            		} else {
            			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            		}
            	}
			} else {
				if (currentTabIdx == INDEX_COMMENT) {
	                commentWriteBtn.setVisibility(View.VISIBLE);
	            }

	            if (isButtonTouch) {
	            	if (!PlayerManager.getInstance().isUseButtonRotation(getActivity()) && !playerView.isRotationLock()) {
	            		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	            	} else {
	            		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            	}
				}
			}

        	// The container is resized and the layout requested after the orientation request.
        	changePlayerSize(isFullscreen);
        	contentView.requestLayout();
		}

		@Override
		public void onClickCheckAdult(PlayerView playerView) {
			//** 성인 인증을 안했을 때 처리 **//
			if (LoginManager.getInstance().isLoggedIn()) {
				goAdultCheck();
			} else {
				LoginManager.getInstance().startSimpleLoginActivity(getActivity(), new SimpleLoginListener() {
                    @Override
                    public void onLoginSuccess(LoginStatus status) {
                    	checkUserIsAdult(true);
                    }
                });
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (playerView != null) {
	        // When one of these request codes returns, the player is given the state that was
	        // saved in onPause.
	        if (requestCode == 1040
	                || requestCode == 1041
	                || requestCode == 9029) {
	        	playerView.setWillstate(currentState);
	        }
        }

        // Request code 1024 is the one goAdultCheck uses: login status is refreshed and the adult
        // check run again.
        if (requestCode == 1024) {
        	LoginManager.getInstance().refreshLoginStatus(new SimpleLoginListener() {
                @Override
                public void onLoginSuccess(LoginStatus status) {
	                checkUserIsAdult();
                    super.onLoginSuccess(status);
                }

                @Override
                public void onLoginFail(int errorCode, String errorMessage) {
                    super.onLoginFail(errorCode, errorMessage);
                }
            });
    	} else if (requestCode == 2) {
    		//** M 대응 **//
    		if (VersionUtils.hasMarshmallow()){
    			// The popup is played only if overlay permission has been granted in the meantime.
    			if (Settings.canDrawOverlays(getActivity())) {
	    			playPopupWindow();
	    		}
    		}
		}

        super.onActivityResult(requestCode, resultCode, data);
    }

	private void goAdultCheck() {
		Intent intent = new Intent(getActivity(), BrowserActivity.class);

		try {
			// The return and cancel parameters both get the same URL-encoded close address; if
			// encoding fails, the browser is started without a url extra.
			String closeUrl = URLEncoder.encode("http://app.video.example/close", "UTF-8");
			String url = String.format("https://member.video.example/m/youth/adult_check?rtnUrl=%s&cancelUrl=%s", closeUrl, closeUrl);
			intent.putExtra("url", url);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} catch (UnsupportedEncodingException e) {
			PlayerLog.e(e);
		}

		getActivity().startActivityForResult(intent, 1024);
	}
}
