/*
 * Shows the update feed for the user's subscribed pots as a clip list that pages by clip-id cursor
 * instead of by page number. When the view is created it requests the count of new clips since the
 * last remembered clip id. It shows that count with a timestamp title and caps it at "999+". Each
 * list load sends the cursor returned by the previous response. A first-page load stores the
 * newest clip id in preferences, and later count requests use it as their baseline. Every
 * successful load also notifies the observer manager that subscription clips were updated.
 */
package net.daum.android.tvpot.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.BestListAdapter;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.command.SubscribingClipCntCommand;
import net.daum.android.tvpot.command.SubscribingClipListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_subscribing_clip_cnt;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_subscribing_clip_list;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.DateUtils;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.android.tvpot.view.EmptyMessageView;

public class SubscribingClipListFragment extends BaseListFragment<ClipBean> {
	public static String TAG = SubscribingClipListFragment.class.getSimpleName();
	/**
	 * Paging cursor. A value of 0 means start from the newest clip and send no bundle; otherwise
	 * it holds next_clip_id from the last response.
	 */
	private int startClipId;

    public static SubscribingClipListFragment newInstance() {
        SubscribingClipListFragment fragment = new SubscribingClipListFragment();
        return fragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		// With a divider height of 0 the divider color has no visible effect.
		getListView().setDivider(new ColorDrawable(Color.WHITE));
		getListView().setDividerHeight(UIUtils.convertDipToPx(getActivity(), 0));
		// A 5dp top padding with clipToPadding off lets the gap scroll away with the items instead
		// of clipping them.
		getListView().setPadding(0, UIUtils.convertDipToPx(getActivity(), 5), 0, 0);
		getListView().setClipToPadding(false);
		return contentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The count request reads the last clip id stored in preferences, which a successful
		// first-page load replaces.
		loadSubscribingClipCnt();
	}

	@Override
	EmptyMessageView.EmptyMessageType getEmptyMessage() {
		return EmptyMessageView.EmptyMessageType.NO_SUBSCRIBING;
	}

	@Override
	String getGnbTitle() {
		return "업데이트 모아보기";
	}

	@Override
	String getSnbTitle() {
		return "동영상 수";
	}

	@Override
	int getSnbCount() {
		// This is only the starting value; loadSubscribingClipCnt sets the real count once its
		// request succeeds.
		return 0;
	}

	@Override
	String getSnbButtonText() {
		return "팟 추가";
	}

	@Override
	int getSnbButtonColor() {
		return 0;
	}

	@Override
	int getSnbButtonDrawable() {
		return R.drawable.tvpot_ico_pot_add;
	}

	@Override
	void onClickSnbButton(View view) {
		AppRouteUtil.goPotRecommendView((MainActivity) getActivity());
	}

	@Override
	List<ClipBean> getList() {
		return new LinkedList<ClipBean>();
	}

	@Override
	protected void delete() {}

	@Override
	void loadList(int page) {

		// Page 1 resets the cursor so a refresh starts from the newest clip. For other page
		// numbers the page value is ignored and only the cursor chooses what comes next.
		if(page == 1) {
			startClipId = 0;
		}

		if (isAdded()) {
			SubscribingClipListCommand command = new SubscribingClipListCommand(getActivity());

			command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_subscribing_clip_list>() {
				@Override
				public boolean onSuccess(Pot_v1_0_get_subscribing_clip_list result) {
					List<ClipBean> list = result.getList();

					// The cursor is still 0 only while handling the first page, so the first item
					// is taken as the newest clip. An empty list leaves the stored id unchanged.
					if(list.size() > 0 && startClipId == 0){
						setLastClipId(result.getList().get(0).getId());
					}

					// For example, if this response carries next_clip_id 1234, the following
					// loadList sends getBundle(1234).
					startClipId = result.getNext_clip_id();

					addList(list, result.isHas_more());
					ObserverManager.getInstance().notifySubscriptionClipUpdate();
					return true;
				}

				@Override
				public boolean onFailed(Exception exception) {
					showErrorMessage(exception);
					return super.onFailed(exception);
				}
			});

			Bundle bundleData = null;

			// With cursor 0 a null bundle is passed, so the command runs without a cursor
			// argument.
			if(startClipId>0) {
				bundleData = SubscribingClipListCommand.getBundle(startClipId);
			}

			command.load(getLoaderManager(), R.id.loader_subscribing_clip_list, bundleData);
		}
	}

	@Override
	EditableListAdapter getListAdapter() {
		BestListAdapter adapter = new BestListAdapter(this.getActivity(), list);
		return adapter;
	}

	@Override
	void viewItem(ClipBean clip) {
		AppRouteUtil.goClipView((MainActivity) getActivity(), clip);
	}

	@Override
	void deleteItemList(List<ClipBean> clipList) {
        //Not implement
	}

	/**
	 * Stored in preferences so it outlasts this fragment; loadSubscribingClipCnt sends it as the
	 * baseline for counting new clips.
	 */
	private void setLastClipId(int clipid) {
		PreferenceManager.setlastSubscribingClipId(clipid);
	}

	/**
	 * 구독 클립 카운트를 가져온다.
	 */
	private void loadSubscribingClipCnt() {
		if (isAdded()) {
			SubscribingClipCntCommand command = new SubscribingClipCntCommand(getActivity());

			command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_subscribing_clip_cnt>() {
				@Override
				public boolean onSuccess(Pot_v1_0_get_subscribing_clip_cnt result) {
					// The title becomes the current month, day, hour and minute followed by a
					// fixed suffix.
					String dateStr = DateUtils.getToday("MM.dd HH:mm");
					setSnbTitle(dateStr + " 기준");

					int count = result.getNew_clip_cnt();
					// Negative counts are clamped to 0. Above 999 a string is shown instead of the
					// number: 1500 shows "999+", while 42 shows 42.
					if(count < 0)
						count = 0;

					if(count>999) {
						setSnbCount("999+");
					} else {
						setSnbCount(count);
					}
					return true;
				}
			});

			command.load(getLoaderManager(),R.id.loader_subscribing_clip_cnt, SubscribingClipCntCommand.getBundel(PreferenceManager.getLastSubscribingClipId()));
		}
	}

    @Override
    protected String getPageName() {
        return "side_update";
    }
}
