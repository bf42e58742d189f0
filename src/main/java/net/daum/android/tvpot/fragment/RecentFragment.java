/*
 * Lists recently viewed clips in an editable list, combining a local database of viewed clip ids
 * with a server lookup of clip details. For each page, loadList reads the clip ids from the
 * database and, when there are any, fetches their details and appends them; an empty page ends
 * paging. The header count and deletions work directly on the same database through DbAdapter.
 */
package net.daum.android.tvpot.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.ClipListAdapter;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.command.ClipListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.RecentContentProvider;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_list;
import net.daum.android.tvpot.model.enumeration.ContentType;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.view.EmptyMessageView;

public class RecentFragment extends BaseListFragment<ClipBean> {
	/**
	 * Holds the last clip count read from the database by getSnbCount.
	 */
	private int count;

	public static Fragment newInstance() {
		return new RecentFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Enabled before the base onCreateView builds the list.
		setEditable(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected String getPageName() {
		return "my_recentview_list";
	}

	@Override
	String getGnbTitle() {
		return "최근 본 동영상";
	}

	@Override
	String getSnbTitle() {
		return "동영상 수";
	}

	@Override
	int getSnbCount() {
		// The database callback writes the count into the field, and the method returns whatever
		// the field holds afterwards.
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				count =  RecentContentProvider.countClip(db);
			}
		});
		return count;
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
		return new LinkedList<ClipBean>();
	}

	@Override
	void loadList(final int page) {
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				// Ids for the requested page come from the local history, not from the server.
				int[] clipids = RecentContentProvider.selectClipids(db, page);
				int length = clipids.length;
				// A page with ids triggers a server lookup by those ids. A page with no ids skips
				// the request and passes an empty list with false, so the list stops asking for
				// more.
				if (length > 0) {
					ClipListCommand command = new ClipListCommand(getActivity());
					command.setCallback(new CommandCallbackImpl<Clip_v1_0_get_list>() {
						@Override
						public boolean onSuccess(Clip_v1_0_get_list result) {
							// a full page of 20 means there may be more
							addList(result.getList(), result.getList().size() == 20);
							return true;
						}

						@Override
						public boolean onFailed(Exception exception) {
							showErrorMessage(exception);
							return super.onFailed(exception);
						}
					});
					// one loader id per page
					command.load(getActivity().getSupportLoaderManager(), -1592523300 + page, ClipListCommand.getBundle(clipids));
				} else {
					addList(new ArrayList<ClipBean>(), false);
				}
			}
		});
	}

	@Override
	EditableListAdapter getListAdapter() {
		return new ClipListAdapter(getActivity(), list);
	}

	@Override
	void viewItem(ClipBean clip) {
		AppRouteUtil.goClipView((MainActivity) getActivity(), clip);
	}

	@Override
	void deleteItemList(final List<ClipBean> clipList) {
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				for (ClipBean clip : clipList) {
					// Each selected clip is removed from the history by content type, id and vid,
					// all inside one database callback.
					RecentContentProvider.delete(db, ContentType.CLIP.toString(), clip.getId(), clip.getVid());
				}
			}
		});
	}
	
	@Override
	protected void startEditMode() {
		super.startEditMode();
		TiaraTrackUtil.trackVodMy(this, "recentview_edit_btn");
	}
	
	@Override
	EmptyMessageView.EmptyMessageType getEmptyMessage() {
		return EmptyMessageView.EmptyMessageType.NO_RECENT;
	}
}
