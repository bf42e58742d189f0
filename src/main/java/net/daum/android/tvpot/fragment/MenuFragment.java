/*
 * Builds the side menu: a profile header, a foldable list of subscribed pots with a new-clip
 * count, a foldable list of favorite live broadcasts, and buttons that open other screens or
 * switch MainActivity tabs. onCreateView wires the views, restores both fold states from
 * PreferenceManager, then initPotInfo loads the user's pot. Only a successful load while logged in
 * goes on to load the subscription list, clip count and favorite lives; otherwise the menu shows a
 * default login header or the empty-message view. After that, the same loads are re-run by
 * ObserverManager actions, by login or logout through checkLogin, and by a self-rescheduling timer
 * that is active only between onResume and onPause. The two list fields are shared with their
 * adapters, which build each row from them by index.
 */
package net.daum.android.tvpot.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.MenuFavoriteLiveListAdapter;
import net.daum.android.tvpot.adapter.MenuSubscribingPotListAdapter;
import net.daum.android.tvpot.command.FavoriteBroadcastCommand;
import net.daum.android.tvpot.command.PotCommand;
import net.daum.android.tvpot.command.SubscribingClipCntCommand;
import net.daum.android.tvpot.command.SubscribingPotListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.command.exception.TvpotException;
import net.daum.android.tvpot.dialog.UploadSelectDialog;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_favorite_broadcast_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_subscribing_clip_cnt;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_subscribing_pot_list;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.android.tvpot.view.EmptyMessageView;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.SimpleLoginListener;

public class MenuFragment extends BaseFragment implements View.OnClickListener, Observer {
	public static final String TAG = MenuFragment.class.getSimpleName();
	public static final int MENU_PADDING = 50;
	public static final int MENU_MAX_WIDTH = 310;

	/**
	 * Created in onCreate and again by startCheckUpdate after stopCheckUpdate sets it to null;
	 * pending timer runs are posted and cancelled through it.
	 */
	private Handler handler;
	/**
	 * Runs one periodic refresh and then calls startCheckUpdate, so each run schedules the next
	 * one CHECK_DELAY later.
	 */
	private Runnable timerRunaable;
	/**
	 * 5 * 60 * 1000 = 300000 milliseconds between timer runs.
	 */
	private static final int CHECK_DELAY = 5 * 60 * 1000;	// 5분마다 구독 목록 최신 업데이트 여부 체크

	private View menuView;
	private View emptyViewContainer;
	private EmptyMessageView emptyView;

	private TextView nameTextView;
	private ImageView profileImageView;

	private View subscribingRecommendView;
	private View subscribingContentView;
	private ViewGroup subscribingPotListView;
	private View subscribingUpdateView;
	private TextView subscribingClipCntTextView;
	private MenuSubscribingPotListAdapter subscribingPotListAdapter;
	/**
	 * Shared with subscribingPotListAdapter, which was built with this instance, so it is only
	 * cleared and refilled in place, never reassigned.
	 */
	private ArrayList<PotBean> subscribingPotList = new ArrayList<PotBean>();

	private View favoriteLiveSectionView;
	private ViewGroup favoriteLiveListView;
	private MenuFavoriteLiveListAdapter favoriteLiveListAdapter;
	/**
	 * Shared with favoriteLiveListAdapter the same way; only cleared and refilled in place.
	 */
	private ArrayList<BaseBroadcastBean.BaseBroadcast> favoriteLiveBroadcastList = new ArrayList<BaseBroadcastBean.BaseBroadcast>();

	/**
	 * Created on the first upload click and reused for later clicks; dismissed in onDestroyView if
	 * it is showing.
	 */
	private UploadSelectDialog uploadDialog;

