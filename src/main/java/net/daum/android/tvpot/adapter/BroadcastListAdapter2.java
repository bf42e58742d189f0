/*
 * Fills each row of a broadcast list from a BaseBroadcast item. getItemView inflates
 * live_list_item only for new rows and keeps a ViewHolder in the row's tag. On every call it
 * resets, then sets each widget from the item: on-air layout, start time, viewer count label,
 * nickname, snapshot and badges. A list of eMBMS services, replaced through updateKTeMbmsItem, is
 * read on each bind. A service whose id equals the PD's Daum id shows the giga live zone badge.
 * The popup menu button appears only when the adapter was built with hasPopupMenu.
 */
package net.daum.android.tvpot.adapter;

import android.content.Context;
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

import java.util.ArrayList;

import net.daum.PotPlayer.eMBMS.eMBMSManager;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.utils.DateUtils;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TimeUtil;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.android.tvpot.view.PopupMenuButtonView;

public class BroadcastListAdapter2 extends BaseListAdapter<BaseBroadcastBean.BaseBroadcast> {

	/**
	 * Set once in the constructor; decides for every row whether the popup menu button shows and
	 * carries the PD id.
	 */
	private boolean hasPopupMenu;
	/**
	 * Starts empty so rows can be bound before any eMBMS update. updateKTeMbmsItem may later swap
	 * in another list, or null, which getItemView checks for.
	 */
	private ArrayList<eMBMSManager.Servicelist> serviceInfoList = new ArrayList<>();
	public BroadcastListAdapter2(@NonNull Context context, boolean hasPopupMenu) {
		super(context);
		this.hasPopupMenu = hasPopupMenu;
	}

	@Override
	protected View getItemView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder = null;

		// Recycled rows reuse the holder from the tag, so that tag must always be a ViewHolder set
		// here.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.live_list_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		// Every bind forces the row to 88dp, converted to pixels for this context.
		convertView.getLayoutParams().height = UIUtils.convertDipToPx(context, 88);

		// These resets run before the item is read. A recycled row therefore never keeps the last
		// item's check layout or snapshot, and the placeholder remains when the item is null or
		// off air.
		holder.layoutCheck.setVisibility(View.GONE);
		holder.imageSnapshot.setImageResource(R.drawable.tvpot_img_nocontent_140);

