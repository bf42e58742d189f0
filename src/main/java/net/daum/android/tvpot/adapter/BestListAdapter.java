/*
 * Shows a list of recommended clips as rows built from best_list_item. Each row shows the
 * thumbnail, title, owner name, duration, play and comment counts, and icons for HD,
 * recommendation, sponsorship, youth restriction and play history. Play history is found by
 * opening the local database for each row and checking the row's clip, pot, playlist or theme.
 * Tapping the owner name routes to that pot through the adapter's own onClick, which uses the
 * owner id stored as the view's tag.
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

import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.RecentContentProvider;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TimeUtil;
import net.daum.android.tvpot.utils.TranslateUtils;

/**
 * The context given here must be a MainActivity, because onClick casts it to that type.
 */
public class BestListAdapter extends EditableListAdapter implements View.OnClickListener {

	private List<ClipBean> clipList;

	public BestListAdapter(Context context, List<ClipBean> clips) {
		super(context, null);
		clipList = clips;
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Rows are reused, so every field below is set in both directions (visible or gone, text
		// or null); this keeps a recycled row from showing values left over from an earlier clip.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.best_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		ClipBean clip = clipList.get(position);

		String url = clip.getThumbUrl("C640x314.q50");
		IonImageUtils.load(holder.image, url, R.drawable.tvpot_img_nocontent_140);

		// A non-blank recommendation title takes priority over the clip's plain title.
		if (clip.getRecommend_info() != null && StringUtils.isNotBlank(clip.getRecommend_info().getTitle())) {
			holder.title.setText(clip.getRecommend_info().getTitle());
		} else {
			holder.title.setText(clip.getPlain_title());
		}

		// 재생 이력
		boolean playHistory = false;
		// A database connection is opened and closed for every row that is bound.
		DbAdapter db = new DbAdapter();
		try {
			db.open();
			switch (clip.getType()) {
				case POT:
					playHistory = RecentContentProvider.insertedPot(db.getDatabase(), clip.getPot_bean().getOwnerid());
					break;
				case PLAYLIST:
					// The id is the text after the first '=' in the recommendation param; a param
					// such as x=42 gives 42.
					playHistory = RecentContentProvider.insertedPlaylist(db.getDatabase(),
						Integer.parseInt(clip.getRecommend_info().getParam().split("=")[1]));
					break;
				case THEME:
					playHistory = RecentContentProvider.insertedTheme(db.getDatabase(),
						Integer.parseInt(clip.getRecommend_info().getParam().split("=")[1]));
					break;
				default:
					playHistory = RecentContentProvider.insertedClip(db.getDatabase(), clip.getId());
					break;
			}
		} catch (Exception ignored) {
		} finally {
			db.close();
		}

		if (playHistory) {
			holder.playHistoryImage.setVisibility(View.VISIBLE);
		} else {
			holder.playHistoryImage.setVisibility(View.GONE);
		}

		if (clip.getPot_bean() != null) {
			holder.userName.setText(clip.getPot_bean().getName());
		} else {
			holder.userName.setText(null);
		}
		holder.clipPlayCnt.setText(TranslateUtils.toThousandUnit(clip.getPlay_count()));
		// The label is followed by the raw count here, while the visible text uses TranslateUtils'
		// thousand units.
		holder.clipPlayCnt.setContentDescription(context.getString(R.string.common_play_count)
			+ clip.getPlay_count());
		holder.clipDuration.setText(TimeUtil.timeToString(clip.getMsDuration()));
		holder.clipDuration.setContentDescription(context.getString(R.string.common_duration) + TimeUtil.timeToText(clip.getDuration()));
		holder.hdIco.setVisibility(clip.isHas_hd() ? View.VISIBLE : View.GONE);
		holder.youthPestIco.setVisibility(clip.isIs_youth_pest_clip() ? View.VISIBLE : View.GONE);
		holder.clipReplyCnt.setText(TranslateUtils.toThousandUnit(clip.getCmt_cnt()));
		holder.clipReplyCnt.setContentDescription(context.getString(R.string.common_comment_count)
			+ clip.getCmt_cnt());
		holder.recommendIco.setVisibility(clip.getRecommend_info() != null ? View.VISIBLE : View.GONE);
		holder.sponsorIco.setVisibility(clip.isIs_sponsor_clip() ? View.VISIBLE : View.GONE);
		// The owner id is stored on the view so that onClick can route to that pot without looking
		// the row up again.
		holder.userName.setTag(clip.getPot_bean() != null ? clip.getPot_bean().getOwnerid() : null);
		holder.userName.setOnClickListener(this);
		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem has no such guard and is reached only for
		// positions below this count.
		return clipList == null ? 0 : clipList.size();
	}

	@Override
	public Object getItem(int position) {
		return clipList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}


	@Override public void onClick(View v) {
		switch (v.getId()) {
			case R.id.text_bestClipName:
				String tvpotId = (String)v.getTag();
				// A row whose owner id is empty or absent does nothing when its name is tapped.
				if (!StringUtils.isEmpty(tvpotId)) {
					AppRouteUtil.goPotView((MainActivity)context, tvpotId);
				}
				break;
		}
	}

	/**
	 * Holds one row's views, bound once when the row is inflated and kept as the row's tag for
	 * reuse.
	 */
	static class ViewHolder {
		@Bind(R.id.image_bestClip) ImageView image;
		@Bind(R.id.text_bestClipTitle) TextView title;
		@Bind(R.id.text_bestClipName) TextView userName;
		@Bind(R.id.text_bestClipDuration) TextView clipDuration;
		@Bind(R.id.text_bestClipPlayCnt) TextView clipPlayCnt;
		@Bind(R.id.image_bestClipReplyCnt) TextView clipReplyCnt;
		@Bind(R.id.image_bestClipHd) View hdIco;
		@Bind(R.id.image_bestClipRecommend) View recommendIco;
		@Bind(R.id.image_bestClipSponsor) View sponsorIco;
		@Bind(R.id.image_bestClipPlayHistory) View playHistoryImage;
		@Bind(R.id.image_bestClipYouthPest) View youthPestIco;

		public ViewHolder(@NonNull View view) {
			ButterKnife.bind(this, view);
		}

	}

}
