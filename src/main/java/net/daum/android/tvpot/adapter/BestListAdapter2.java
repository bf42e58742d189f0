/*
 * Fills each row of the best-clip list from a ClipBean. getItemView reuses or creates a row and
 * its ViewHolder, then sets the thumbnail, title, author, counts, duration and badge icons.
 * Whether the clip was already watched is looked up per row in the local database, with the lookup
 * chosen by clip type. The adapter itself is the click listener for the author name: getItemView
 * stores the owner id in that view's tag, and onClick reads it back to open the author's pot
 * screen.
 */
package net.daum.android.tvpot.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.RecentContentProvider;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TimeUtil;
import net.daum.android.tvpot.utils.TranslateUtils;

public class BestListAdapter2 extends BaseListAdapter<ClipBean> implements View.OnClickListener {

    public BestListAdapter2(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View getItemView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in. The holder is kept in the
        // view's tag so later binds skip the id lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.best_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ClipBean clip = getItem(position);

        final String imageUrl = clip.getThumbUrl("C640x314.q50");
        IonImageUtils.load(viewHolder.image ,imageUrl, R.drawable.tvpot_bg_noise);

        // Prefers a non-blank recommendation title over the clip's plain title.
        if (clip.getRecommend_info() != null && StringUtils.isNotBlank(clip.getRecommend_info().getTitle())) {
            viewHolder.title.setText(clip.getRecommend_info().getTitle());
        } else {
            viewHolder.title.setText(clip.getPlain_title());
        }

        boolean isPlayHistory = false;
        // A database connection is opened and closed for every bound row. The finally block closes
        // it even when a lookup throws.
        DbAdapter dbAdapter = new DbAdapter();
        try {
            dbAdapter.open();
            switch (clip.getType()) {
                case POT:
                    isPlayHistory = RecentContentProvider.insertedPot(dbAdapter.getDatabase(), clip.getPot_bean().getOwnerid());
                    break;
                case PLAYLIST:
                    // Playlist and theme ids come from the second piece of the recommendation
                    // param split on '='; for example, "id=42" gives 42. Any exception here is
                    // swallowed and leaves isPlayHistory false, so the row is shown as not
                    // watched. That includes a param without '=' or a non-numeric value.
                    isPlayHistory = RecentContentProvider.insertedPlaylist(dbAdapter.getDatabase(), Integer.parseInt(clip.getRecommend_info().getParam().split("=")[1]));
                    break;
                case THEME:
                    isPlayHistory = RecentContentProvider.insertedTheme(dbAdapter.getDatabase(), Integer.parseInt(clip.getRecommend_info().getParam().split("=")[1]));
                    break;
                default:
                    isPlayHistory = RecentContentProvider.insertedClip(dbAdapter.getDatabase(), clip.getId());
                    break;
            }
        } catch (Exception e) {
        } finally {
            dbAdapter.close();
        }

        // Both branches set visibility because the row may be recycled from one that showed the
        // marker.
        if (isPlayHistory) {
            viewHolder.playHistoryImage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.playHistoryImage.setVisibility(View.GONE);
        }

        if (clip.getPot_bean() != null) {
            viewHolder.userName.setText(clip.getPot_bean().getName());
        } else {
            // Clears a name left over from a recycled row when the clip has no pot.
            viewHolder.userName.setText(null);
        }

        viewHolder.clipPlayCnt.setText(TranslateUtils.toThousandUnit(clip.getPlay_count()));
        // The spoken description uses the raw count, not the shortened display text.
        viewHolder.clipPlayCnt.setContentDescription(context.getString(R.string.common_play_count) + clip.getPlay_count());

        viewHolder.clipDuration.setText(TimeUtil.timeToString(clip.getMsDuration()));
        viewHolder.clipDuration.setContentDescription(context.getString(R.string.common_duration) + TimeUtil.timeToText(clip.getDuration()));

        viewHolder.hdIco.setVisibility(clip.isHas_hd() ? View.VISIBLE : View.GONE);
        viewHolder.youthPestIco.setVisibility(clip.isIs_youth_pest_clip() ? View.VISIBLE : View.GONE);

        viewHolder.clipReplyCnt.setText(TranslateUtils.toThousandUnit(clip.getCmt_cnt()));
        viewHolder.clipReplyCnt.setContentDescription(context.getString(R.string.common_comment_count) + clip.getCmt_cnt());

        viewHolder.recommendIco.setVisibility(clip.getRecommend_info() != null ? View.VISIBLE : View.GONE);
        viewHolder.sponsorIco.setVisibility(clip.isIs_sponsor_clip() ? View.VISIBLE : View.GONE);
        // onClick reads this owner id, or null when there is no pot, to decide whether to
        // navigate.
        viewHolder.userName.setTag(clip.getPot_bean() != null ? clip.getPot_bean().getOwnerid() : null);
        viewHolder.userName.setOnClickListener(this);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Only clicks on the author name are handled. The context must be a MainActivity for the
        // cast to succeed.
        switch(view.getId()){
            case R.id.text_bestClipName:
                String userId = (String)view.getTag();
                // A null or empty tag, which is set when the clip had no pot, makes the click do
                // nothing.
                if (!StringUtils.isEmpty(userId)) {
                    AppRouteUtil.goPotView((MainActivity) context, userId);
                }
                break;
        }
    }

    /**
     * Caches the row's views so getItemView can update them without searching the view tree. The
     * constructor fills the fields through ButterKnife.bind.
     */
    static class ViewHolder {
        @Bind(R.id.image_bestClip) ImageView image;
        @Bind(R.id.text_bestClipTitle) TextView title;
        @Bind(R.id.text_bestClipName) TextView userName;
        @Bind(R.id.text_bestClipDuration) TextView clipDuration;
        @Bind(R.id.text_bestClipPlayCnt) TextView clipPlayCnt;
        @Bind(R.id.image_bestClipReplyCnt) TextView clipReplyCnt;
        @Bind(R.id.image_bestClipHd) View hdIco;
        @Bind(R.id.image_bestClipYouthPest) View youthPestIco;
        @Bind(R.id.image_bestClipRecommend) View recommendIco;
        @Bind(R.id.image_bestClipSponsor) View sponsorIco;
        @Bind(R.id.image_bestClipPlayHistory) View playHistoryImage;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }


    }
}
