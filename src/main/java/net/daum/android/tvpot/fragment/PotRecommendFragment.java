/*
 * Shows a ranked list of pots that loads in pages of 20 as the user scrolls, up to 300 entries,
 * and opens a pot when its row is tapped. One command object is built with the view and reused for
 * every page. Its success callback appends rows and moves the start/end window forward, while
 * refresh resets the window and clears the adapter. A subscription change reported through the
 * observer only sets a flag, and onResume then reloads from the first page.
 */
package net.daum.android.tvpot.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.Observable;
import java.util.Observer;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.PotRankListAdapter2;
import net.daum.android.tvpot.command.PotRankingCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.PotRankBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_pot_ranking_list;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.view.MoreListView;

public class PotRecommendFragment extends BaseFragment implements MoreListView.OnMoreListener, AdapterView.OnItemClickListener, Observer {
	public static final String TAG = PotRecommendFragment.class.getSimpleName();

	public static Fragment newInstance() {
		return new PotRecommendFragment();
	}

	private MoreListView listView;
	private PotRankListAdapter2 adapter;

	/**
	 * start and end bound the next page request; each success moves both forward by 20.
	 */
	private int start;
	private int end;
	private PotRankingCommand command;

	private boolean isUpdated = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Removed again in onDestroy; update only records changes while registered.
		ObserverManager.getInstance().getSubscriptionWather().addObserver(this);
		
		// The view, adapter and command are built only once and reused when the view is requested
		// again, so rows already loaded are kept.
		if (contentView == null) {
			contentView = inflater.inflate(R.layout.fragment_pot_recommend, container, false);

			listView = (MoreListView) contentView.findViewById(R.id.list_recommend);
			listView.setOnMoreListener(this);
			listView.setDividerHeight(0);

			// refresh on emtpy click
			listView.setOnEmptyClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					refresh();
				}
			});

			adapter = new PotRankListAdapter2(getActivity(), getLoaderManager());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

			command = new PotRankingCommand(getActivity());
			command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_pot_ranking_list>() {
				@Override
				public boolean onSuccess(Pot_v1_0_get_pot_ranking_list result) {
					adapter.add(result.getList());

					// Trace: refresh requests 0 to 20, and on success start becomes 20 and end 40.
					// After the request ending at 300 succeeds, end becomes 320, hasMore is false
					// and addList refuses further loads, which gives 15 pages in all.
					start = end;
					end += 20;
					boolean hasMore = end <= 300;
					listView.endLoading(hasMore);

					return true;
				}

				@Override
				public boolean onFailed(Exception exception) {
					listView.showError(exception);
					return super.onFailed(exception);
				}
			});
		}
		return contentView;
	}

	@Override
	public void onDestroy() {
		ObserverManager.getInstance().getSubscriptionWather().deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// An empty adapter covers the first resume; a pending subscription change forces a full
		// reload from the first page.
		if (adapter.getCount() == 0 || isUpdated) {
			refresh();
			isUpdated = false;
		}
		super.onResume();
	}

	@Override
	protected String getPageName() {
		return "recommend_pot";
	}
	
	private void refresh() {
		start = 0;
		end = 20;

		adapter.clear();
		listView.showLoading();

		addList();
	}

	private void addList() {
		// Stops once the window passes the 300-entry cap, even if onMore is still called.
		if (end <= 300) {
			if(isAdded()){
				command.load(getLoaderManager(), R.id.pot_ranking_list, PotRankingCommand.getBundle(start, end));
			}
		}
	}

	@Override
	public void onMore() {
		addList();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		PotRankBean potRankBean = adapter.getItem(position);
		// A position with no item gives null and is ignored.
		if (potRankBean != null) {
			AppRouteUtil.goPotView((MainActivity) getActivity(), potRankBean.getPot_bean().getOwnerid());

		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if (data instanceof ObserverManager.ObserverData<?>) {
			ObserverManager.ObserverData<?> od = (ObserverManager.ObserverData<?>) data;
			int action = od.getAction();
			switch (action) {
			// Recorded only while attached to an activity; the reload itself happens in onResume.
			case 50:
				if (getActivity() != null) {
					isUpdated = true;
				}
				break;
			}
		}
	}
}
