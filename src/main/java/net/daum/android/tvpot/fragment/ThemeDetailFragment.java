/*
 * Shows the clips of one theme as a paged list. The theme id comes from the fragment arguments in
 * onCreate. It is then used for the page extra, the recent-content record, every list request and
 * the play-all button. The title and clip count are unknown until a list response arrives, so they
 * start as empty and 0. Each successful load overwrites them along with the header. An extra
 * play-all button in the sub bar opens the first loaded clip in theme playlist mode.
 */
package net.daum.android.tvpot.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.ClipListAdapter;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.command.ThemeClipListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.RecentContentProvider;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.ThemeBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_theme_clip_list;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.UIUtils;

public class ThemeDetailFragment extends BaseListFragment<ClipBean> {
	public static final String PARAM_THEMEID = "themeid";

	/**
	 * Stays empty until a list load succeeds; getGnbTitle returns whatever is stored at that
	 * moment.
	 */
	private String themeTitle = "";
	private int themeClipCnt = 0;
	private int themeId;

	/**
	 * @param themeId 테마 ID
	 */
	public static Fragment newInstance(int themeId) {
		ThemeDetailFragment instance = new ThemeDetailFragment();
		Bundle args = new Bundle();
		args.putInt(PARAM_THEMEID, themeId);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
 	    if (args != null) {
 	    	// If there are no arguments, themeId stays 0.
 	    	themeId = args.getInt(PARAM_THEMEID);
	    }
	}

    @Override
    protected String getPageName() {
        return "theme";
    }

    @Override
    protected String getPageExtra() {
        // The page extra is the theme id as text, so theme 42 gives "42".
        return String.valueOf(themeId);
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		View allPlayBtn = View.inflate(getActivity(), R.layout.button_all_play, null);

		// The button is wrap-content wide, 24dp tall and has a 10dp right margin.
		LinearLayout.LayoutParams allPlayBtnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				UIUtils.convertDipToPx(getActivity(), 24));
		allPlayBtnLP.setMargins(0, 0, UIUtils.convertDipToPx(getActivity(), 10), 0);
		snbView.addCustomBtn(allPlayBtn,
				allPlayBtnLP,
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Delegates to onClickSnbButton, so this button shares its empty-list
						// check and routing.
						onClickSnbButton(view);
					}
				});
		// Records the theme in recent content through DbAdapter each time the view is created.
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				RecentContentProvider.insert(db, new ThemeBean(themeId));
			}
		});
	}

	@Override
	String getGnbTitle() {
		return themeTitle;
	}

	@Override
	String getSnbTitle() {
		return "동영상 수";
	}

	@Override
	int getSnbCount() {
		return themeClipCnt;
	}

	@Override
	String getSnbButtonText() {
		return "";
	}

	@Override
	int getSnbButtonColor() {
		return R.color.snbBtn_playlistDetail;
	}

	@Override
	int getSnbButtonDrawable() {
		return R.drawable.tvpot_ico_list_count;
	}

	@Override
	void onClickSnbButton(View view) {
		// 첫번째 클립으로 이동
		if (list.size() == 0) {
			// Reached when no clips are loaded yet, for example before the first page arrives or
			// when the theme has none.
			MessageUtil.showLongToast(getActivity(),getString(R.string.message_no_clip_list));
		} else {
			// Opens the head of the loaded list with the theme id, so the clip view can continue
			// through this theme's clips.
			int clipid = list.get(0).getId();
			AppRouteUtil.goClipView((MainActivity)getActivity(), clipid, themeId, ClipViewFragment.ListType.THEME);
		}
	}

	@Override
	List<ClipBean> getList() {
		return new LinkedList<ClipBean>();
	}

	@Override
	void loadList(int page) {
		if (isAdded()) {
			ThemeClipListCommand command = new ThemeClipListCommand(getActivity());

			command.setCallback(new CommandCallbackImpl<Best_v1_0_get_theme_clip_list>() {
				@Override
				public boolean onSuccess(Best_v1_0_get_theme_clip_list result) {
					// Every page's response overwrites the title and count, so the latest response
					// decides what the header shows.
					themeTitle = result.getTheme().getTitle();
					setGnbTitle(themeTitle);
					themeClipCnt = result.getTheme().getClip_cnt();
					setSnbCount(themeClipCnt);
					addList(result.getList(), result.isHas_more());
					return true;
				}

				@Override
				public boolean onFailed(Exception exception) {
					showErrorMessage(exception);
					return super.onFailed(exception);
				}
			});

			// The theme id and page number are sent together; the theme id comes from onCreate.
			command.load(getLoaderManager(), R.id.loader_theme_cliplist, ThemeClipListCommand.getBundle(themeId, page));
		}
	}

	@Override
	EditableListAdapter getListAdapter() {
		ClipListAdapter adapter = new ClipListAdapter(this.getActivity(), list);
		return adapter;
	}

	@Override
	void viewItem(ClipBean bean) {
		AppRouteUtil.goClipView((MainActivity)getActivity(), bean);
	}

	@Override
	void deleteItemList(List<ClipBean> clipList) {
		//Not implement
	}

}
