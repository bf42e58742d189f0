/*
 * Shows the clips listed in the player, one recycled row per clip, with title, play count, HD and
 * youth-restriction icons, and a thumbnail. The row at playingIndex gets a "playing" marker, but
 * setPlayingIndex does not redraw, so callers must call notifyDataSetChanged afterwards. That
 * override also asks the PlayerView, when one was given, to recheck whether the clip list is
 * enabled.
 */
package net.daum.android.tvpot.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.player.ui.PlayerView;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TranslateUtils;

public class PlayerClipListAdapter extends BaseAdapter {
	private Context context;
	protected List<ClipBean> list;
	private PlayerView playerView;
	/**
	 * -1 matches no position, so no row shows the playing marker until setPlayingIndex is called.
	 */
	private int playingIndex = -1; // 재생 중 표시

	public PlayerClipListAdapter(Context context, List<ClipBean> list, PlayerView playerView) {
		this.context = context;
		this.list = list;
		this.playerView = playerView;
	}

	@Override
	public int getCount() {
		// The list must not be null, because its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.player_cliplist_item, parent, false);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ClipBean clip = list.get(position);

		// 제목
		if (StringUtils.isNotBlank(clip.getTitle())) {
			holder.title.setText(clip.getTitle());
		} else {
			holder.title.setText("");
		}

		// 재생 횟수
		holder.playCount.setText(TranslateUtils.toThousandUnit(clip.getPlay_count()));

		// HD 아이콘
		if (clip.isHas_hd()) {
			holder.hdIco.setVisibility(View.VISIBLE);
		} else {
			holder.hdIco.setVisibility(View.GONE);
		}
		
		if(playingIndex == position) {
			holder.playingView.setVisibility(View.VISIBLE);
		} else {
			holder.playingView.setVisibility(View.GONE);
		}
		
		// 유해 운영 아이콘
		if (clip.isIs_youth_pest_clip()) {
			holder.youthPestIco.setVisibility(View.VISIBLE);
			
		} else {
			holder.youthPestIco.setVisibility(View.GONE);
		}

		IonImageUtils.load(holder.thumbnail, clip.getDefaultCropThumbUrl());
		
		return convertView;
	}

	/**
	 * Runs after every data change, so the player's enabled state for the clip list follows the
	 * list's current contents.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
		if(playerView != null) {
			playerView.checkClipListEnabled();
		}
	}
	
	public void setPlayingIndex(int index) {
		this.playingIndex = index;
	}
	
	
	class ViewHolder {
		@Bind(R.id.clip_title) TextView title;
		@Bind(R.id.clip_playcount) TextView playCount;
		@Bind(R.id.image_bestClipHd) View hdIco;
		@Bind(R.id.clip_thumbnail) ImageView thumbnail;
		@Bind(R.id.view_playing) View playingView;
		@Bind(R.id.image_clipYouthPest) View youthPestIco;
		
		public ViewHolder(@NonNull View view) {
			ButterKnife.bind(this, view);
		}
	}
}
