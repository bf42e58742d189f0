/*
 * Supplies the rows of a list of clips and, when enabled, a single placeholder row while the list
 * is empty. For a clip row, `getItemView` reuses a tagged `ViewHolder` or inflates a new one. It
 * then sizes the row for position and edit mode and fills it from the `ClipBean`: thumbnail,
 * badges, title, optional uploader name and counts. Whether the clip was already played is looked
 * up through `DbAdapter` and `RecentContentProvider`. The setters change the placeholder message
 * and height, the playing row and the name display. Only the placeholder setters refresh the list
 * themselves.
 */
package net.daum.android.tvpot.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.RecentContentProvider;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TimeUtil;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.android.tvpot.view.EmptyMessageView;

public class ClipListAdapter extends EditableListAdapter {

    private Context context;
    private List<ClipBean> clipList;
    /**
     * -1 matches no position, so by default no row shows the playing marker.
     */
    private int playingIndex = -1;
    /**
     * When true, an empty list still yields one row: the `EmptyMessageView` placeholder.
     */
    private boolean isUseEmptyAdapter = false;
    private boolean showUsername = false;
    private EmptyMessageView.EmptyMessageType emptyMessageType = EmptyMessageView.EmptyMessageType.LOADING;
    /**
     * Stays 0 until `setEmptyViewHeight` is called, so the placeholder row has zero height before
     * that.
     */
    private int emptyViewHeight;
    private View.OnClickListener onEmptyMessageClickListener;

    /**
     * The list is kept by reference, so the caller's later changes to it show up on the next
     * adapter refresh.
     */
    public ClipListAdapter(Context context, List<ClipBean> clipList) {
        this.context = context;
        this.clipList = clipList;
    }

    public ClipListAdapter(Context context, List<ClipBean> clipList, boolean isUseEmptyAdapter) {
        this.context = context;
        this.clipList = clipList;
        this.isUseEmptyAdapter = isUseEmptyAdapter;
    }

    public ClipListAdapter(Context context, List<ClipBean> clipList, boolean isUseEmptyAdapter, boolean showUsername) {
        this.context = context;
        this.clipList = clipList;
        this.isUseEmptyAdapter = isUseEmptyAdapter;
        this.showUsername = showUsername;
    }

    @Override
    public int getCount() {
        // With 3 clips this returns 3. With no clips it returns 1 when the placeholder is enabled
        // and 0 otherwise.
        return clipList.size() > 0 ? clipList.size() : isUseEmptyAdapter ? 1 : 0;
    }

    @Override
    public Object getItem(int position) {
        // `getItemView` only calls this when the list has clips, so the placeholder position never
        // reaches it.
        return clipList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever clips are inserted or removed.
        return position;
    }

