/*
 * Lists the user's dibs clips page by page, with editing always switched on. Each page load sends
 * DibsListCommand, updates the section count from the total in the result, and hands the clips and
 * the has-more flag to addList. Deleting selected items sends all their clip ids in one
 * DibsCancelCommand, and opening an item goes to the clip view.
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
import net.daum.android.tvpot.adapter.ClipListAdapter;
import net.daum.android.tvpot.adapter.EditableListAdapter;
import net.daum.android.tvpot.command.DibsCancelCommand;
import net.daum.android.tvpot.command.DibsListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.api.tvpot.apps.User_v1_0_get_dibs_clip_list;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.view.EmptyMessageView;

public class DibsFragment extends BaseListFragment<ClipBean> {
    public static final String TAG = DibsFragment.class.getSimpleName();

    // 찜 해놓은 동영상 수
    private int count = 0;

    public static Fragment newInstance() {
        return newInstance(false);
    }

    /**
     * editable sets only the initial edit mode; onCreateView turns editability on regardless.
     */
    public static Fragment newInstance(boolean editable) {
        DibsFragment fragment = new DibsFragment();
        fragment.setEditMode(editable);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every instance is editable, whichever newInstance created it.
        setEditable(true);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected String getPageName()          { return "my_lateview_list";            }
    @Override
    EmptyMessageView.EmptyMessageType getEmptyMessage() { return EmptyMessageView.EmptyMessageType.NO_DIBS; }

    @Override
    String getGnbTitle()                    { return "찜 동영상";                    }
    @Override
    String getSnbTitle()                    { return "동영상 수";                    }
    @Override
    int getSnbCount() {
        return count;
    }

    @Override
    String getSnbButtonText() {
        return "편집";                                 }

    @Override
    int getSnbButtonColor()                 { return 0;                             }
    @Override
    int getSnbButtonDrawable()              { return 0;                             }
    @Override
    void onClickSnbButton(View v)           {
    }

    @Override
    List<ClipBean> getList() {
        return new LinkedList<>();
    }

    @Override
    void loadList(int page) {
        if (isAdded()) {
            DibsListCommand command = new DibsListCommand(getActivity());
            command.setCallback(new CommandCallbackImpl<User_v1_0_get_dibs_clip_list>() {

                @Override
                public boolean onSuccess(User_v1_0_get_dibs_clip_list result) {
                    // A missing dibs info, or any other error while reading the count, is
                    // swallowed. The previous count stays on screen, and the page is still added
                    // below.
                    try {
                        count = result.getDibs_info().getTotal_cnt();
                        setSnbCount(count);
                    } catch (Exception e) { }

                    addList(result.getList(), result.isHas_more());
                    return true;
                }

                @Override
                public boolean onFailed(Exception exception) {
                    showErrorMessage(exception);
                    return super.onFailed(exception);
                }
            });

            command.load(getLoaderManager(), R.id.loader_dibs_list, DibsListCommand.getBundle(page));
        }
    }

    @Override
    EditableListAdapter getListAdapter() {
        return new ClipListAdapter(getActivity(), list);
    }

    @Override
    void viewItem(ClipBean item) {
        AppRouteUtil.goClipView((MainActivity) getActivity(), item);
    }

    @Override
    void deleteItemList(List<ClipBean> list) {
        DibsCancelCommand command = new DibsCancelCommand(getActivity());
        // All selected ids go in one request through the activity's loader manager. No callback is
        // set, so the request's result is not handled here.
        command.load(getActivity().getSupportLoaderManager(), R.id.loader_dibs_cancel, DibsCancelCommand.getBundle(ClipBean.getClipids(list)));
    }

    @Override
    protected void startEditMode() {
        super.startEditMode();

        // Tracks the entry into edit mode after the base class has switched it on.
        TiaraTrackUtil.trackVodMy(this, "lateview_edit_btn");
    }

}