		final BaseBroadcastBean.BaseBroadcast broadcast = getItem(position);
		if(broadcast != null){

			// Hidden first so the badge shows only when the loop below finds a match for this
			// item.
			holder.imageGigaLiveZone.setVisibility(View.GONE);
			String performerId = broadcast.getPd().getDaumId();
			// Show the giga live zone badge for the first eMBMS service matching the PD
			if(serviceInfoList != null && !serviceInfoList.isEmpty()){
				for (eMBMSManager.Servicelist ID: serviceInfoList) {
					// Each service needs a non-null serviceID because equals is called on it; the
					// first match wins.
					if (ID.serviceID.equals(performerId)){
						holder.imageGigaLiveZone.setVisibility(View.VISIBLE);
						// The matched service is stored as the badge's tag, so code handling the
						// badge can read it back.
						holder.imageGigaLiveZone.setTag(ID);
						break;
					}
				}
			}

			if(broadcast.isOnAir()){
				holder.layoutOnairInfo.setVisibility(View.VISIBLE);
			}else{
				holder.layoutOnairInfo.setVisibility(View.GONE);
			}

			holder.textTitle.setText(broadcast.getTitle());

			// Without a start time the time is hidden. Otherwise it shows as the formatted time
			// followed by "~", with a spoken form from TimeUtil.
			if(broadcast.getStartDttm() == null){
				holder.textTime.setVisibility(View.GONE);
			}else{
				holder.textTime.setVisibility(View.VISIBLE);
				String time = DateUtils.getTime(broadcast.getStartDttm());
				holder.textTime.setText(time + "~");
				holder.textTime.setContentDescription(TimeUtil.timeToText(time));
			}

			// Only the exact label "FULL" selects the count and uses viewer_full; any other label,
			// null included, uses dimmed_text.
			if("FULL".equals(broadcast.getViewerCntLabel())){
				holder.textCount.setSelected(true);
				holder.textCount.setTextColor(context.getResources().getColor(R.color.viewer_full));
			}else{
				holder.textCount.setSelected(false);
				holder.textCount.setTextColor(context.getResources().getColor(R.color.dimmed_text));
			}
			holder.textCount.setText(broadcast.getViewerCntLabel());
			holder.textCount.setContentDescription(
					context.getString(R.string.common_attendant_count) + broadcast.getViewerCntLabel() + "명");

			holder.textName.setText(broadcast.getPd().getNickname());

			// Only on-air items replace the placeholder. Public ones load the small snapshot URL,
			// with noise as the fallback, and private ones show noise directly. Closed items show
			// the close text instead.
			if(broadcast.isOnAir()){
				holder.textClose.setVisibility(View.GONE);

				if(!broadcast.isPrivate()){
					IonImageUtils.load(holder.imageSnapshot, broadcast.getSnapshotUrlList().getSmall(), R.drawable.tvpot_bg_noise);
				}else{
					holder.imageSnapshot.setImageResource(R.drawable.tvpot_bg_noise);
				}
			}else{
				holder.textClose.setVisibility(View.VISIBLE);
			}

			// Each badge is set both ways on every bind because rows are recycled. The HD and
			// login badges also require the item to be on air.
			holder.imageTough.setVisibility( broadcast.isTough() ? View.VISIBLE : View.GONE);
			holder.imageHd.setVisibility( broadcast.isOnAir() ? (broadcast.isHasHd() ? View.VISIBLE : View.GONE) : View.GONE);
			holder.imageLogin.setVisibility( broadcast.isOnAir() ? (broadcast.isNeedLogin() ? View.VISIBLE : View.GONE) : View.GONE);
			holder.imageHot.setVisibility( broadcast.isHot() ? View.VISIBLE : View.GONE);
			holder.textOffical.setVisibility( broadcast.isOfficial() ? View.VISIBLE : View.GONE );
			convertView.setContentDescription(broadcast.getTitle() + "버튼");
			if(!hasPopupMenu) {
				holder.btnPopupMenu.setVisibility(View.GONE);
			} else {
				holder.btnPopupMenu.setVisibility(View.VISIBLE);
				// The button's tag carries the PD's Daum id for whoever handles the menu.
				holder.btnPopupMenu.setTag(broadcast.getPd().getDaumId());
			}
		}

		return convertView;
	}

	/**
	 * Fields are filled from the row view by ButterKnife.bind in the constructor.
	 */
	public static class ViewHolder {
		@Bind(R.id.image_giga_live_zone)
		public ImageView imageGigaLiveZone;
		@Bind(R.id.layout_clipCheck)
		RelativeLayout layoutCheck;
		@Bind(R.id.checkbox_listDelete)
		CheckBox check;
		@Bind(R.id.image_programSnapshot)
		ImageView imageSnapshot;
		@Bind(R.id.text_programClose)
		TextView textClose;
		@Bind(R.id.text_programTitle)
		TextView textTitle;
		@Bind(R.id.text_programTime)
		TextView textTime;
		@Bind(R.id.text_programCount)
		TextView textCount;
		@Bind(R.id.text_programName)
		TextView textName;
		@Bind(R.id.image_programFavorite)
		ImageView imageFavorite;
		@Bind(R.id.image_programHd)
		ImageView imageHd;
		@Bind(R.id.image_programLogin)
		ImageView imageLogin;
		@Bind(R.id.layout_programOnairInfo)
		View layoutOnairInfo;
		@Bind(R.id.image_tough)
		ImageView imageTough;
		@Bind(R.id.text_empty_item_message)
		TextView textEmptyMessage;
		@Bind(R.id.image_isOfficial)
		ImageView textOffical;
		@Bind(R.id.image_hot)
		ImageView imageHot;
		@Bind(R.id.btn_popupMenu)
		PopupMenuButtonView btnPopupMenu;

		public ViewHolder(@NonNull View v) {
			ButterKnife.bind(this, v);
		}
	}

	/**
	 * Stores the caller's list itself, not a copy, then redraws all rows so the badges match the
	 * new services.
	 */
	public void updateKTeMbmsItem(ArrayList<eMBMSManager.Servicelist> serviceInfoList){
		this.serviceInfoList = serviceInfoList;
		notifyDataSetChanged();
	}
}
