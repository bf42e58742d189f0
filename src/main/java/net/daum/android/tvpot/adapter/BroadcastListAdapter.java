/*
 * Shows live broadcasts in a list whose rows can switch into an edit mode with a checkbox column.
 * The adapter keeps its own reference to the broadcast list for getCount and getItem. getItemView
 * binds each row from a BaseBroadcast: snapshot, title, start time, viewer label, producer name
 * and status icons. A separate list of eMBMS services, supplied through updateKTeMbmsItem, marks
 * rows whose producer id matches a service id. A popup menu button is shown only when the adapter
 * was built with hasPopupMenu.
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
import java.util.List;

import net.daum.PotPlayer.eMBMS.eMBMSManager;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.utils.DateUtils;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TimeUtil;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.android.tvpot.view.PopupMenuButtonView;

@Deprecated
public class BroadcastListAdapter extends EditableListAdapter {

    private Context context;
    /**
     * Stored by reference, so changes the caller makes to it show up the next time rows are
     * counted and bound.
     */
    private List<BaseBroadcastBean.BaseBroadcast> list;
    private boolean hasPopupMenu;

    /**
     * Starts empty, so no live-zone marker shows until updateKTeMbmsItem supplies services.
     */
    private ArrayList<eMBMSManager.Servicelist> serviceInfoList = new ArrayList<eMBMSManager.Servicelist>();

    /**
     * 방송리스트 기본 생성자
     *
     * @param context
     * @param list
     */
    public BroadcastListAdapter(Context context, boolean hasPopupMenu, List<BaseBroadcastBean.BaseBroadcast> list) {
        this.context = context;
        this.list = list;
        this.hasPopupMenu = hasPopupMenu;
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.live_list_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Each bind forces the row height to 88dp, converted to pixels for this device.
        convertView.getLayoutParams().height = UIUtils.convertDipToPx(context, 88);

        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        // In edit mode the row is made 37dp wider than the parent and the checkbox area is shown.
        // Otherwise the row matches the parent width.
        if (isEditMode()) {
            params.width = parent.getWidth() + UIUtils.convertDipToPx(context, 37);
            viewHolder.layoutCheck.setVisibility(View.VISIBLE);
        } else {
            params.width = parent.getWidth();
            viewHolder.layoutCheck.setVisibility(View.GONE);
        }

        // 디폴트 이미지
        viewHolder.imageSnapshot.setImageResource(R.drawable.tvpot_img_nocontent_140);

        // The snapshot was reset to the placeholder just above, so a recycled row never keeps the
        // previous broadcast's image. A null item gets only that reset and the edit-mode layout.
        BaseBroadcastBean.BaseBroadcast item = (BaseBroadcastBean.BaseBroadcast) getItem(position);

        if (item != null) {
            viewHolder.imageGigaLiveZone.setVisibility(View.GONE);

            // Rows are matched to eMBMS services by the producer's id, and the first matching
            // service is stored in the marker's tag. The marker is hidden first so that recycled
            // rows lose it when nothing matches.
            String serviceId = item.getPd().getDaumId();

            if (serviceInfoList != null && !serviceInfoList.isEmpty()) {
                for (eMBMSManager.Servicelist list : serviceInfoList) {
                    if (list.serviceID.equals(serviceId)) {
                        viewHolder.imageGigaLiveZone.setVisibility(View.VISIBLE);
                        viewHolder.imageGigaLiveZone.setTag(list);
                        break;
                    }
                }
            }
            viewHolder.textTitle.setText(item.getTitle());

            // A missing start time hides the time field. Otherwise the formatted time is shown
            // with a trailing "~".
            if (item.getStartDttm() == null) {
                viewHolder.textTime.setVisibility(View.GONE);
            } else {
                viewHolder.textTime.setVisibility(View.VISIBLE);
                final String time = DateUtils.getTime(item.getStartDttm());
                viewHolder.textTime.setText(time + "~");
                viewHolder.textTime.setContentDescription(TimeUtil.timeToText(time));
            }

            // Only the exact label "FULL" selects the count view and uses the full-viewer color.
            // Any other label, including null, gets the dimmed color.
            if ("FULL".equals(item.getViewerCntLabel())) {
                viewHolder.textCount.setSelected(true);
                viewHolder.textCount.setTextColor(context.getResources().getColor(R.color.viewer_full));
            } else {
                viewHolder.textCount.setSelected(false);
                viewHolder.textCount.setTextColor(context.getResources().getColor(R.color.dimmed_text));
            }
            viewHolder.textCount.setText(item.getViewerCntLabel());
            viewHolder.textCount.setContentDescription(context.getString(R.string.common_attendant_count) + item.getViewerCntLabel() + "명");

            viewHolder.textName.setText(item.getPd().getNickname());

            // A snapshot is loaded only for a public broadcast that is on air; a private one on
            // air shows the noise background. A broadcast that is not on air keeps the placeholder
            // and shows the close label.
            if (item.isOnAir()) {
                viewHolder.textClose.setVisibility(View.GONE);
                if (!item.isPrivate()) {
                    IonImageUtils.load(viewHolder.imageSnapshot, item.getSnapshotUrlList().getSmall(), R.drawable.tvpot_img_nocontent_140);
                } else {
                    viewHolder.imageSnapshot.setImageResource(R.drawable.tvpot_bg_noise);
                }
            } else {
                viewHolder.textClose.setVisibility(View.VISIBLE);
            }

            viewHolder.imageTough.setVisibility(item.isTough() ? View.VISIBLE : View.GONE);
            // The HD and login icons appear only while the broadcast is on air. The other badges
            // depend on their own flags alone.
            viewHolder.imageHd.setVisibility(item.isOnAir() && item.isHasHd() ? View.VISIBLE : View.GONE);
            viewHolder.imageLogin.setVisibility(item.isOnAir() && item.isNeedLogin() ? View.VISIBLE : View.GONE);
            viewHolder.imageHot.setVisibility(item.isHot() ? View.VISIBLE : View.GONE);
            viewHolder.textOffical.setVisibility(item.isOfficial() ? View.VISIBLE : View.GONE);

            convertView.setContentDescription(item.getTitle() + "버튼");


            // When shown, the popup button carries the producer id in its tag.
            if (!hasPopupMenu) {
                viewHolder.btnPopupMenu.setVisibility(View.GONE);
            } else {
                viewHolder.btnPopupMenu.setVisibility(View.VISIBLE);
                viewHolder.btnPopupMenu.setTag(item.getPd().getDaumId());
            }
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        // There is no bounds or null check, so positions must stay in the range getCount reports.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    /**
     * Replaces the service list and redraws, so every row re-runs the live-zone match. A null list
     * is tolerated because getItemView checks for it.
     */
    public void updateKTeMbmsItem(ArrayList<eMBMSManager.Servicelist> serviceInfoList) {
        this.serviceInfoList = serviceInfoList;
        notifyDataSetChanged();
    }

    /**
     * Cached in each row's tag. The constructor fills its fields through ButterKnife.bind.
     */
    public static class ViewHolder {
        @Bind(R.id.image_giga_live_zone) public ImageView imageGigaLiveZone;

        @Bind(R.id.layout_clipCheck) RelativeLayout layoutCheck;
        @Bind(R.id.checkbox_listDelete) CheckBox check;
        @Bind(R.id.image_programSnapshot) ImageView imageSnapshot;
        @Bind(R.id.text_programClose) TextView textClose;
        @Bind(R.id.text_programTitle) TextView textTitle;
        @Bind(R.id.text_programTime) TextView textTime;
        @Bind(R.id.text_programCount) TextView textCount;
        @Bind(R.id.text_programName) TextView textName;
        @Bind(R.id.image_programFavorite) ImageView imageFavorite;
        @Bind(R.id.image_programHd) ImageView imageHd;
        @Bind(R.id.image_programLogin) ImageView imageLogin;
        @Bind(R.id.layout_programOnairInfo) View layoutOnairInfo;
        @Bind(R.id.image_tough) ImageView imageTough;
        @Bind(R.id.text_empty_item_message) TextView textEmptyMessage;
        @Bind(R.id.image_isOfficial) ImageView textOffical;
        @Bind(R.id.image_hot) ImageView imageHot;
        @Bind(R.id.btn_popupMenu) PopupMenuButtonView btnPopupMenu;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }
}
