/*
 * Adapts a flat list of playlist groups and playlists into list rows, hiding every entry whose
 * parent group is folded. The constructor and notifyDataSetChanged rebuild showList from list, and
 * getCount, getItem, getItemId and getItemViewType all read showList. getItemView picks a group or
 * playlist layout by the bean's group flag and sets dividers and padding by looking at the next
 * visible row. For each playlist row it starts a clip-list request and fills up to three
 * thumbnails when that request returns.
 */
package net.daum.android.tvpot.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.PotClipListCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_playlist_list_full.PlaylistBean;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.utils.UIUtils;

public class PlaylistAdapter extends EditableListAdapter {

    private Context                                         context;
    /**
     * Full source list from the caller, never filtered here; the fold flags on its beans decide
     * what setShowList keeps.
     */
    private List<PlaylistBean>                              list;
    private LoaderManager                                   loaderManager;
    /**
     * Visible rows in list order; all position-based lookups use this list, so positions never
     * index into list directly.
     */
    private List<PlaylistBean>                              showList;

    public PlaylistAdapter(Context context, List<PlaylistBean> list, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.list = list;
        setShowList();
    }

    /**
     * Works in two passes: first it collects the ids of groups that are both groups and folded,
     * then it copies every bean whose parent id is not among them. Example: group 5 folded,
     * playlists with parent 5 dropped, group 5 itself kept.
     */
    private void setShowList() {
        List<Integer> idList = new ArrayList<Integer>();
        for (PlaylistBean playlist : list) {
            if (playlist.isIs_group() && playlist.isIs_fold()) {
                idList.add(Integer.valueOf(playlist.getId()));
            }
        }
        // The same ArrayList is cleared and refilled rather than replaced, so the object stays the
        // same across rebuilds.
        if (showList == null) {
            showList = new ArrayList<PlaylistBean>();
        } else {
            showList.clear();
        }
        for (PlaylistBean playlist : list) {
            // The parent id is boxed for contains, so the comparison is by Integer value against
            // the collected ids.
            if (!idList.contains(playlist.getParent_id())) {
                showList.add(playlist);
            }
        }
    }

    @Override
    protected View getItemView(final int position, View view, ViewGroup parent) {

        final PlaylistBean playlist = (PlaylistBean) getItem(position);

        // 그룹
        if (playlist.isIs_group()) {
            GroupViewHolder holder;

            // Inflate only when there is no recycled view; getItemViewType gives groups their own
            // type, so a recycled view here carries a GroupViewHolder tag.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.playlist_item_group, parent, false);
                holder = new GroupViewHolder();
                holder.top = view.findViewById(R.id.view_groupTop);
                holder.layoutCheck = (RelativeLayout) view.findViewById(R.id.layout_groupCheck);
                holder.name = (TextView) view.findViewById(R.id.text_groupName);
                holder.toggle = (RelativeLayout) view.findViewById(R.id.layout_groupToggle);
                holder.imageToggle = (ImageView) view.findViewById(R.id.image_groupToggle);
                holder.divider = view.findViewById(R.id.view_groupDivider);
            } else {
                holder = (GroupViewHolder) view.getTag();
            }

            // The top spacer is hidden only on the first visible row.
            holder.top.setVisibility((position == 0) ? View.GONE : View.VISIBLE);
            holder.name.setText(playlist.getName());
            // Selected means expanded; the content description names the action a tap would take,
            // opening when folded and closing when open.
            holder.toggle.setSelected(!playlist.isIs_fold());
            holder.imageToggle.setContentDescription(context.getString((playlist.isIs_fold()) ? R.string.description_playlistToggle_open : R.string.description_playlistToggle_close));
            // The toggle icon shows only when the group has a non-null, non-empty sub-playlist
            // list.
            holder.imageToggle.setVisibility((playlist.getSub_playlist_list() != null && playlist.getSub_playlist_list().size() != 0) ? View.VISIBLE : View.GONE);

            int visible = View.VISIBLE;

            // Hide the divider when the next row is another group or this group's own child; on
            // the last row getItem throws, the exception is swallowed and the divider stays
            // visible.
            try {
                PlaylistBean next = (PlaylistBean) getItem(position + 1);
                if (next.isIs_group() || next.getParent_id() == playlist.getId()) {
                    visible = View.GONE;
                }
            } catch (Exception e) {
                // pass
            }

            holder.divider.setVisibility(visible);

            if (isEditMode()) {
                holder.layoutCheck.setVisibility(View.VISIBLE);
            } else {
                holder.layoutCheck.setVisibility(View.GONE);
            }

            view.setTag(holder);
        }

        // 플레이리스트
        else {
            final ViewHolder holder;

            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.playlist_item, parent, false);
                holder = new ViewHolder();
                holder.layoutCheck = (RelativeLayout) view.findViewById(R.id.layout_itemCheck);
                holder.check = (CheckBox) view.findViewById(R.id.checkbox_listDelete);
                holder.name = (TextView) view.findViewById(R.id.text_playlistName);
                holder.count = (TextView) view.findViewById(R.id.text_playlistCount);
                holder.clip1 = (ImageView) view.findViewById(R.id.image_clip1);
                holder.clip2 = (ImageView) view.findViewById(R.id.image_clip2);
                holder.clip3 = (ImageView) view.findViewById(R.id.image_clip3);
                holder.divider = view.findViewById(R.id.view_itemDivider);
                View playlistLayout = view.findViewById(R.id.layout_playlist);
                // Original paddings are captured once at inflate time, so they can be restored
                // after a later bind has zeroed them.
                holder.layoutPadding = new int[] {playlistLayout.getPaddingLeft(), playlistLayout.getPaddingTop(), playlistLayout.getPaddingRight(), playlistLayout.getPaddingBottom()};
                View playlistContainer = view.findViewById(R.id.layout_playlistContainer);
                holder.containerPadding = new int[] {playlistContainer.getPaddingLeft(), playlistContainer.getPaddingTop(), playlistContainer.getPaddingRight(), playlistContainer.getPaddingBottom()};
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Only the first visible row keeps the layout's original padding; every other row gets
            // zero.
            if (position != 0) {
                view.findViewById(R.id.layout_playlist).setPadding(0, 0, 0, 0);
            } else {
                view.findViewById(R.id.layout_playlist).setPadding(holder.layoutPadding[0], holder.layoutPadding[1], holder.layoutPadding[2], holder.layoutPadding[3]);
            }

