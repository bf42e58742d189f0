/*
 * Feeds live-broadcast search results into a list, one 88dp row per BaseBroadcast. getItemView
 * inflates or recycles a row, resets the parts that vary per row, then fills title, start time,
 * viewer count, PD nickname, snapshot and status badges from the item. A separate list of eMBMS
 * services, supplied through updateKTeMbmsItem, is matched against each item's PD id to toggle the
 * Giga Live zone badge; replacing that list redraws the rows. Whether rows show the popup menu
 * button is fixed at construction.
 */
package net.daum.android.tvpot.adapter.search;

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

public class SearchLiveListAdapter extends BaseListAdapter<BaseBroadcastBean.BaseBroadcast> {
    /**
     * Starts empty, so rows show no Giga Live badge until updateKTeMbmsItem supplies services.
     * After that it holds whatever list that method was given, including null.
     */
    private ArrayList<eMBMSManager.Servicelist> serviceInfoList = new ArrayList<>();
    /**
     * Fixed for the adapter's lifetime; when false, every row hides its popup menu button.
     */
    private boolean hasPopupMenu;

    public SearchLiveListAdapter(@NonNull Context context, boolean hasPopupMenu) {
        super(context);
        this.hasPopupMenu = hasPopupMenu;
    }

    /**
     * Holder pattern: a new row is inflated and its holder is stored as the view's tag, while a
     * recycled row reads that tag back. Because rows are recycled, each item-dependent view is set
     * on both sides of its condition.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Forces the row height to 88dp, converted to pixels, on every call, whatever the layout
        // file declares.
        convertView.getLayoutParams().height = UIUtils.convertDipToPx(context, 88);
        holder.layoutCheck.setVisibility(View.GONE);
        // The placeholder stays unless the item is on air, where the code below replaces it with
        // the snapshot or the noise drawable.
        holder.imageSnapshot.setImageResource(R.drawable.tvpot_img_nocontent_140);

        BaseBroadcastBean.BaseBroadcast item = getItem(position);

        if (item != null) {
            // Hidden first so a recycled row does not keep an earlier item's badge; the loop turns
            // it back on only when a service matches.
            holder.imageGigaLiveZone.setVisibility(View.GONE);

            // Show the Giga Live zone badge when the PD's id matches an eMBMS service
            String pdId = item.getPd().getDaumId();
            // A null or empty list means no badge. The first service whose serviceID equals the
            // PD's Daum id wins: the badge is shown, that Servicelist becomes the badge's tag, and
            // the search stops.
            if (serviceInfoList != null && !serviceInfoList.isEmpty()) {
                for (eMBMSManager.Servicelist service : serviceInfoList) {
                    if (service.serviceID.equals(pdId)) {
                        holder.imageGigaLiveZone.setVisibility(View.VISIBLE);
                        holder.imageGigaLiveZone.setTag(service);
                        break;
                    }
                }
            }

            if (item.isOnAir()) {
                holder.layoutOnairInfo.setVisibility(View.VISIBLE);
            } else {
                holder.layoutOnairInfo.setVisibility(View.GONE);
            }

            holder.textTitle.setText(item.getTitle());

            // A missing start time hides the label. If DateUtils.getTime returns 21:00, the label
            // reads 21:00~, and its spoken description is TimeUtil.timeToText of 21:00.
            if (item.getStartDttm() == null) {
                holder.textTime.setVisibility(View.GONE);
            } else {
                String text = DateUtils.getTime(item.getStartDttm());
                holder.textTime.setVisibility(View.VISIBLE);
                holder.textTime.setText(text + "~");
                holder.textTime.setContentDescription(TimeUtil.timeToText(text));
            }

            // The label FULL selects the count view and colours it viewer_full; any other label,
            // null included, gets dimmed_text.
            if ("FULL".equals(item.getViewerCntLabel())) {
                holder.textCount.setSelected(true);
                holder.textCount.setTextColor(context.getResources().getColor(R.color.viewer_full));
            } else {
                holder.textCount.setSelected(false);
                holder.textCount.setTextColor(context.getResources().getColor(R.color.dimmed_text));
            }
            holder.textCount.setText(item.getViewerCntLabel());
            holder.textCount.setContentDescription(context.getString(R.string.common_attendant_count) + item.getViewerCntLabel() + "명");

            holder.textName.setText(item.getPd().getNickname());

            // On air, the closed label is hidden. A public item then loads its small snapshot with
            // tvpot_bg_noise passed as the default image, while a private item gets the noise
            // drawable directly. Off air, the closed label is shown.
            if (item.isOnAir()) {
                holder.textClose.setVisibility(View.GONE);

                if (!item.isPrivate()) {
                    IonImageUtils.load(holder.imageSnapshot, item.getSnapshotUrlList().getSmall(), R.drawable.tvpot_bg_noise);
                } else {
                    holder.imageSnapshot.setImageResource(R.drawable.tvpot_bg_noise);
                }

            } else {
                holder.textClose.setVisibility(View.VISIBLE);
            }

            holder.imageTough.setVisibility(item.isTough() ? View.VISIBLE : View.GONE);
            // The HD and login badges appear only while the item is on air, whatever their flags
            // say.
            holder.imageHd.setVisibility(item.isOnAir() && item.isHasHd() ? View.VISIBLE : View.GONE);
            holder.imageLogin.setVisibility(item.isOnAir() && item.isNeedLogin() ? View.VISIBLE : View.GONE);
            holder.imageHot.setVisibility(item.isHot() ? View.VISIBLE : View.GONE);
            holder.textOffical.setVisibility(item.isOfficial() ? View.VISIBLE : View.GONE);

            convertView.setContentDescription(item.getTitle() + "버튼");

            if (!hasPopupMenu) {
                holder.btnPopupMenu.setVisibility(View.GONE);
            } else {
                holder.btnPopupMenu.setVisibility(View.VISIBLE);
                // Puts the PD's Daum id on the button's tag for whatever handles its clicks.
                holder.btnPopupMenu.setTag(item.getPd().getDaumId());
            }
        }

        return convertView;
    }

    /**
     * Swaps in a new service list, stored by reference as given, and asks the list to redraw so
     * the visible rows re-run the badge match.
     */
    public void updateKTeMbmsItem(ArrayList<eMBMSManager.Servicelist> serviceInfoList) {
        this.serviceInfoList = serviceInfoList;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's views so a recycled row skips lookups. ButterKnife.bind fills the fields in
     * the constructor, and every bound id must exist in live_list_item.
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

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }
}
