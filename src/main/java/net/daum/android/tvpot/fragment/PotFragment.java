/*
 * Shows one channel page ("pot"): a header with the channel's details and a subscribe button, plus
 * three tabs (recent clips, popular clips, playlists) that take turns filling one MoreListView.
 * onCreateView builds the views once and calls loadPotInfo. On success, loadPotInfo records the
 * channel in the recently seen store, builds the header with setupPot, prefetches the popular and
 * playlist data, then calls selectTab. selectTab swaps the adapter and the load-more listener, and
 * fetches the tab's data if its list is empty. Every request is a Command run through the
 * fragment's LoaderManager. Results come back in callbacks that change the shared lists and then
 * notify the adapters. The list's scroll listener saves each tab's position and moves the tab bar
 * between the list header and a floating overlay.
 */
package net.daum.android.tvpot.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.ClipListAdapter;
import net.daum.android.tvpot.adapter.PlaylistAdapter;
import net.daum.android.tvpot.command.AddSubscribeCommand;
import net.daum.android.tvpot.command.DeleteSubscribeCommand;
import net.daum.android.tvpot.command.PlayListFullCommand;
import net.daum.android.tvpot.command.PotClipListCommand;
import net.daum.android.tvpot.command.PotCommand;
import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.RecentContentProvider;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full.PlaylistBean;
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.view.EmptyMessageView;
import net.daum.android.tvpot.view.GnbView;
import net.daum.android.tvpot.view.MoreListView;

/**
 * The fragment is the click listener for the three tab buttons and the two header buttons, and the
 * item listener for list rows. Its view tree and data lists are created once and reused when the
 * view is requested again.
 */