    @Override
    public boolean isEmpty() {
        // Reporting non-empty while the placeholder is enabled keeps the `ListView` from swapping
        // in its own empty view, so the placeholder row is drawn instead.
        return isUseEmptyAdapter ? false : super.isEmpty();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        View view = null;

        if (clipList.size() == 0 && isUseEmptyAdapter) {
            // A fresh placeholder is built on every call rather than reusing `convertView`; it
            // carries the current `emptyMessageType`.
            EmptyMessageView emptyMessageView = new EmptyMessageView(context, emptyMessageType);
            view = emptyMessageView;
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyViewHeight));
            emptyMessageView.setOnMessageClick(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    // The field is read at click time, so a listener set after the row was built
                    // still receives the click.
                    if (onEmptyMessageClickListener != null) {
                        onEmptyMessageClickListener.onClick(clickedView);
                    }
                }
            });
        } else {
            final ViewHolder holder;
            // A recycled placeholder view has no tag, so it is replaced by a new inflated row
            // instead of being cast to a holder.
            if (convertView == null || convertView.getTag() == null) {
                view = LayoutInflater.from(context).inflate(R.layout.clip_list_item, parent, false);
                view.setTag(holder = new ViewHolder(view));
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }

            // The first row is 93dp tall with the `top` view shown. Every other row is 88dp with
            // it gone.
            if (position == 0) {
                view.getLayoutParams().height = UIUtils.convertDipToPx(context, 93);
                holder.top.setVisibility(View.VISIBLE);
            } else {
                view.getLayoutParams().height = UIUtils.convertDipToPx(context, 88);
                holder.top.setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (isEditMode()) {
                // In edit mode the row is 37dp wider than the parent so the checkbox column fits.
                // For example, with a 1080px parent where 37dp is 111px, the width becomes 1191px.
                layoutParams.width = parent.getWidth() + UIUtils.convertDipToPx(context, 37);
                holder.layoutCheck.setVisibility(View.VISIBLE);
            } else {
                layoutParams.width = parent.getWidth();
                holder.layoutCheck.setVisibility(View.GONE);
            }

            // Clearing the drawable first keeps a recycled row from showing the previous clip's
            // thumbnail until the new one loads.
            holder.image.setImageDrawable(null);
            final ClipBean clip = (ClipBean) getItem(position);

            holder.check.setChecked(clip.isChecked());

            IonImageUtils.load(holder.image, clip.getThumbUrl("C640x314.q50"));

            if (clip.isHas_hd()) {
                holder.hd.setVisibility(View.VISIBLE);
            } else {
                holder.hd.setVisibility(View.GONE);
            }

            // These views are copied into final locals so the database callback below can set the
            // history badge.
            final View playHistoryImage = holder.playHistoryImage;
            final TextView title = holder.title;
            title.setText(clip.getTitle());
            DbAdapter.execute(new DbAdapter.DbRunnable() {
                @Override
                public void run(SQLiteDatabase db) {
                    // The history badge shows only if the recent-content store already holds this
                    // clip's id.
                    boolean inserted = RecentContentProvider.insertedClip(db, clip.getId());
                    if (inserted) {
                        playHistoryImage.setVisibility(View.VISIBLE);
                    } else {
                        playHistoryImage.setVisibility(View.GONE);
                    }
                }
            });

            // Showing the uploader name limits the title to one line. Without the name the title
            // may take two.
            if (showUsername) {
                holder.userName.setVisibility(View.VISIBLE);
                holder.userName.setText(clip.getPot_bean().getName());
                holder.title.setMaxLines(1);
            } else {
                holder.userName.setVisibility(View.GONE);
                holder.title.setMaxLines(2);
            }

            holder.duration.setText(TimeUtil.secondToString(clip.getDuration(), false));
            // Screen readers get the duration label followed by the time spelled out as text,
            // rather than the short clock form shown on screen.
            holder.duration.setContentDescription(context.getString(R.string.common_duration) + TimeUtil.timeToText(clip.getDuration()));

            // The visible count is abbreviated by `toThousandUnit`, while the content description
            // carries the full raw number.
            holder.playCount.setText(TranslateUtils.toThousandUnit(clip.getPlay_count()));
            holder.playCount.setContentDescription(context.getString(R.string.common_play_count) + clip.getPlay_count());

            holder.cmtCnt.setText(TranslateUtils.toThousandUnit(clip.getCmt_cnt()));
            holder.cmtCnt.setContentDescription(context.getString(R.string.common_comment_count) + clip.getCmt_cnt());

            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // The comment count appears only when the screen is at least 360dp wide.
            if (displayMetrics.widthPixels >= UIUtils.convertDipToPx(context, 360)) {
                holder.cmtCnt.setVisibility(View.VISIBLE);
            } else {
                holder.cmtCnt.setVisibility(View.GONE);
            }

            // Only the row whose position equals `playingIndex` shows the playing marker.
            holder.playingView.setVisibility(playingIndex == position ? View.VISIBLE : View.GONE);
            holder.youthPestImage.setVisibility(clip.isIs_youth_pest_clip() ? View.VISIBLE : View.GONE);
        }

        return view;
    }

    /**
     * Does not refresh the list, so visible rows keep the old layout until the next redraw.
     */
    public void setShowUsername(boolean showUsername) {
        this.showUsername = showUsername;
    }

    /**
     * Unlike the placeholder setters, this does not call `notifyDataSetChanged`, so the caller
     * must refresh the list to move the marker.
     */
    public void setPlayingIndex(int index) {
        playingIndex = index;
    }

    public void setEmptyViewHeight(int height) {
        emptyViewHeight = height;
        // The refresh rebuilds the placeholder row with the new height.
        notifyDataSetChanged();
    }

    public void setEmptyMessageType(EmptyMessageView.EmptyMessageType emptyMessageType) {
        this.emptyMessageType = emptyMessageType;
        notifyDataSetChanged();
    }

    public void setOnEmptyMessageClickListener(View.OnClickListener onClickListener) {
        this.onEmptyMessageClickListener = onClickListener;
    }

    /**
     * Cached as the row view's tag so a recycled row skips the view lookups; `ButterKnife.bind`
     * fills the annotated fields from the inflated layout.
     */
    class ViewHolder {
        @Bind(R.id.layout_clipCheck) RelativeLayout layoutCheck;
        @Bind(R.id.view_clipTop) View top;
        @Bind(R.id.checkbox_listDelete) CheckBox check;
        @Bind(R.id.image_clipThumbnail) ImageView image;
        @Bind(R.id.image_clipHd) ImageView hd;
        @Bind(R.id.image_clipSecret) ImageView secret;
        @Bind(R.id.text_clipTitle) TextView title;
        @Bind(R.id.text_clipName) TextView userName;
        @Bind(R.id.text_clipDuration) TextView duration;
        @Bind(R.id.text_clipPlaycnt) TextView playCount;
        @Bind(R.id.text_clipCmtcnt) TextView cmtCnt;
        @Bind(R.id.view_playing) View playingView;
        @Bind(R.id.image_clipPlayHistory) View playHistoryImage;
        @Bind(R.id.image_clipYouthPest) View youthPestImage;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }
}
