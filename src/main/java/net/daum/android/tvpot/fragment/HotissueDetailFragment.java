/*
 * Shows a paged list of clips for one hot-issue entry. At view creation it picks one of four list
 * commands by type and gives it a callback that passes each page of results to the base list.
 * newInstance packs the type, title, count and a query-style param into the fragment arguments,
 * and onCreateView reads them back. That method builds the request bundle and the command before
 * the base view is made, then adds a play-all button for THEME and POT lists. loadList reuses the
 * same bundle for every page and only overwrites its "page" value, while the play-all action and
 * getPageName both read param.
 */
package net.daum.android.tvpot.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.ClipListAdapter;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.command.HotissueBestListCommand;
import net.daum.android.tvpot.command.HotissueExternalListCommand;
import net.daum.android.tvpot.command.HotissuePotListCommand;
import net.daum.android.tvpot.command.HotissueThemeListCommand;
import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.ExternalPlayClipBean;
import net.daum.android.tvpot.model.RecommendViewBean.Type;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_external_play_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Best_v1_0_get_theme_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.utils.UIUtils;

public class HotissueDetailFragment extends BaseListFragment<ClipBean> {
    public static final String PARAM_COUNT = "count";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_PARAM = "param";

    /**
     * Parsed from the PARAM_TYPE argument in onCreateView. It selects the command, whether the
     * play-all button exists, the adapter flag and the page name, so it must be set before any of
     * those run.
     */
    private Type type;
    private String title = "";
    private int count = 0;
    /**
     * A query-style string that onClickSnbButton parses for an id and getPageName searches for
     * "type=" markers.
     */
    private String param = "";

    /**
     * Created once per onCreateView by the chosen command's getBundle. loadList changes its "page"
     * entry in place, so each load sends the latest page number on the same arguments.
     */
    private Bundle bundle;
    private Command command;

    public static Fragment newInstance(Context context, String type, String title, int count, String param) {
        TvpotLog.d("tvpot", type + "/" + param);
        HotissueDetailFragment fragment = new HotissueDetailFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_TYPE, type);
        args.putString(PARAM_TITLE, title);
        args.putInt(PARAM_COUNT, count);
        args.putString(PARAM_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        String typeStr = args.getString(PARAM_TYPE);
        type = Type.toType(typeStr);
        title = args.getString(PARAM_TITLE);
        count = args.getInt(PARAM_COUNT);
        param = args.getString(PARAM_PARAM);

        // Every branch pairs a request bundle with a command. Its success callback hands the
        // page's clips and has-more flag to addList. Its failure callback shows an error message
        // and then defers to the default failure handling.
        switch (type) {
        case BEST:
            bundle = HotissueBestListCommand.getBundle(param);
            command = new HotissueBestListCommand(getActivity());
            command.setCallback(new CommandCallbackImpl<Best_v1_0_get_clip_list>() {
                @Override
                public boolean onSuccess(Best_v1_0_get_clip_list result) {
                    addList(result.getList(), result.isHas_more());
                    return true;
                }

                @Override
                public boolean onFailed(Exception exception) {
                    showErrorMessage();
                    return super.onFailed(exception);
                }
            });
            break;
        case POT:
            bundle = HotissuePotListCommand.getBundle(param);
            command = new HotissuePotListCommand(getActivity());
            command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_clip_list>() {
                @Override
                public boolean onSuccess(Pot_v1_0_get_clip_list result) {
                    addList(result.getList(), result.isHas_more());
                    return true;
                }

                @Override
                public boolean onFailed(Exception exception) {
                    showErrorMessage();
                    return super.onFailed(exception);
                }
            });
            break;
        case THEME:
            bundle = HotissueThemeListCommand.getBundle(param);
            command = new HotissueThemeListCommand(getActivity());
            command.setCallback(new CommandCallbackImpl<Best_v1_0_get_theme_clip_list>() {
                @Override
                public boolean onSuccess(Best_v1_0_get_theme_clip_list result) {
                    addList(result.getList(), result.isHas_more());
                    return true;
                }

                @Override
                public boolean onFailed(Exception exception) {
                    showErrorMessage();
                    return super.onFailed(exception);
                }
            });
            break;
        case EXTERNAL:
            // The external list ignores param, so the page number added in loadList is the only
            // value that varies between its requests.
            bundle = HotissueExternalListCommand.getBundle();
            command = new HotissueExternalListCommand(getActivity());
            command.setCallback(new CommandCallbackImpl<Best_v1_0_get_external_play_clip_list>() {
                @Override
                public boolean onSuccess(Best_v1_0_get_external_play_clip_list result) {
                    // Each external result wraps a clip. The clip's pot name is overwritten with
                    // the site name so the row shows the source site, and the unwrapped clips go
                    // on as a plain ClipBean list.
                    List<ClipBean> newList = new ArrayList<ClipBean>();
                    for (ExternalPlayClipBean external : result.getList()) {
                        ClipBean clip = external.getClip_bean();
                        clip.getPot_bean().setName(external.getSiteName());
                        newList.add(clip);
                    }
                    addList(newList, result.isHas_more());
                    return true;
                }

                @Override
                public boolean onFailed(Exception exception) {
                    showErrorMessage();
                    return super.onFailed(exception);
                }
            });
            break;
        }