	public static MenuFragment newInstance() {
		return new MenuFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handler = new Handler();
		timerRunaable = new Runnable() {
			@Override
			public void run() {
				// An exception in either load is caught here before startCheckUpdate runs, which
				// ends the chain until the next onResume starts it again.
				try {
					refreshSubscribingPotList();
					loadFavoriteLiveList();
					startCheckUpdate();
				} catch (Exception e) {
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without attaching; the returned view is handed back to the fragment framework.
		View contentView = inflater.inflate(R.layout.fragment_menu, container, false);

		DisplayMetrics display = new DisplayMetrics();
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(display);

		contentView.findViewById(R.id.button_menuDibson).setOnClickListener(this);
		contentView.findViewById(R.id.button_menuDownload).setOnClickListener(this);

		contentView.findViewById(R.id.button_menuUpload).setOnClickListener(this);
		contentView.findViewById(R.id.button_menuBest).setOnClickListener(this);
		contentView.findViewById(R.id.button_menuHotissue).setOnClickListener(this);
		contentView.findViewById(R.id.button_menuLive).setOnClickListener(this);
		contentView.findViewById(R.id.button_menuSetting).setOnClickListener(this);
		contentView.findViewById(R.id.button_menuEmptyDownload).setOnClickListener(this);

		this.emptyViewContainer = contentView.findViewById(R.id.layout_menuEmpty);
		this.emptyView = (EmptyMessageView) emptyViewContainer.findViewById(R.id.empty_menu);
		this.emptyView.setTitleColor(Color.parseColor("#FFFFFF"));
		// Tapping the error message switches it to the loading state and retries the pot request.
		this.emptyView.setOnMessageClick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				emptyView.setType(EmptyMessageView.EmptyMessageType.LOADING);
				initPotInfo();
			}
		});

		this.menuView = contentView.findViewById(R.id.layout_menuContent);

		this.nameTextView = (TextView) contentView.findViewById(R.id.text_menuUserName);
		this.nameTextView.setOnClickListener(this);
		this.profileImageView = (ImageView) contentView.findViewById(R.id.image_menuUserProfile);
		this.profileImageView.setOnClickListener(this);

		// 구독 추천
		this.subscribingRecommendView = contentView.findViewById(R.id.layout_menuSubscribingRecommend);
		this.subscribingRecommendView.setOnClickListener(this);
		// 전체 업데이트
		this.subscribingUpdateView = contentView.findViewById(R.id.layout_menuSubscribingClip);
		this.subscribingUpdateView.setOnClickListener(this);
		// 구독 POT
		this.subscribingContentView = contentView.findViewById(R.id.layout_menuSubscribing);
		this.subscribingPotListView = (ViewGroup) contentView.findViewById(R.id.layout_menuSubscribingPotList);
		this.subscribingClipCntTextView = (TextView) contentView.findViewById(R.id.text_subscribingClipCnt);
		this.subscribingPotListAdapter = new MenuSubscribingPotListAdapter(getActivity(), subscribingPotList);

		View subscriptionPotSection = contentView.findViewById(R.id.layout_menuSubscriptionPotSection);
		subscriptionPotSection.setOnClickListener(this);
		// Selected on a section header means folded; the stored state is applied before initView,
		// and toggleFoldingSubscriptionPotList writes the same value back to preferences.
		boolean isSubscriptionPotFolding = PreferenceManager.getSubscriptionPotFolding();
		subscriptionPotSection.setSelected(isSubscriptionPotFolding);
		subscriptionPotSection.findViewById(R.id.image_menuSubscriptionPotToggle).setContentDescription(
			getString(isSubscriptionPotFolding
				? R.string.description_menuToggle_open
				: R.string.description_menuToggle_close));
		toggleFoldingSubscriptionPotList(isSubscriptionPotFolding);
		// 즐겨찾는 라이브
		this.favoriteLiveSectionView = contentView.findViewById(R.id.layout_menuFavoriteLiveSection);
		this.favoriteLiveSectionView.setOnClickListener(this);
		this.favoriteLiveListView = (ViewGroup) contentView.findViewById(R.id.layout_menuFavoriteLiveList);
		this.favoriteLiveListAdapter = new MenuFavoriteLiveListAdapter(getActivity(), favoriteLiveBroadcastList);
		boolean isFavoriteLiveFolding = PreferenceManager.getFavoriteLiveFolding();
		this.favoriteLiveSectionView.setSelected(isFavoriteLiveFolding);
		this.favoriteLiveSectionView.findViewById(R.id.image_menuFavoriteLiveToggle).setContentDescription(
			getString(isFavoriteLiveFolding
				? R.string.description_menuToggle_open
				: R.string.description_menuToggle_close));
		toggleFoldingFavoriteLiveList(isFavoriteLiveFolding);

		// Starts the pot request; the subscription, clip count and favorite sections are loaded
		// from its success callback.
		initView();

		return contentView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Registered once the view exists because update touches views; both registrations are
		// undone in onDestroyView.
		ObserverManager.getInstance().getSubscriptionWather().addObserver(this);
		ObserverManager.getInstance().getLoginWatcher().addObserver(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}


	private void initView() {
		initPotInfo();
	}

	/**
	 * 유저 정보 가져오기
	 */
	private void initPotInfo() {
		// Skips the request when the fragment is not attached, since the command needs the
		// activity and loader manager.
		if (getActivity() != null && isAdded()) {
			PotCommand command = (PotCommand) new PotCommand(getActivity())
				.setCallback(new CommandCallbackImpl<Pot_v1_0_get>() {
					@Override
					public boolean onSuccess(Pot_v1_0_get result) {
						potCommandSuccess(result);
						return true;
					}

					@Override
					public boolean onFailed(Exception exception) {
						potCommandFailed(exception);
						return super.onFailed(exception);
					}

					@Override
					public boolean onFinish() {
						return super.onFinish();
					}
				});
			command.setHandleError(false);
			command.load(getLoaderManager(), R.id.loader_menu_pot_info, null);
		}
	}

	/**
	 * Being logged in is checked again here, so a response that arrives while logged out takes the
	 * failure path with a fresh TvpotException.
	 */
	private void potCommandSuccess(Pot_v1_0_get result) {
		if (LoginManager.getInstance().isLoggedIn()) {
			this.emptyView.setVisibility(View.GONE);
			this.menuView.setVisibility(View.VISIBLE);
			// setupPot also stores the owner id in TvpotApplication, or clears it when the bean is
			// null.
			setupPot(result.getPot_bean());
			loadSubscribingPotList();
			loadSubscribingClipCnt();
			loadFavoriteLiveList();
		} else {
			potCommandFailed(new TvpotException());
		}
	}

	/**
	 * A TvpotException whose status is not 501 still shows the menu, with the default header and
	 * both sections in their logged-out state; status 501 and any other exception type show the
	 * error in emptyView, where a tap retries.
	 */
	private void potCommandFailed(Exception exception) {
		if (exception instanceof TvpotException) {
			TvpotException e = (TvpotException) exception;
			if (e.getStatus() != 501) {
				this.emptyView.setVisibility(View.GONE);
				this.menuView.setVisibility(View.VISIBLE);
				setupDefaultPot();
				// Passing false also clears subscribingPotList and its rows and shows the
				// recommend entry.
				showSubscribingView(false);
				showFavoriteLiveView(false);
			} else {
				this.emptyView.setException(exception);
			}
		} else {
			this.emptyView.setException(exception);
		}
	}
	
	
	/**
	 * Entry point for the timer and observer action 50; loadSubscribingPotList also refreshes the
	 * clip count.
	 */
	private void refreshSubscribingPotList() {
		loadSubscribingPotList();
	}

	/**
	 * Requests the list with SubscribingPotListCommand.getBundle(1) and builds the rows by hand
	 * into subscribingPotListView instead of using an AdapterView.
	 */
	private void loadSubscribingPotList() {
		if (isAdded()) {
			SubscribingPotListCommand command = (SubscribingPotListCommand) new SubscribingPotListCommand(getActivity())
				.setCallback(new CommandCallbackImpl<Pot_v1_0_get_subscribing_pot_list>() {
					@Override
					public boolean onSuccess(Pot_v1_0_get_subscribing_pot_list result) {
						// Refilled in place because subscribingPotListAdapter reads this same list
						// by index.
						subscribingPotList.clear();
						subscribingPotList.addAll(result.getList());

						final int potListSize = subscribingPotList.size();
						// Old rows are removed first; otherwise each refresh would append another
						// copy of the list.
						subscribingPotListView.removeAllViews();
						for (int i = 0; i < potListSize; i++) {
							// The adapter is called with no convertView or parent, so every row is
							// a new view; with 3 pots, 3 rows of 52dp each are added.
							View view = subscribingPotListAdapter.getView(i, null, null);
							subscribingPotListView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									UIUtils.convertDipToPx(getActivity(), 52)));

							// Captured per row so each click opens that row's pot by its owner id.
							final PotBean pot = subscribingPotList.get(i);
							view.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									MainActivity activity = (MainActivity) getActivity();
									AppRouteUtil.goPotView(activity, pot.getOwnerid());
								}
							});
						}

						return true;
					}

