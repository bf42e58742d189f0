/*
 * Feeds PD search results into a list, showing for each KeywordPd the broadcast it carries.
 * getItemView inflates or recycles an 88dp row sized to the parent's width and resets the snapshot
 * to a placeholder. It then fills on-air state, badges, PD grade and name, title, viewer count and
 * recommend count from that broadcast. The popup menu button is tagged with the PD's Daum id.
 */
package net.daum.android.tvpot.adapter.search;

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
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.model.KeywordPd;
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.android.tvpot.view.PDBadgeView;
import net.daum.android.tvpot.view.PopupMenuButtonView;

public class SearchPDListAdapter extends BaseListAdapter<KeywordPd> {

    public SearchPDListAdapter(@NonNull Context context) {
        super(context);
    }

    /**
     * Holder pattern: a new row stores its ViewHolder as the view's tag, and a recycled row reads
     * it back. The row's layout params are modified in place on every call.
     */
    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_pd_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The height is reset to 88dp in pixels on each call. The width is then set to the
        // parent's current width, which reads zero if the parent has not been laid out yet.
        convertView.getLayoutParams().height = UIUtils.convertDipToPx(context, 88);

        ViewGroup.LayoutParams param = convertView.getLayoutParams();

        param.width = parent.getWidth();

        // The placeholder is reset before the null check, so even a row with no broadcast drops a
        // recycled snapshot.
        holder.imageSnapshot.setImageResource(R.drawable.tvpot_img_nocontent_140);
        // The row's data is the broadcast nested in the KeywordPd. When that broadcast is null,
        // the views below are left untouched.
        BaseBroadcastBean.BaseBroadcast item = getItem(position).getBroadcast();

        if (item != null) {
            // On air, the code shows the on-air block and hides the closed label. A public item
            // loads its small snapshot with the no-content image as default, and a private item
            // gets the noise drawable. Off air, both views flip and the placeholder stays.
            if (item.isOnAir()) {
                holder.layoutOnairInfo.setVisibility(View.VISIBLE);
                holder.textClose.setVisibility(View.GONE);
                if (!item.isPrivate()) {
                    IonImageUtils.load(holder.imageSnapshot, item.getSnapshotUrlList().getSmall(), R.drawable.tvpot_img_nocontent_140);
                } else {
                    holder.imageSnapshot.setImageResource(R.drawable.tvpot_bg_noise);
                }
            } else {
                holder.layoutOnairInfo.setVisibility(View.GONE);
                holder.textClose.setVisibility(View.VISIBLE);
            }
            holder.imageTough.setVisibility(item.isTough() ? View.VISIBLE : View.GONE);
            holder.imageLogin.setVisibility(item.isOnAir() && item.isNeedLogin() ? View.VISIBLE : View.GONE);
            holder.imageHot.setVisibility(item.isHot() ? View.VISIBLE : View.GONE);
            holder.textPDGrade.bind(item.getPd().getGrade());
            holder.textPDName.setText(item.getPd().getNickname());
            holder.textProgramName.setText(item.getTitle());
            // The label FULL selects the count view and colours it viewer_full through
            // ApiCompat.getColor; any other label gets dimmed_text.
            if ("FULL".equals(item.getViewerCntLabel())) {
                holder.textCount.setSelected(true);
                holder.textCount.setTextColor(ApiCompat.getColor(context, R.color.viewer_full));
            } else {
                holder.textCount.setSelected(false);
                holder.textCount.setTextColor(ApiCompat.getColor(context, R.color.dimmed_text));
            }
            holder.layoutOnairInfo.setVisibility(item.isOnAir() ? View.VISIBLE : View.GONE);
            holder.textCount.setText(item.getViewerCntLabel());
            holder.textCount.setContentDescription(context.getString(R.string.common_attendant_count) + item.getViewerCntLabel() + "명");
            holder.textRecommendCount.setText(TranslateUtils.toThousandUnit(item.getPd().getRecommendCnt()));
            // Set on every row, with no visibility change, so the menu handler can read the PD's
            // Daum id.
            holder.btnPopupMenu.setTag(item.getPd().getDaumId());

            // The spoken row label is the PD nickname followed by 버튼 (button).
            convertView.setContentDescription(item.getPd().getNickname() + "버튼");
        }

        return convertView;
    }


    /**
     * Caches a row's views. ButterKnife.bind in the constructor fills every field, so each bound
     * id must exist in search_pd_list_item.
     */
    public static class ViewHolder {
        @Bind(R.id.image_programSnapshot)
        ImageView imageSnapshot;
        @Bind(R.id.image_tough)
        ImageView imageTough;
        @Bind(R.id.text_programClose)
        TextView textClose;
        @Bind(R.id.image_programLogin)
        ImageView imageLogin;
        @Bind(R.id.image_hot)
        ImageView imageHot;
        @Bind(R.id.text_PdGrade)
        PDBadgeView textPDGrade;
        @Bind(R.id.text_livePdName)
        TextView textPDName;
        @Bind(R.id.text_programName)
        TextView textProgramName;
        @Bind(R.id.layout_programOnairInfo)
        View layoutOnairInfo;
        @Bind(R.id.text_programCount)
        TextView textCount;
        @Bind(R.id.text_RecommendCount)
        TextView textRecommendCount;
        @Bind(R.id.btn_popupMenu)
        PopupMenuButtonView btnPopupMenu;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }
}
