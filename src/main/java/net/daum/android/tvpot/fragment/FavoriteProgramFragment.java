/*
 * Lists the user's favourite broadcasts as an editable BaseListFragment, fetching pages of 20
 * through FavoriteBroadcastCommand. Each successful page updates the count in the header bar and
 * decides from the paging fields whether more pages remain. Tapping an item opens the live view
 * only while it is on air, and deleting in edit mode sends the selected programmes' pdids to
 * DeleteFavoriteProgramCommand.
 */
package net.daum.android.tvpot.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.BroadcastListAdapter;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.command.DeleteFavoriteProgramCommand;
import net.daum.android.tvpot.command.FavoriteBroadcastCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.model.FavoriteBroadcastBean;
import net.daum.android.tvpot.model.ProgramBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_favorite_broadcast_list;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.view.EmptyMessageView;

public class FavoriteProgramFragment extends BaseListFragment<BaseBroadcastBean.BaseBroadcast> {
    public static Fragment newInstance() {
        FavoriteProgramFragment fragment = new FavoriteProgramFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setEditable(true);
        super.onCreateView(inflater, container, savedInstanceState);
        // Returns the inherited contentView field instead of the value super returns.
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        TiaraTrackUtil.trackPage("my_favorite_list", uniqueId);
    }

    @Override
    EmptyMessageView.EmptyMessageType getEmptyMessage() {
        return EmptyMessageView.EmptyMessageType.NO_FAVORITE;
    }

    @Override
    String getGnbTitle() {
        return "즐겨찾는 방송";
    }

    @Override
    String getSnbTitle() {
        return "방송 수";
    }

    @Override
    int getSnbCount() {
        return 0;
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
    void onClickSnbButton(View button) {
    }

    @Override
    List<BaseBroadcastBean.BaseBroadcast> getList() {
        return new LinkedList<BaseBroadcastBean.BaseBroadcast>();
    }

    @Override
    void loadList(int page) {
        // Stops early once the fragment is detached, because getActivity and getLoaderManager
        // below need an attached fragment.
        if (isAdded() == false) return;

        FavoriteBroadcastCommand command = (FavoriteBroadcastCommand) new FavoriteBroadcastCommand(getActivity()).setCallback(new CommandCallbackImpl<Next_Live_v1_0_get_favorite_broadcast_list>() {
            @Override
            public boolean onSuccess(Next_Live_v1_0_get_favorite_broadcast_list result) {
                FavoriteBroadcastBean broadcastBean = result.getFavoriteBroadcastList();

                try {
                    // The count update is wrapped so that any exception it throws is only logged,
                    // and the page is still added to the list.
                    snbView.setCount(broadcastBean.getTotalItemSize());
                } catch (Exception e) {
                    TvpotLog.print(e);
                }
                // More pages remain while page size times current page is below the total; for
                // example 20 × 2 = 40 < 45 gives true, while a total of 40 gives false.
                boolean isMore = (broadcastBean.getMaxPageSize() * broadcastBean.getCurPageNum() < broadcastBean.getTotalItemSize());
                addList(broadcastBean.getFavoriteBroadcast(), isMore);
                return true;
            }

            @Override
            public boolean onFailed(Exception e) {
                // Failures show an error message before the default failure handling runs.
                showErrorMessage(e);
                return super.onFailed(e);
            }
        });
        command.load(getLoaderManager(), R.id.loader_live_favorite_broadcast, FavoriteBroadcastCommand.getBundle(20, page, true));

    }

    @Override
    EditableListAdapter getListAdapter() {
        return new BroadcastListAdapter(getActivity(), false, list);
    }

    @Override
    void viewItem(BaseBroadcastBean.BaseBroadcast item) {
        // Items that are on air open the live view by broadcast id; all others show a short toast.
        if (item.isOnAir()) {
            AppRouteUtil.goLiveView((MainActivity) getActivity(), String.valueOf(item.getBroadcastId()));
        } else {
            MessageUtil.showShortToast(getActivity(), R.string.message_live_not_onair);
        }
    }

    @Override
    void deleteItemList(List<BaseBroadcastBean.BaseBroadcast> list) {
        DeleteFavoriteProgramCommand command = new DeleteFavoriteProgramCommand(getActivity());
        // No callback is set, so the result of the delete request is not handled here.
        command.load(getLoaderManager(), R.id.loader_delete_live_favorite, DeleteFavoriteProgramCommand.getBundle(ProgramBean.getPdids(list)));
    }
    
    @Override
    protected void startEditMode() {
        super.startEditMode();
        TiaraTrackUtil.trackVodMy(this, "favorites_edit_btn");
    }
}
