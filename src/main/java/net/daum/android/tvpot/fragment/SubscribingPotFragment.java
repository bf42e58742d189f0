/*
 * Lists the pots the user subscribes to in an editable list, and the selected pots are
 * unsubscribed through a delete command. The fragment registers with the subscription watcher when
 * its view is created and unregisters in onDestroy. An observer event with action 50 only sets a
 * flag; the next onResume then reloads both the count and the list. The pot count in the sub bar
 * comes from a separate pot request, not from the list response. A second header button opens pot
 * recommendations and logs a tracking event.
 */
package net.daum.android.tvpot.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.adapter.SubscribingPotListAdapter;
import net.daum.android.tvpot.command.DeleteSubscribeCommand;
import net.daum.android.tvpot.command.PotCommand;
import net.daum.android.tvpot.command.SubscribingPotListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_subscribing_pot_list;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.view.EmptyMessageView;

public class SubscribingPotFragment extends BaseListFragment<PotBean> implements Observer {
    /**
     * Set by update() while an activity is attached. onResume consumes and clears it, so several
     * changes before a resume cause only one reload.
     */
    private boolean isUpdated = false;

    public static Fragment newInstance() {
        return newInstance(false);
    }

    /**
     * @param isEditMode Edit Mode를 결정한다.
     */
    public static Fragment newInstance(boolean isEditMode) {
        SubscribingPotFragment fragment = new SubscribingPotFragment();
        Bundle args = new Bundle();
        // onCreate reads this key back. Fragment arguments survive recreation, so the mode is
        // restored with the fragment.
        args.putBoolean("EDIT_MODE", isEditMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, setEditMode is not called at all.
        if (args != null) {
            boolean isEditMode = args.getBoolean("EDIT_MODE", false);
            setEditMode(isEditMode);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // java.util.Observable ignores an observer that is already registered, so running
        // onCreateView again does not add a duplicate before onDestroy removes it.
        ObserverManager.getInstance().getSubscriptionWather().addObserver(this);
        // This runs before the base onCreateView, which builds the snbView, listView and
        // contentView used below.
        setEditable(true);
        super.onCreateView(inflater, container, savedInstanceState);
        snbView.setBtn2("팟 추가", R.drawable.tvpot_ico_pot_add, 0);

        snbView.setBtn2ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppRouteUtil.goPotRecommendView((MainActivity) getActivity());
                TiaraTrackUtil.trackVodMy(SubscribingPotFragment.this, "subscribe_add_btn");
            }
        });

        listView.setDividerHeight(0);
        // The count is reloaded each time the view is created, separately from the list.
        setListCount();

        return contentView;
    }

    @Override
    public void onDestroy() {
        ObserverManager.getInstance().getSubscriptionWather().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Only a subscription change seen by update() since the last resume triggers the count and
        // list reload.
        if (isUpdated) {
            setListCount();
            refreshListview();

            isUpdated = false;
        }
        super.onResume();
    }

    public void setListCount() {
        if (isAdded()) {
            PotCommand command = new PotCommand(getActivity());
            command.setCallback(new CommandCallbackImpl<Pot_v1_0_get>() {
                @Override
                public boolean onSuccess(Pot_v1_0_get result) {
                    // The count is the subscribing_cnt field of the returned pot bean.
                    setSnbCount(result.getPot_bean().getSubscribing_cnt());
                    return true;
                }
            });
            command.load(getLoaderManager(), R.id.loader_pot, PotCommand.getBundle(""));
        }
    }

    @Override
    EmptyMessageView.EmptyMessageType getEmptyMessage() {
        return EmptyMessageView.EmptyMessageType.NO_SUBSCRIBING;
    }

    @Override
    String getGnbTitle() {
        return "구독한 팟";
    }

    @Override
    String getSnbTitle() {
        return "팟 수";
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
    void onClickSnbButton(View view) {
    }

    @Override
    List<PotBean> getList() {
        return new LinkedList<PotBean>();
    }

    @Override
    void loadList(int page) {
        if (isAdded()) {
            SubscribingPotListCommand command = new SubscribingPotListCommand(getActivity());

            command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_subscribing_pot_list>() {
                @Override
                public boolean onSuccess(Pot_v1_0_get_subscribing_pot_list result) {
                    addList(result.getList(), result.isHas_more());
                    return true;
                }

                @Override
                public boolean onFailed(Exception exception) {
                    showErrorMessage(exception);
                    return super.onFailed(exception);
                }
            });

            // The page number is passed straight to the request.
            command.load(getLoaderManager(), R.id.loader_subscribing_pot, SubscribingPotListCommand.getBundle(page));
        }
    }

    @Override
    EditableListAdapter getListAdapter() {
        SubscribingPotListAdapter adapter = new SubscribingPotListAdapter(this.getActivity(), list);
        return adapter;
    }

    @Override
    void viewItem(PotBean pot) {
        AppRouteUtil.goPotView((MainActivity) getActivity(), pot.getOwnerid());
    }

    @Override
    void deleteItemList(List<PotBean> potList) {
        DeleteSubscribeCommand command = new DeleteSubscribeCommand(getActivity());
        // The ids of all given pots are gathered by PotBean.getPotids and sent in one request.
        command.load(getLoaderManager(), R.id.loader_delete_subscribing, DeleteSubscribeCommand.getBundle(PotBean.getPotids(potList)));
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications whose data is not ObserverData are ignored.
        if (data instanceof ObserverManager.ObserverData) {
            ObserverManager.ObserverData obData = (ObserverManager.ObserverData<?>) data;
            // 50: subscription changed
            if (obData.getAction() == 50) {
                // The flag is set only while attached to an activity, so a change notified while
                // detached does not trigger a reload.
                if (getActivity() != null) {
                    isUpdated = true;
                }
            }
        }
    }

    @Override
    protected void startEditMode() {
        super.startEditMode();

        // The tracking event is sent after the base class has entered edit mode.
        TiaraTrackUtil.trackVodMy(SubscribingPotFragment.this, "subscribe_edit_btn");
    }

    @Override
    protected String getPageName() {
        return "my_subscribe_pot";
    }
}
