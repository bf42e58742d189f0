/*
 * Fills grid cells from BaseBroadcast items, reusing each cell's ViewHolder through its tag. Each
 * bind loads the small snapshot with a placeholder and sets the title. It also installs a click
 * listener that opens the live view for a positive broadcast id and records a tracking event
 * either way. Both of those calls cast the adapter's context to MainActivity.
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

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.utils.AppRouteUtil;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TiaraTrackUtil;

public class CJLinearGridAdapter extends BaseListAdapter<BaseBroadcastBean.BaseBroadcast> {

	public CJLinearGridAdapter(@NonNull Context context) {
		super(context);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new cells inflate live_grid_bingotv_item; recycled cells take their holder from the
		// tag set here.
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.live_grid_bingotv_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder)convertView.getTag();

		// The item and its snapshot URL list are used without null checks, so both must be
		// present.
		final BaseBroadcastBean.BaseBroadcast broadcast = getItem(position);
		IonImageUtils.load(holder.programSnapshot, broadcast.getSnapshotUrlList().getSmall(), R.drawable.tvpot_img_nocontent_140);
		holder.programTitle.setText(broadcast.getTitle());
		// A fresh listener on each bind captures the current item, so a recycled cell opens the
		// item now shown rather than the earlier one.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An id of 0 or less skips navigation, yet the tracking call below still runs.
				if (broadcast.getBroadcastId() > 0) {
					AppRouteUtil.goLiveView(((MainActivity)context),  String.valueOf(broadcast.getBroadcastId()));
				}
				TiaraTrackUtil.trackVodLive(((MainActivity)context), "vingotv");
			}
		});
		
		return convertView;
	}
	
	class ViewHolder{
		@Bind(R.id.image_programSnapshot)
		ImageView programSnapshot;
		@Bind(R.id.text_programTitle)
		TextView programTitle;

		public ViewHolder(@NonNull View v) {
			ButterKnife.bind(this, v);
		}
	}
	
}