            holder.name.setText(playlist.getName());
            holder.count.setText(TranslateUtils.addBrackets(playlist.getClip_count()));
            // Clear old thumbnails so a recycled row does not show another playlist's images while
            // the new request is pending.
            holder.clip1.setImageDrawable(null);
            holder.clip2.setImageDrawable(null);
            holder.clip3.setImageDrawable(null);
            int visible = View.VISIBLE;

            // Reset container padding on every bind, before the check below may replace it with a
            // bottom gap.
            view.findViewById(R.id.layout_playlistContainer).setPadding(holder.containerPadding[0], holder.containerPadding[1], holder.containerPadding[2], holder.containerPadding[3]);
            // Hide the divider when the next row is a group or a sibling with the same parent; the
            // last row throws here and keeps its divider.
            try {
                PlaylistBean next = (PlaylistBean) getItem(position + 1);
                if (next.isIs_group() || next.getParent_id() == playlist.getParent_id()) {
                    visible = View.GONE;
                }
                // A 10dp bottom gap separates the final playlist of a block from the following
                // group.
                if (next.isIs_group()) {
                    view.findViewById(R.id.layout_playlistContainer).setPadding(0, 0, 0, UIUtils.convertDipToPx(context, 10));
                }
            } catch (Exception e) {
                // pass
            }

            holder.divider.setVisibility(visible);

            ViewGroup.LayoutParams param = view.getLayoutParams();

            // In edit mode the row is made 37dp wider than the list while the check column is
            // shown.
            if (isEditMode()) {
                param.width = parent.getWidth() + UIUtils.convertDipToPx(context, 37);
                holder.layoutCheck.setVisibility(View.VISIBLE);
            } else {
                param.width = parent.getWidth();
                holder.layoutCheck.setVisibility(View.GONE);
            }

            holder.check.setChecked(playlist.isChecked());

            // Records which playlist this holder now shows; the callback compares against it to
            // detect that the row was recycled.
            holder.playlist = playlist;
            // The context must be a FragmentActivity, or this cast throws.
            PotClipListCommand command = new PotClipListCommand((FragmentActivity) context);
            command.setCallback(new CommandCallbackImpl<Pot_v1_0_get_clip_list>() {
                @Override
                public boolean onSuccess(final Pot_v1_0_get_clip_list result) {
                    // Result for a playlist this row no longer shows; ignore it so the new
                    // playlist's thumbnails are not overwritten.
                    if (holder.playlist != playlist) {
                        return true;
                    }
                    List<ClipBean> clipList = result.getList();
                    // With fewer than three clips, get throws at the first missing index; example:
                    // two clips fill clip1 and clip2, and clip3 stays empty from the earlier
                    // clear.
                    try {
                        IonImageUtils.load(holder.clip1, clipList.get(0).getThumbUrl("C320x157.q50"), R.drawable.tvpot_img_pot_none);
                        IonImageUtils.load(holder.clip2, clipList.get(1).getThumbUrl("C320x157.q50"), R.drawable.tvpot_img_pot_none);
                        IonImageUtils.load(holder.clip3, clipList.get(2).getThumbUrl("C320x157.q50"), R.drawable.tvpot_img_pot_none);
                    } catch (Exception e) {
                        // pass
                    }

                    return true;
                }
            });
            // The loader id is the playlist id, and the bundle carries that id with the values 1
            // and 3.
            command.load(loaderManager, playlist.getId(), PotClipListCommand.getBundle(playlist.getId(), 1, 3));

            view.setTag(holder);
        }

        return view;
    }

    @Override
    public int getCount() {
        return showList.size();
    }

    @Override
    public Object getItem(int position) {
        return showList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return showList.get(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for groups and 1 for playlists, matching the two branches in getItemView and the count
        // of two types.
        return (showList.get(position).isIs_group()) ? 0 : 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // showList is rebuilt before the base notification, so redrawn rows see the new fold state
        // and count.
        setShowList();
        super.notifyDataSetChanged();
    }

    /**
     * Holds a playlist row's views, the bean last bound to it and its inflate-time paddings.
     */
    static class ViewHolder {
        RelativeLayout                                      layoutCheck;
        CheckBox                                            check;
        View                                                divider;
        TextView                                            name;
        TextView                                            count;
        ImageView                                           clip1;
        ImageView                                           clip2;
        ImageView                                           clip3;
        PlaylistBean                                        playlist;
        int[]                                               layoutPadding;
        int[]                                               containerPadding;
    }

    /**
     * Holds a group row's views; it keeps no bean because group rows start no request.
     */
    static class GroupViewHolder {
        View                                                top;
        RelativeLayout                                      layoutCheck;
        RelativeLayout                                      toggle;
        View                                                divider;
        TextView                                            name;
        ImageView                                           imageToggle;
    }
}
