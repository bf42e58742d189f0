/*
 * Shows the live favourites and lets each row switch notifications on or off, using a MoreListView
 * that asks for further pages through onMore. The page counter starts at 1 and goes up after each
 * successful load, so a value of 2 after a success means the first page has just arrived. Taps
 * change the bean's flag at once and send it to the server, and put the old value back if the
 * request fails. The view, list and adapter are built once and reused while contentView is kept.
 */
package net.daum.android.tvpot.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.util.ArrayList;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.adapter.FavoriteProgramSettingListAdapter;
import net.daum.android.tvpot.command.FavoriteBroadcastNotificationCommand;
import net.daum.android.tvpot.command.FavoriteListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.FavoriteBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_favorite_list;
import net.daum.android.tvpot.view.EmptyMessageView;
import net.daum.android.tvpot.view.MoreListView;

//라이브 - 즐겨찾기 목록
public class FavoriteProgramSettingFragment extends BaseFragment implements MoreListView.OnMoreListener, AdapterView.OnItemClickListener {
    public static final String TAG = FavoriteProgramSettingFragment.class.getSimpleName();
    
    /**
     * Next page to request; reloadList puts it back to 1 and each successful load adds one.
     */
    private int page = 1;

    private FavoriteProgramSettingListAdapter adapter; 
    private MoreListView listView;

    public static FavoriteProgramSettingFragment newInstance() {
        FavoriteProgramSettingFragment fragment = new FavoriteProgramSettingFragment();
        return fragment;
    }
    
    @Override
    protected String getPageName() {
        return "set_favorite";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and the first load started only when no view exists yet; otherwise
        // the view and adapter already loaded are returned again without a new request.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_setting_favorite_program, container, false);

            listView = (MoreListView) contentView.findViewById(R.id.list_favoriteProgram);
            listView.setEmptyMessage(EmptyMessageView.EmptyMessageType.NO_FAVORITE);
            adapter = new FavoriteProgramSettingListAdapter(getActivity(), new ArrayList<FavoriteBean>());
            listView.setAdapter(adapter);
            listView.setOnMoreListener(this);
            listView.setOnItemClickListener(this);
            listView.setOnEmptyClick(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the empty or error view starts again from page 1 with the adapter
                    // cleared.
                    reloadList();
                }
            });
            loadList();
        }
        return contentView;
    }

    private void reloadList() {
        adapter.clear();
        page = 1;
        loadList();
    }

    private void loadList() {
        if (page == 1) {
            // The loading indicator is shown only for the first page; later pages come through the
            // list's own more-loading state.
            listView.showLoading();
        }
        FavoriteListCommand command = (FavoriteListCommand) new FavoriteListCommand(getActivity()).setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_favorite_list>() {
            @Override
            public boolean onSuccess(Next_Live_v1_0_get_favorite_list result) {
                ++page;
                adapter.addAll(result.getFavoriteList());
                boolean isHasMore = result.isHas_more();
                listView.endLoading(isHasMore);

                // An empty result on the first page (page has just become 2) shows the empty
                // message instead of a blank list.
                if (page == 2 && result.getFavoriteList().size() == 0) {
                    listView.showEmpty();
                }
                return true;
            }

            public boolean onFailed(Exception e) {
                listView.showError(e);
                return super.onFailed(e);
            }
        });
        // Requests up to 99 favourites per page.
        command.load(getLoaderManager(), R.id.loader_live_favorite_broadcast, FavoriteListCommand.getBundle(99, page));

    }

    @Override
    public void onMore() {
        loadList();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        final FavoriteBean favoriteBean = (FavoriteBean) adapter.getItem(position);
        // Updates the flag and redraws before the request, so the switch moves at once; for
        // example, true becomes false and false is sent.
        final boolean allowNoti = !favoriteBean.isAllowNoti();
        favoriteBean.setAllowNoti(allowNoti);
        adapter.notifyDataSetChanged();

        FavoriteBroadcastNotificationCommand command = (FavoriteBroadcastNotificationCommand) new FavoriteBroadcastNotificationCommand(getActivity()).setCallback(new CommandCallbackImpl<CommonResult>() {
            @Override
            public boolean onSuccess(CommonResult result) {
                return super.onSuccess(result);
            }

            @Override
            public boolean onFailed(Exception e) {
                // On failure the bean goes back to its earlier value, keeping what is shown in
                // line with the server.
                favoriteBean.setAllowNoti(!allowNoti);
                adapter.notifyDataSetChanged();

                return super.onFailed(e);
            }
        });
        command.load(getLoaderManager(), R.id.loader_live_favorite_notification, FavoriteBroadcastNotificationCommand.getBundle(favoriteBean.getFavoritePd().getDaumId(), allowNoti));
    }

}
