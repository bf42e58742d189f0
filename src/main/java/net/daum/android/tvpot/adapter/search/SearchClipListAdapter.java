/*
 * Renders search-result clips as list rows showing a thumbnail with HD and age-restriction marks,
 * the title, duration, play count and comment count, and a mark for clips found in the
 * recent-viewing store. getItemView reuses a row only when it carries a ViewHolder. It then sets
 * every varying view in both its shown and hidden cases, because a recycled row keeps whatever the
 * previous clip left. The play-history mark is decided inside a DbAdapter runnable that asks
 * RecentContentProvider whether the clip id was inserted.
 */
package net.daum.android.tvpot.adapter.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.db.DbAdapter;
import net.daum.android.tvpot.db.RecentContentProvider;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TimeUtil;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.utils.UIUtils;

public class SearchClipListAdapter extends BaseListAdapter<ClipBean> {

	public SearchClipListAdapter(@NonNull Context context) {
		super(context);
	}

	@Override
	protected View getItemView(final int position, View convertView, ViewGroup parent) {
		final ClipBean clip = getItem(position);

		ViewHolder holder;
		// A recycled view without a holder tag is treated as unusable, and a fresh row is inflated
		// instead.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.clip_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first row is 93dp tall and shows the top view; other rows are 88dp with it gone, so
		// the first row is 5dp taller. The height is written into the existing layout params,
		// which inflating against the parent provides.
		if (position == 0) {
			convertView.getLayoutParams().height = UIUtils.convertDipToPx(context, 93);
			holder.top.setVisibility(View.VISIBLE);
		} else {
			convertView.getLayoutParams().height = UIUtils.convertDipToPx(context, 88);
			holder.top.setVisibility(View.GONE);
		}

		// The delete-check area, the user name and the playing indicator are not used in search
		// results, so they are hidden on every bind.
		holder.layoutCheck.setVisibility(View.GONE);

		// Clears the recycled thumbnail before the new image load starts.
		holder.image.setImageDrawable(null);
		IonImageUtils.load(holder.image, clip.getThumbUrl("C640x314.q50"), R.drawable.tvpot_bg_noise);

		if (clip.isHas_hd()) {
			holder.hd.setVisibility(View.VISIBLE);
		} else {
			holder.hd.setVisibility(View.GONE);
		}

		// Copied to a final local so the DbRunnable can reach the view; the runnable shows it only
		// when the clip id is found in the recent store.
		final View playHistoryImage = holder.playHistoryImage;
		holder.title.setText(clip.getTitle());
		DbAdapter.execute(new DbAdapter.DbRunnable() {
			@Override
			public void run(SQLiteDatabase db) {
				boolean inserted = RecentContentProvider.insertedClip(db, clip.getId());
				if (inserted) {
					playHistoryImage.setVisibility(View.VISIBLE);
				} else {
					playHistoryImage.setVisibility(View.GONE);
				}
			};
		});

		holder.userName.setVisibility(View.GONE);

		holder.title.setMaxLines(2);

		holder.duration.setText(TimeUtil.secondToString(clip.getDuration(), false));
		// Screen-reader text pairs a label with the spoken duration and the raw counts, while the
		// visible text uses the shortened formats.
		holder.duration.setContentDescription(context.getString(R.string.common_duration) + TimeUtil.timeToText(clip.getDuration()));

		holder.playCount.setText(TranslateUtils.toThousandUnit(clip.getPlay_count()));
		holder.playCount.setContentDescription(context.getString(R.string.common_play_count) + clip.getPlay_count());

		holder.cmtCnt.setText(TranslateUtils.toThousandUnit(clip.getCmt_cnt()));
		holder.cmtCnt.setContentDescription(context.getString(R.string.common_comment_count) + clip.getCmt_cnt());
		// The comment count is shown only when the screen width in pixels reaches 360dp converted
		// to pixels; narrower screens hide it.
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		if (screenWidth >= UIUtils.convertDipToPx(context, 360)) {
			holder.cmtCnt.setVisibility(View.VISIBLE);
		} else {
			holder.cmtCnt.setVisibility(View.GONE);
		}

		holder.playingView.setVisibility(View.GONE);
		// An age-restricted clip gets its mark and a dimming color filter. Other clips get a
		// transparent filter, so a dimmed thumbnail from a recycled row is reset.
		holder.youthPestImage.setVisibility(clip.isIs_youth_pest_clip() ? View.VISIBLE : View.GONE);
		if (clip.isIs_youth_pest_clip()) {
			holder.image.setColorFilter(ApiCompat.getColor(context, R.color.clip_youth_pest_dimm));
		} else {
			holder.image.setColorFilter(ApiCompat.getColor(context, R.color.transparent));
		}

		return convertView;
	}

	/**
	 * Row views filled by ButterKnife in the constructor; the matching ViewBinder assigns and
	 * clears these fields.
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