					@Override
					public boolean onFailed(Exception exception) {
						return super.onFailed(exception);
					}

					@Override
					public boolean onFinish() {
						// Visibility is chosen here from the login state and the list size, so an
						// empty result or a logout swaps the update entry for the recommend entry.
						showSubscribingView(LoginManager.getInstance().isLoggedIn());
						return super.onFinish();
					}
				});
			command.setHandleError(false);
			command.load(getLoaderManager(), R.id.loader_menu_subscribing_pot_list, SubscribingPotListCommand.getBundle(1));

			// The clip count is requested alongside every subscription list request.
			loadSubscribingClipCnt();
		}
	}

	/**
	 * Shows the update-all entry only when logged in with at least one pot; otherwise it shows the
	 * recommend entry and empties both the list and its rows so old rows do not remain.
	 */
	private void showSubscribingView(boolean isLoggedIn) {
		if (isLoggedIn && subscribingPotList.size() > 0) {
			subscribingUpdateView.setVisibility(View.VISIBLE);
			subscribingRecommendView.setVisibility(View.GONE);
		} else {
			subscribingUpdateView.setVisibility(View.GONE);
			subscribingRecommendView.setVisibility(View.VISIBLE);

			subscribingPotList.clear();
			subscribingPotListView.removeAllViews();
		}
	}

	/**
	 * Requests favorites with FavoriteBroadcastCommand.getBundle(99, 1, true) and rebuilds the
	 * rows the same way as the pot list, 52dp each.
	 */
	private void loadFavoriteLiveList() {
		if (isAdded()) {
			FavoriteBroadcastCommand command = (FavoriteBroadcastCommand) new FavoriteBroadcastCommand(getActivity())
				.setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_favorite_broadcast_list>() {
					@Override
					public boolean onSuccess(Next_Live_v1_0_get_favorite_broadcast_list result) {
						// Section visibility follows the login state on both success and failure,
						// even when the returned list is empty.
						showFavoriteLiveView(LoginManager.getInstance().isLoggedIn());

						favoriteLiveBroadcastList.clear();
						favoriteLiveBroadcastList.addAll(result.getFavoriteBroadcastList().getFavoriteBroadcast());
						favoriteLiveListView.removeAllViews();

						final int liveListSize = favoriteLiveBroadcastList.size();
						for (int i = 0; i < liveListSize; i++) {
							final BaseBroadcastBean.BaseBroadcast program = favoriteLiveBroadcastList.get(i);
							View view = favoriteLiveListAdapter.getView(i, null, null);
							favoriteLiveListView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								UIUtils.convertDipToPx(getActivity(), 52)));
							view.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Only an on-air broadcast opens the live view, passing its
									// broadcast id as a string; any other shows a short toast.
									if (program.isOnAir()) {
										AppRouteUtil.goLiveView(getActivity(), String.valueOf(program.getBroadcastId()));
									} else {
										MessageUtil.showShortToast(getActivity(), R.string.message_live_not_onair);
									}
								}
							});
						}

						return true;
					}

					@Override
					public boolean onFailed(Exception exception) {
						showFavoriteLiveView(LoginManager.getInstance().isLoggedIn());
						return super.onFailed(exception);
					}
				});
			command.load(getLoaderManager(), R.id.loader_live_favorite_broadcast, FavoriteBroadcastCommand.getBundle(99, 1, true));
		}
	}

	/**
	 * The list is made visible only when its header is not selected, so this method never unfolds
	 * a section the user folded.
	 */
	private void showFavoriteLiveView(boolean isLoggedIn) {
		if (isLoggedIn) {
			favoriteLiveSectionView.setVisibility(View.VISIBLE);

			if (!favoriteLiveSectionView.isSelected()) {
				favoriteLiveListView.setVisibility(View.VISIBLE);
			}
		} else {
			favoriteLiveSectionView.setVisibility(View.GONE);
			favoriteLiveListView.setVisibility(View.GONE);
		}
	}

	/**
	 * Clicks are acted on only when the host is MainActivity; other hosts ignore them. Most cases
	 * also send a trackVodSide event with a fixed label.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (getActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity) getActivity();

			switch (id) {
				case R.id.image_menuUserProfile:
					TiaraTrackUtil.trackVodSide(this, "my_btn");
					goMyPot();
					break;

				case R.id.text_menuUserName:
					goMyPot();
					TiaraTrackUtil.trackVodSide(this, "my_btn");
					break;

				case R.id.layout_menuSubscribingRecommend:
					AppRouteUtil.goPotRecommendView(mainActivity);
					break;

				case R.id.button_menuEmptyDownload:
				case R.id.button_menuDownload:
					AppRouteUtil.goDownloadList(mainActivity);
					TiaraTrackUtil.trackVodSide(this, "download_btn");
					break;

				case R.id.button_menuSetting:
					AppRouteUtil.goSetting(mainActivity);
					TiaraTrackUtil.trackVodSide(this, "setting_btn");
					break;

				case R.id.button_menuDibson:
					// checkLogin decides whether to open the dibs screen; the event is tracked
					// either way.
					if (checkLogin()) AppRouteUtil.goDibs(mainActivity);
					TiaraTrackUtil.trackVodSide(this, "lateview_btn");
					break;

				case R.id.button_menuUpload:
					// The dialog is created even if checkLogin then blocks showing it, and is kept
					// for later clicks.
					if (uploadDialog == null) {
						uploadDialog = new UploadSelectDialog(getActivity());
					}
					if (checkLogin()) uploadDialog.show();
					TiaraTrackUtil.trackVodSide(this, "upload_btn");
					break;

				case R.id.layout_menuSubscribingClip:
					AppRouteUtil.goSubscribingClipList(mainActivity);
					TiaraTrackUtil.trackVodSide(this, "updateall_btn");
					break;
					
				case R.id.button_menuBest:
					mainActivity.changeTab(0);
					TiaraTrackUtil.trackVodSide(this, "besttab");
					break;

				case R.id.button_menuHotissue:
					mainActivity.changeTab(1);
					TiaraTrackUtil.trackVodSide(this, "recommendtab");
					break;

				case R.id.button_menuLive:
					mainActivity.changeTab(2);
					TiaraTrackUtil.trackVodSide(this, "livetab");
					break;

				case R.id.layout_menuSubscriptionPotSection:
					// Tapping flips the folded state, updates the toggle image's description to
					// match, then applies and saves the new state.
					v.setSelected(!v.isSelected());
					v.findViewById(R.id.image_menuSubscriptionPotToggle).setContentDescription(
						getString(v.isSelected()
							? R.string.description_menuToggle_open
							: R.string.description_menuToggle_close));
					toggleFoldingSubscriptionPotList(v.isSelected());
					TiaraTrackUtil.trackVodSide(this, "subscribe_fold");
					break;

				case R.id.layout_menuFavoriteLiveSection:
					v.setSelected(!v.isSelected());
					v.findViewById(R.id.image_menuFavoriteLiveToggle).setContentDescription(
						getString(v.isSelected()
							? R.string.description_menuToggle_open
							: R.string.description_menuToggle_close));
					toggleFoldingFavoriteLiveList(v.isSelected());
					TiaraTrackUtil.trackVodSide(this, "favorites_fold");
					break;

				default:
					break;
			}
		}
	}

	/**
	 * Hides only subscribingContentView, not the header, and saves the state so onCreateView
	 * restores it on the next build.
	 */
	private void toggleFoldingSubscriptionPotList(boolean isFolding) {
		if (isFolding) {
			subscribingContentView.setVisibility(View.GONE);
		} else {
			subscribingContentView.setVisibility(View.VISIBLE);
		}

		PreferenceManager.setSubscriptionPotFolding(isFolding);
	}

	/**
	 * Hides only the favorite list, not its header, and saves the state for the next onCreateView.
	 */
	private void toggleFoldingFavoriteLiveList(boolean isFolding) {
		if (isFolding) {
			favoriteLiveListView.setVisibility(View.GONE);
		} else {
			favoriteLiveListView.setVisibility(View.VISIBLE);
		}

		PreferenceManager.setFavoriteLiveFolding(isFolding);
	}

	/**
	 * Opens the user's own top view only when checkLogin allows it.
	 */
	private void goMyPot() {
		if (checkLogin()) AppRouteUtil.goMyTopView((MainActivity) getActivity());
	}

	/**
	 * Fills the header from the pot bean; a null bean gets the same default header as a failed
	 * load.
	 */
	private void setupPot(PotBean pot) {
		if (pot != null) {
			nameTextView.setText(pot.getName());
			IonImageUtils.load(profileImageView, pot.getProfile_img_url(), R.drawable.tvpot_img_slide_login);
			TvpotApplication.getInstance().setOwnerid(pot.getOwnerid());
		} else {
			setupDefaultPot();
		}
	}

	/**
	 * Logged-out header: a fixed label, the login placeholder image, and a null owner id stored in
	 * TvpotApplication.
	 */
	private void setupDefaultPot() {
		nameTextView.setText("로그인");
		profileImageView.setImageResource(R.drawable.tvpot_img_slide_login);

		TvpotApplication.getInstance().setOwnerid(null);
	}

	/**
	 * Asks for the number of new subscribed clips, passing the id from
	 * PreferenceManager.getLastSubscribingClipId.
	 */
	private void loadSubscribingClipCnt() {
		if (isAdded()) {
			SubscribingClipCntCommand command = new SubscribingClipCntCommand(getActivity());
			command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_subscribing_clip_cnt>() {
				@Override
				public boolean onSuccess(Pot_v1_0_get_subscribing_clip_cnt result) {
					int newClipCnt = result.getNew_clip_cnt();
					// Negative counts show as 0 and counts above 999 are capped: -3 gives (0), 42
					// gives (42), 1500 gives (999+).
					if (newClipCnt < 0) newClipCnt = 0;
					subscribingClipCntTextView.setText("(" + (newClipCnt > 999 ? "999+" : newClipCnt) + ")");
					return true;
				}
			});
			command.load(getLoaderManager(), R.id.loader_subscribing_clip_cnt,
					SubscribingClipCntCommand.getBundel(PreferenceManager.getLastSubscribingClipId()));
		}
	}

	/**
	 * Cancels any pending run before posting, so repeated onResume calls or timer runs leave at
	 * most one run queued.
	 */
	private void startCheckUpdate() {
		stopCheckUpdate();

		// Needed because stopCheckUpdate has just set handler to null.
		if (handler == null) handler = new Handler();
		handler.postDelayed(timerRunaable, CHECK_DELAY);
	}

	/**
	 * Removes the pending run and drops the handler; onPause calls this so no timer refresh fires
	 * while paused.
	 */
	private void stopCheckUpdate() {
		if (handler != null) {
			handler.removeCallbacks(timerRunaable);
			handler = null;
		}
	}

	@Override
	public void onDestroyView() {
		// A showing upload dialog is dismissed before the view is torn down.
		if (uploadDialog != null && uploadDialog.isShowing()) {
			uploadDialog.dismiss();
		}
		// Unregisters from both watchers added in onViewCreated.
		ObserverManager.getInstance().getSubscriptionWather().deleteObserver(this);
		ObserverManager.getInstance().getLoginWatcher().deleteObserver(this);
		super.onDestroyView();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// Only ObserverData payloads are handled, and their action picks what reloads: 50 the pot
		// list and clip count, 40 the whole pot info flow, 51 only the clip count, 52 only the
		// favorite lives; other actions do nothing.
		if (data instanceof ObserverManager.ObserverData<?>) {
			ObserverManager.ObserverData<?> d = (ObserverManager.ObserverData<?>) data;
			int action = d.getAction();

			if (action == 50) {
				refreshSubscribingPotList();
			} else if (action == 40) {
				initView();
			} else if (action == 51) {
				loadSubscribingClipCnt();
			} else if (action == 52) {
				loadFavoriteLiveList();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The periodic check runs only while resumed; its first run comes CHECK_DELAY after
		// resuming.
		startCheckUpdate();
	}

	@Override
	public void onPause() {
		super.onPause();

		stopCheckUpdate();
	}

	/**
	 * Returns LoginManager's answer; when a login or logout later succeeds through this listener,
	 * initView reloads the whole menu.
	 */
	private boolean checkLogin() {
		return LoginManager.getInstance().checkLogin(getActivity(), new SimpleLoginListener() {
			@Override
			public void onLoginSuccess(LoginStatus status) {
				initView();
			}

			public void onLogoutSuccess(LoginStatus status) {
				initView();
			}
		});
	}

}