public class PotFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	public static final String TAG = PotFragment.class.getSimpleName();
	/**
	 * Sort values sent with the clip-list request: PARAM_SORT_POPULAR for the popular tab and
	 * PARAM_SORT_RECENT for the recent tab.
	 */
	private static final String PARAM_SORT_POPULAR = "playcnt";
	private static final String PARAM_SORT_RECENT = "date";
	private static final String PARAM_OWNERID = "ownerid";
	/**
	 * Tab indices follow the order of TAB_IDS. They are also the keys of the per-tab scroll arrays
	 * and the values of currentTabIdx.
	 */
	private static final int INDEX_RECENT = 0;
	private static final int INDEX_POPULAR = 1;
	private static final int INDEX_PLAYLIST = 2;
	private static final int TAB_NUM = 3;
	private static final int[] TAB_IDS = new int[] { R.id.list_tab1, R.id.list_tab2, R.id.list_tab3 };

	private GnbView gnb;
	private MoreListView listView;
	private ViewGroup headerInfo;
	private ViewGroup headerTab;
	private ViewGroup layoutTabContainer;
	private ViewGroup clipFloatingTabView;
	private View viewTab;
	
	private EmptyMessageView emptyRecent;
	private EmptyMessageView emptyPopular;
	private EmptyMessageView emptyPlaylist;


	private View[] tabBtns;
	private ImageButton buttonSubscription;
	private ImageButton buttonShare;

	private TextView textCount;

	/**
	 * The page numbers are the next page to request. They start at 1, return to 1 on refresh, and
	 * only go up after a successful response.
	 */
	private int recentPage = 1;
	private int popularPage = 1;
	private boolean recentHasMore = true;
	private boolean popularHasMore = true;

	private List<ClipBean> recentClipList;
	private List<ClipBean> popularClipList;
	private List<Pot_v1_0_get_playlist_list_full.PlaylistBean> playlistList;

	private PlaylistAdapter playlistAdapter;
	private ClipListAdapter recentListAdapter;
	private ClipListAdapter popularListAdapter;

	private String potName;
	private String ownerid; // 팟 아이디
	/**
	 * Decides which adapter is bound and which list onItemClick reads. onScroll also uses it as
	 * the key when saving the scroll position.
	 */
	private int currentTabIdx = 0;
	/**
	 * Set by setSubscribitionBtn when the logged-in user owns this channel. While true, the
	 * subscribe button is disabled.
	 */
	private boolean isMypot = false;

	/**
	 * Saved first visible position and pixel offset for each tab, keyed by tab index.
	 */
	private SparseIntArray scrollIndexArray;
	private SparseIntArray scrollTopArray;
	/**
	 * Last scroll position of whichever tab is shown. Once the list is scrolled past the first
	 * row, onScroll reduces it to position 1 with offset 0.
	 */
	private int scrollIndex;
	private int scrollTop;

	/**
	 * ownerid may be empty. In that case loadPotInfo fills it in from the response.
	 */
	public static PotFragment newInstance(String ownerid) {
		PotFragment instance = new PotFragment();
		Bundle args = new Bundle();
		args.putString(PARAM_OWNERID, ownerid);
		instance.setArguments(args);
		return instance;
	}

	@Override
	protected String getPageName() {
		return "pot";
	}

	@Override
	protected String getPageExtra() {
		return ownerid;
	}

	public String getOwnerid() {
		return ownerid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view hierarchy, adapters and first load are built only when contentView is null. A
		// later call returns the existing view and keeps the loaded data and scroll state.
		if (contentView == null) {
			Bundle bundle = getArguments();
			ownerid = bundle.getString(PARAM_OWNERID);

			contentView = inflater.inflate(R.layout.fragment_pot, container, false);

			// Every tab starts with a saved position of 0 and offset 0.
			if (scrollIndexArray == null) {
				scrollIndexArray = new SparseIntArray();
				scrollTopArray = new SparseIntArray();
				for (int i = 0; i < TAB_NUM; i++) {
					scrollIndexArray.put(i, 0);
					scrollTopArray.put(i, 0);
				}
			}
			// header
			gnb = (GnbView)contentView.findViewById(R.id.gnb_pot);
			gnb.setDividerVisible(View.GONE);

			listView = (MoreListView)contentView.findViewById(R.id.list_pot);
			// Tapping the list's error or empty state retries the whole channel load.
			listView.setOnEmptyClick(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					loadPotInfo();
				}
			});

			// Left empty for now. setupPot fills it once the response says which header layout
			// (brand or normal) to use.
			headerInfo = new FrameLayout(getActivity());
			headerTab = (ViewGroup)View.inflate(getActivity(), R.layout.pot_tab_view, null);

			tabBtns = new View[TAB_NUM];
			for (int i = 0; i < TAB_NUM; i++) {
				tabBtns[i] = headerTab.findViewById(TAB_IDS[i]);
				tabBtns[i].setOnClickListener(this);
			}

			layoutTabContainer = (ViewGroup)headerTab.findViewById(R.id.layout_potTab);

			viewTab = headerTab.findViewById(R.id.list_tab_view);
			clipFloatingTabView = (ViewGroup)contentView.findViewById(R.id.layout_clipviewFloatingTab);
			// The info header is added before the tab header, so the tab header sits at list
			// position 1. onItemClick subtracts the header count to get a data index.
			listView.addHeaderView(headerInfo);
			listView.addHeaderView(headerTab);
			listView.setHeaderDividersEnabled(false);
			listView.setOnItemClickListener(this);
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					try {
						// save scroll position
						scrollIndex = listView.getFirstVisiblePosition();
						// getChildAt(0) is null while the list has no children. The catch below
						// swallows the resulting exception, so that scroll event is skipped.
						scrollTop = listView.getChildAt(0).getTop(); // 화면에서 수직으로 픽셀
																		// 좌표 위치

						scrollIndexArray.put(currentTabIdx, scrollIndex);
						scrollTopArray.put(currentTabIdx, scrollTop);

						// Past the first row, the shared position becomes (1, 0), which puts the
						// tab header at the top. selectTab uses this when switching tabs.
						if (scrollIndex > 0) {
							scrollIndex = 1;
							scrollTop = 0;
						}

						// The back label fades in as the info header scrolls away. Example: header
						// height 400 and top -100 give alpha 100*255/400 = 63. At top 0 the alpha
						// is 0, and beyond the first row it is 255.
						int alpha = 255;
						if (firstVisibleItem == 0) {
							alpha = -(headerInfo.getTop() * 255) / headerInfo.getHeight();
						}
						// 백버튼 컬러 조절
						gnb.getBack().setTextColor(gnb.getBack().getTextColors().withAlpha(alpha));

						// 상단 iv 에 같이 움직이는 탭 레이아웃 만드는 부분
						if (firstVisibleItem == 0) {// 층 맨위로
							// A view can have only one parent, so viewTab is detached before each
							// move. The child counts show where the tab bar is now, so it only
							// moves when it has to. While the info header is visible, the tab bar
							// returns to its inline container and the overlay is hidden.
							if (layoutTabContainer.getChildCount() == 1) {
								((ViewGroup)viewTab.getParent()).removeView(viewTab);
								layoutTabContainer.addView(viewTab);
								clipFloatingTabView.setVisibility(View.GONE);
							}
						} else {
							// Once the info header has scrolled off, the tab bar moves into the
							// floating overlay so it stays pinned above the list.
							if (clipFloatingTabView.getChildCount() == 0) {
								((ViewGroup)viewTab.getParent()).removeView(viewTab);
								clipFloatingTabView.addView(viewTab);
							}

							clipFloatingTabView.setVisibility(View.VISIBLE);
						}

					} catch (Exception e) {
					}
				}
			});

			emptyRecent = (EmptyMessageView)contentView.findViewById(R.id.empty_recent);
			emptyRecent.setOnMessageClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addRecentList();
				}
			});

			emptyPopular = (EmptyMessageView)contentView.findViewById(R.id.empty_popular);
			emptyPopular.setOnMessageClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addPopularList();
				}
			});

			emptyPlaylist = (EmptyMessageView)contentView.findViewById(R.id.empty_playlist);
			emptyPlaylist.setOnMessageClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshPlaylist();
				}
			});

			// The adapters hold these same list objects. The callbacks change the lists in place
			// and then call notifyDataSetChanged.
			recentClipList = new ArrayList<ClipBean>();
			popularClipList = new ArrayList<ClipBean>();
			playlistList = new ArrayList<Pot_v1_0_get_playlist_list_full.PlaylistBean>();

			recentListAdapter = new ClipListAdapter(getActivity(), recentClipList, true);
			popularListAdapter = new ClipListAdapter(getActivity(), popularClipList, true);
			// The playlist adapter is the inner subclass that never reports itself as empty.
			playlistAdapter = new PotPlaylistAdapter(getActivity(), playlistList, getLoaderManager());

			loadPotInfo();

		}
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// buttonSubscription is null until setupPot runs. When the fragment resumes, the enabled
		// state follows isMypot again.
		if (buttonSubscription != null) {
			buttonSubscription.setEnabled(!isMypot);
		}
	}

	/**
	 * 최상단 팟 정보
	 */
	private void loadPotInfo() {
		// getActivity and getLoaderManager need the fragment to be attached, so a detached
		// fragment skips the request.
		if (!isAdded()) return;
		PotCommand command = (PotCommand)new PotCommand(getActivity()).setCallback(new CommandCallbackImpl<Pot_v1_0_get>() {
			@Override
			public boolean onSuccess(final Pot_v1_0_get result) {
				// An instance created without an owner id takes the id returned for the channel.
				// Later requests depend on it.
				if (StringUtils.isEmpty(ownerid)) {
					ownerid = result.getPot_bean().getOwnerid();
				}

				// 본 목록에 plot 저장
				DbAdapter.execute(new DbAdapter.DbRunnable() {
					@Override
					public void run(SQLiteDatabase db) {
						RecentContentProvider.insert(db, result.getPot_bean());
					}
				});

				// Order matters: setupPot creates the header and the subscribe button first. The
				// popular and playlist tabs are then prefetched. selectTab loads the current tab's
				// data only if its list is still empty.
				setupPot(result.getPot_bean());
				initPopularList();
				initPlaylist();
				selectTab(currentTabIdx);
				return true;
			}

			@Override
			public boolean onFailed(Exception exception) {
				// The list switches to its error state, and the empty-click listener set in
				// onCreateView retries from there.
				listView.showError();
				MessageUtil.showShortToast(getActivity(), R.string.error_network_title);
				return super.onFailed(exception);
			}
		});
		command.load(getLoaderManager(), R.id.loader_pot, PotCommand.getBundle(ownerid));
	}

	private void setupPot(PotBean potBean) {
		// The header layout depends on the brand flag. Both layouts must contain the subscribe and
		// share buttons, the top image, the name and the count views looked up below.
		int layoutId = potBean.isIs_brand() ? R.layout.pot_top_brand : R.layout.pot_top_normal;
		View info = View.inflate(getActivity(), layoutId, null);

		headerInfo.addView(info, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		buttonSubscription = (ImageButton)info.findViewById(R.id.button_potSubscription);
		buttonShare = (ImageButton)info.findViewById(R.id.button_potShare);
		buttonSubscription.setOnClickListener(this);
		buttonShare.setOnClickListener(this);

		buttonSubscription.setSelected(potBean.isIs_subscribing());

		// The top image is only requested when a URL is present. The drawable passed along is used
		// as the placeholder.
		if (potBean.getAdditional_info().getMobile_top_img() != null) {
			IonImageUtils.load((ImageView)info.findViewById(R.id.image_potTop), potBean.getAdditional_info().getMobile_top_img(),
				R.drawable.tvpot_bg_title);
		}

		potName = potBean.getName();
		gnb.setBack(potName);

		TextView text = (TextView)info.findViewById(R.id.text_potNameTop);
		text.setText(potName);
		textCount = (TextView)info.findViewById(R.id.text_potSubscriptionCount);
		textCount.setText(TranslateUtils.toThousandUnit(potBean.getSubscriber_cnt()));

		// Heights are only known after layout. This listener sizes each empty message view to the
		// list area left below both headers, minus 1 pixel, then removes itself so it runs once.
		// Example: list 1200, tab header 100, info header 400 gives 699.
		ViewTreeObserver observer = headerTab.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				int height = listView.getHeight() - headerTab.getHeight() - headerInfo.getHeight() - 1;
				emptyRecent.getLayoutParams().height = height;
				emptyPopular.getLayoutParams().height = height;
				emptyPlaylist.getLayoutParams().height = height;
				ApiCompat.removeOnGlobalLayoutListener(headerTab, this);
			}
		});

		setSubscribitionBtn();

	}
	/**
	 * Asks for the logged-in user's own channel by passing an empty owner id, and compares its
	 * owner id with this page's owner id. It uses its own loader id so it does not collide with
	 * the loadPotInfo request. When the user is logged out, isMypot stays false.
	 */
	private void setSubscribitionBtn() {
		if (LoginManager.getInstance().isLoggedIn() == false) return;
		if (!isAdded()) return;
		PotCommand command = (PotCommand)new PotCommand(getActivity()).setCallback(new CommandCallbackImpl<Pot_v1_0_get>() {
			@Override
			public boolean onSuccess(final Pot_v1_0_get result) {
				isMypot = ownerid.equals(result.getPot_bean().getOwnerid());
				buttonSubscription.setEnabled(!isMypot);
				return true;
			}
		});
		command.load(getLoaderManager(), R.id.loader_pot_my, PotCommand.getBundle(""));
	}

	/**
	 * Each tab gets its own adapter, divider colour and has-more state. The clip tabs also get
	 * their own load-more listener. An empty tab shows its message view and starts a fresh load.
	 */
	private void selectTab(int index) {
		currentTabIdx = index;
		for (int i = 0; i < TAB_NUM; i++) {
			tabBtns[i].setSelected(false);
		}
		tabBtns[currentTabIdx].setSelected(true);

		emptyRecent.setVisibility(View.GONE);
		emptyPopular.setVisibility(View.GONE);
		emptyPlaylist.setVisibility(View.GONE);

		switch (currentTabIdx) {
		case INDEX_RECENT:
			listView.setAdapter(recentListAdapter);
			listView.setDivider(new ColorDrawable(getResources().getColor(R.color.default_divider)));
			listView.setDividerHeight(1);
			listView.endLoading(recentHasMore);
			listView.setOnMoreListener(new MoreListView.OnMoreListener() {

				@Override
				public void onMore() {
					addRecentList();
				}
			});
			if (recentClipList.size() == 0) {
				emptyRecent.setVisibility(View.VISIBLE);
				refreshRecent();
			}
			break;
		case INDEX_POPULAR:
			listView.setAdapter(popularListAdapter);
			listView.setDivider(new ColorDrawable(getResources().getColor(R.color.default_divider)));
			listView.setDividerHeight(1);
			listView.endLoading(popularHasMore);
			listView.setOnMoreListener(new MoreListView.OnMoreListener() {

				@Override
				public void onMore() {
					addPopularList();
				}
			});
			if (popularClipList.size() == 0) {
				emptyPopular.setVisibility(View.VISIBLE);
				refreshPopular();
			}
			break;
		case INDEX_PLAYLIST:
			listView.setAdapter(playlistAdapter);
			listView.setDivider(new ColorDrawable(getResources().getColor(R.color.empty_divider)));
			listView.setDividerHeight(1);
			// Playlists come back in one full request, so the list's more state is turned off.
			listView.endLoading(false);

			if (playlistList.size() == 0) {
				emptyPlaylist.setVisibility(View.VISIBLE);
				refreshPlaylist();
			} else {
				// The existing playlist list is redrawn, for example after groups were folded or
				// unfolded.
				playlistAdapter.notifyDataSetChanged();
			}
			break;
		}

		int selectionIndex = scrollIndexArray.get(currentTabIdx);
		int selectionTop = scrollTopArray.get(currentTabIdx);

		// restore the saved position of this tab only when both lists are scrolled past the header
		if (scrollIndex > 0 && selectionIndex > 0) {
			listView.setSelectionFromTop(selectionIndex, selectionTop);
		} else {
			listView.setSelectionFromTop(scrollIndex, scrollTop);
		}
	}

	/**
	 * Returns paging to page 1, so the success callback clears the list before adding the new
	 * results. The message view shows a loading state in the meantime.
	 */
	private void refreshRecent() {
		emptyRecent.setType(EmptyMessageView.EmptyMessageType.LOADING);
		emptyRecent.setVisibility(View.VISIBLE);

		recentPage = 1;
		recentHasMore = true;
		addRecentList();
	}

	/**
	 * Stops once the server has reported no more pages. Each success appends one page, bumps
	 * recentPage and stores the server's has-more flag. The recent sort is used.
	 */
	private void addRecentList() {
		if (!recentHasMore) return;
		if (!isAdded()) return;
		PotClipListCommand command = new PotClipListCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_clip_list>() {
			@Override
			public boolean onSuccess(Pot_v1_0_get_clip_list result) {
				if (recentPage == 1) {
					recentClipList.clear();
				}

				recentHasMore = result.isHas_more();
				recentPage++;

				listView.endLoading(result.isHas_more());
				recentClipList.addAll(result.getList());
				recentListAdapter.notifyDataSetChanged();

				// If the list is still empty after a successful load, the clip-empty message is
				// shown. On failure, the message view shows the exception instead.
				if (recentClipList.size() == 0) {
					emptyRecent.setVisibility(View.VISIBLE);
					emptyRecent.setType(EmptyMessageView.EmptyMessageType.POT_CLIP);
				} else {
					emptyRecent.setVisibility(View.GONE);
				}

				return true;
			}

			@Override
			public boolean onFailed(Exception exception) {
				emptyRecent.setException(exception);
				emptyRecent.setVisibility(View.VISIBLE);
				return super.onFailed(exception);
			}
		});
		command.load(getLoaderManager(), R.id.pot_clip_list_date, PotClipListCommand.getBundle(ownerid, recentPage, PARAM_SORT_RECENT));
	}

	/**
	 * Same reset as refreshRecent, for the popular tab's paging state.
	 */
	private void refreshPopular() {
		emptyPopular.setType(EmptyMessageView.EmptyMessageType.LOADING);
		emptyPopular.setVisibility(View.VISIBLE);

		popularPage = 1;
		popularHasMore = true;
		addPopularList();
	}

	/**
	 * Works like addRecentList, but with the popular sort and its own loader id, list and message
	 * view.
	 */
	private void addPopularList() {
		if (!popularHasMore) return;
		if (!isAdded()) return;
		PotClipListCommand command = new PotClipListCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_clip_list>() {
			@Override
			public boolean onSuccess(Pot_v1_0_get_clip_list result) {
				if (popularPage == 1) {
					popularClipList.clear();
				}

				popularHasMore = result.isHas_more();
				popularPage++;

				listView.endLoading(result.isHas_more());
				popularClipList.addAll(result.getList());
				popularListAdapter.notifyDataSetChanged();

				if (popularClipList.size() == 0) {
					emptyPopular.setVisibility(View.VISIBLE);
					emptyPopular.setType(EmptyMessageView.EmptyMessageType.POT_CLIP);
				} else {
					emptyPopular.setVisibility(View.GONE);
				}

				return true;
			}

			@Override
			public boolean onFailed(Exception exception) {
				emptyPopular.setException(exception);
				emptyPopular.setVisibility(View.VISIBLE);
				return super.onFailed(exception);
			}
		});
		command.load(getLoaderManager(), R.id.pot_clip_list_playcnt, PotClipListCommand.getBundle(ownerid, popularPage, PARAM_SORT_POPULAR));
	}

	/**
	 * Prefetches the first popular page during the channel load, unless data is already there. It
	 * fills the list and advances the paging state without touching the message view or notifying
	 * the adapter. selectTab binds the adapter when the tab is opened.
	 */
	private void initPopularList() {
		if (popularClipList.size() > 0) return;
		if (!isAdded()) return;
		PotClipListCommand command = new PotClipListCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_clip_list>() {
			@Override
			public boolean onSuccess(Pot_v1_0_get_clip_list result) {
				popularHasMore = result.isHas_more();
				popularPage++;

				listView.endLoading(result.isHas_more());
				popularClipList.addAll(result.getList());
				return true;
			}

			@Override
			public boolean onFailed(Exception exception) {
				return super.onFailed(exception);
			}
		});
		command.load(getLoaderManager(), R.id.pot_clip_list_playcnt, PotClipListCommand.getBundle(ownerid, popularPage, PARAM_SORT_POPULAR));
	}

	/**
	 * Reloads every playlist in one request, replacing the list, and shows the loading message
	 * until the callback runs.
	 */
	private void refreshPlaylist() {
		if (!isAdded()) return;
		emptyPlaylist.setType(EmptyMessageView.EmptyMessageType.LOADING);
		emptyPlaylist.setVisibility(View.VISIBLE);
		listView.endLoading(false);

		PlayListFullCommand command = new PlayListFullCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_playlist_list_full>() {
			@Override
			public boolean onSuccess(Pot_v1_0_get_playlist_list_full result) {
				playlistList.clear();

				// Flattens groups for display: each group row is followed by its sub-playlists.
				// Example: group G with A and B, then single C, gives [G, A, B, C].
				for (PlaylistBean playlist : result.getList()) {
					playlistList.add(playlist);
					if (playlist.isIs_group()) {
						for (PlaylistBean subPlsylist : playlist.getSub_playlist_list()) {
							playlistList.add(subPlsylist);
						}
					}
				}

				listView.endLoading(false);
				playlistAdapter.notifyDataSetChanged();

				if (playlistList.size() == 0) {
					emptyPlaylist.setVisibility(View.VISIBLE);
					emptyPlaylist.setType(EmptyMessageView.EmptyMessageType.POT_PLAYLIST);
				} else {
					emptyPlaylist.setVisibility(View.GONE);
				}

				return true;
			}

			@Override
			public boolean onFailed(Exception exception) {
				emptyPlaylist.setException(exception);
				emptyPlaylist.setVisibility(View.VISIBLE);

				return super.onFailed(exception);
			}
		});
		command.load(getLoaderManager(), R.id.loader_playlist_full, PlayListFullCommand.getBundle(ownerid));
	}

	/**
	 * Prefetch version of refreshPlaylist. It is skipped when data is already present, does not
	 * clear the list, and has no failure handling beyond the default.
	 */
	private void initPlaylist() {
		if (playlistList.size() > 0) return;
		if (!isAdded()) return;

		PlayListFullCommand command = new PlayListFullCommand(getActivity());
		command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_playlist_list_full>() {
			@Override
			public boolean onSuccess(Pot_v1_0_get_playlist_list_full result) {
				emptyPlaylist.setVisibility(View.GONE);

				for (PlaylistBean playlist : result.getList()) {
					playlistList.add(playlist);
					if (playlist.isIs_group()) {
						for (PlaylistBean subPlsylist : playlist.getSub_playlist_list()) {
							playlistList.add(subPlsylist);
						}
					}
				}

				return true;
			}
		});
		command.load(getLoaderManager(), R.id.loader_playlist_full, PlayListFullCommand.getBundle(ownerid));
	}

	/**
	 * Routes each click by view id to its action and then records a tracking event named after the
	 * control.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_potSubscription:
			addSubscription();
			TiaraTrackUtil.trackVodPot(this, "subscribe_btn");
			break;
		case R.id.list_tab1:
			selectTab(INDEX_RECENT);
			TiaraTrackUtil.trackVodPot(this, "newtab");
			break;
		case R.id.list_tab2:
			selectTab(INDEX_POPULAR);
			TiaraTrackUtil.trackVodPot(this, "besttab");
			break;
		case R.id.list_tab3:
			selectTab(INDEX_PLAYLIST);
			TiaraTrackUtil.trackVodPot(this, "playlisttab");
			break;
		case R.id.button_potShare:
			share();
			TiaraTrackUtil.trackVodPot(this, "share_btn");
			break;
		default:
			break;
		}
	}

	/**
	 * The button's selected state decides whether the request subscribes or unsubscribes. The
	 * button stays disabled until either callback runs. Both directions share one loader id.
	 */
	private void addSubscription() {
		if (!isAdded()) return;
		Command<CommonResult> command;
		Bundle bundle;

		// The current count is read back from the displayed text, and the success callback sets it
		// one higher or lower. Example: 12 becomes 13 after subscribing.
		final int countInt = TranslateUtils.removeBrackets((textCount.getText().toString()));
		if (buttonSubscription.isSelected()) {
			command = (DeleteSubscribeCommand)new DeleteSubscribeCommand(getActivity())
				.setCallback(new CommandCallbackImpl<CommonResult>() {
					@Override
					public boolean onSuccess(CommonResult result) {
						buttonSubscription.setEnabled(true);
						buttonSubscription.setSelected(false);
						textCount.setText(TranslateUtils.toThousandUnit(countInt - 1));
						return super.onSuccess(result);
					}

					@Override
					public boolean onFailed(Exception exception) {
						buttonSubscription.setEnabled(true);
						return super.onFailed(exception);
					}
				});
			bundle = DeleteSubscribeCommand.getBundle(ownerid);
		} else {
			command = (AddSubscribeCommand)new AddSubscribeCommand(getActivity())
				.setCallback(new CommandCallbackImpl<CommonResult>() {
					@Override
					public boolean onSuccess(CommonResult result) {
						buttonSubscription.setEnabled(true);
						buttonSubscription.setSelected(true);
						textCount.setText(TranslateUtils.toThousandUnit(countInt + 1));
						return super.onSuccess(result);
					}

					@Override
					public boolean onFailed(Exception exception) {
						buttonSubscription.setEnabled(true);
						return super.onFailed(exception);
					}
				});
			bundle = AddSubscribeCommand.getBundle(ownerid);
		}
		command.load(getLoaderManager(), R.id.pot_add_subscription, bundle);
		buttonSubscription.setEnabled(false);
	}

	/**
	 * Html.fromHtml removes markup from the channel name. The shared text is the name, a dash, and
	 * the channel page address with ownerid filled in, offered through the system chooser.
	 */
	private void share() {
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");

		String shareBody = Html.fromHtml(potName) + " - " + String.format("tvpot.daum.net/mypot/Top.do?ownerid=%s", ownerid);

		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		Intent chooser = Intent.createChooser(sharingIntent, "공유");
		getActivity().startActivity(chooser);
	}

	/**
	 * Header rows give a negative position after the header count is subtracted and are ignored.
	 * The clip tabs also ignore positions past the end of their list.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if (listView == null) return;

		position -= listView.getHeaderViewsCount();
		if (position < 0) return;
		switch (currentTabIdx) {
		case INDEX_RECENT:
			if (position < recentClipList.size()) {
				AppRouteUtil.goClipView((MainActivity)getActivity(), recentClipList.get(position));
			}
			break;
		case INDEX_POPULAR:
			if (position < popularClipList.size()) {
				AppRouteUtil.goClipView((MainActivity)getActivity(), popularClipList.get(position));
			}
			break;
		case INDEX_PLAYLIST:
			PlaylistBean playlist = ((PlaylistBean)playlistAdapter.getItem(position));
			// A group row toggles its fold flag and redraws instead of opening a detail view.
			// Other playlist rows open the playlist detail for this owner.
			if (playlist.isIs_group()) {
				playlist.setIs_fold(!playlist.isIs_fold());
				playlistAdapter.notifyDataSetChanged();
				return;
			}
			AppRouteUtil.goPlaylistDatailView((MainActivity)getActivity(), ownerid, playlist.getId(), null);
			break;
		}
	}

	/**
	 * Playlist adapter that always reports itself as not empty. An empty view set on the list
	 * therefore never replaces it on this tab, and the fragment's own emptyPlaylist message covers
	 * the empty case.
	 */
	private class PotPlaylistAdapter extends PlaylistAdapter {

		public PotPlaylistAdapter(Context context, List<PlaylistBean> playlistList, LoaderManager loaderManager) {
			super(context, playlistList, loaderManager);
		}

		@Override
		public boolean isEmpty() {
			return false;
		}
	}
}