        // The command and bundle are set before this call. initAllPlayBtn runs after it and adds
        // its button to snbView.
        super.onCreateView(inflater, container, savedInstanceState);
        initAllPlayBtn();

        return contentView;
    }

    /**
     * Only THEME and POT lists get the button, 24dp high with a 10dp right margin. Its clicks go
     * through onClickSnbButton, the same handler as the sub-bar button.
     */
    private void initAllPlayBtn() {
        if (type == Type.THEME || type == Type.POT) {
            View allPlayBtn = View.inflate(getActivity(), R.layout.button_all_play, null);
            LinearLayout.LayoutParams allPlayBtnLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, UIUtils.convertDipToPx(getActivity(), 24));
            allPlayBtnLP.setMargins(0, 0, UIUtils.convertDipToPx(getActivity(), 10), 0);
            snbView.addCustomBtn(allPlayBtn, allPlayBtnLP, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickSnbButton(view);
                }
            });
        }
    }

    @Override
    String getGnbTitle() {
        return title;
    }

    @Override
    String getSnbTitle() {
        return "동영상 수";
    }

    @Override
    int getSnbCount() {
        return count;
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
        return R.drawable.tvpot_ico_play_all;
    }

    /**
     * Plays from the first clip of the loaded list. For THEME or POT with an id in param, the clip
     * opens inside its list. Example: THEME with param "themeid=12" gives listid "12" and
     * goClipView(clipid, 12, THEME). A blank param, or one missing the id key (getQueryParameter
     * then returns null), falls through to opening the single clip.
     */
    @Override
    void onClickSnbButton(View view) {
        if (list.size() == 0) {
            MessageUtil.showLongToast(getActivity(), "재생할 수 있는 리스트가 없습니다.");
            return;
        }

        ClipBean clip = list.get(0);
        int clipid = clip.getId();
        if (type == Type.THEME || type == Type.POT) {
            if (StringUtils.isNotBlank(param)) {
                // The fixed scheme and host let Uri parse param as a query string.
                Uri uri = Uri.parse("daumtvpot://g?" + param);
                ClipViewFragment.ListType listType;
                String listid;

                if (type == Type.THEME) {
                    listType = ClipViewFragment.ListType.THEME;
                    listid = uri.getQueryParameter("themeid");
                } else {
                    listType = ClipViewFragment.ListType.PLAYLIST;
                    listid = uri.getQueryParameter("playlistid");
                }
                if (StringUtils.isNotBlank(listid)) {
                    AppRouteUtil.goClipView((MainActivity) getActivity(), clipid,  Integer.parseInt(listid), listType);
                    return;
                }
            }


        }
        AppRouteUtil.goClipView((MainActivity) getActivity(), clip);
    }

    @Override
    List<ClipBean> getList() {
        return new LinkedList<ClipBean>();
    }

    @Override
    void loadList(int page) {
        // Loads are skipped while the fragment is not attached to an activity, because the loader
        // manager and the command's activity both depend on it.
        if (isAdded()) {
            bundle.putInt("page", page);
            // Every page uses the same loader id; only the "page" entry in the shared bundle
            // changes between calls.
            command.load(getLoaderManager(), R.id.loader_hotissue_detail, bundle);
        }
    }

    @Override
    EditableListAdapter getListAdapter() {
        // The last argument is true only for EXTERNAL lists, whose clips carry the site name in
        // their pot name.
        return new ClipListAdapter(getActivity(), list, false, type == Type.EXTERNAL);
    }

    @Override
    void viewItem(ClipBean bean) {
        AppRouteUtil.goClipView((MainActivity) getActivity(), bean);
    }

    /**
     * Left empty: no items are removed from this list.
     */
    @Override
    void deleteItemList(List<ClipBean> list) {

    }

    /**
     * Maps the list type to a page name. For BEST, "type=gender" is checked first, so a param with
     * both markers gives "recommend_xy". A BEST param with neither marker returns null.
     */
    @Override
    protected String getPageName() {
        String pageName = null;

        switch (type) {
        case BEST:
            if (param.indexOf("type=gender") > -1) {
                pageName = "recommend_xy";
            } else if (param.indexOf("type=total") > -1) {
                pageName = "recommend_best";
            }
            break;
        case EXTERNAL:
            pageName = "recommend_sns_issue";
            break;
        case POT:
            pageName = "recommend_pot";
            break;
        case THEME:
            pageName = "theme";
            break;
        }

        return pageName;
    }
}
