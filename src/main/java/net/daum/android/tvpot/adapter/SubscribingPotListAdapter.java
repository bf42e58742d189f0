/*
 * Lists pots from the list passed in, with an edit mode from EditableListAdapter that widens each
 * row and shows a checkbox. getItemView picks a brand or normal layout depending on whether the
 * pot has a top image. It reuses a recycled row only when that row's holder isBrand value matches,
 * then fills the name, introduction, image and new-clip marker.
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

import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.UIUtils;

public class SubscribingPotListAdapter extends EditableListAdapter {

    private Context context;
    private List<PotBean> list;

    public SubscribingPotListAdapter(Context context, List<PotBean> data) {
        this.context = context;
        this.list = data;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // IDs are just positions, so they don't stay tied to a pot when the list changes.
        return position;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        PotBean pot = (PotBean) getItem(position);

        final ViewHolder holder;
        if (convertView == null || pot.hasTopImg() != ((ViewHolder) convertView.getTag()).isBrand) {
            if (pot.hasTopImg())
                convertView = LayoutInflater.from(context).inflate(R.layout.subscribing_pot_list_item_brand, parent, false);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.subscribing_pot_list_item_normal, parent, false);

            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // These layout params are edited in place on every bind, so the width always follows the
        // current mode, even on recycled rows.
        ViewGroup.LayoutParams params = convertView.getLayoutParams();
        if (isEditMode()) { // edit mode
            // The row is made wider than the parent by 37 dp, converted to pixels by UIUtils,
            // which gives the visible check area room.
            params.width = parent.getWidth() + UIUtils.convertDipToPx(context, 37);
            holder.layoutCheck.setVisibility(View.VISIBLE);
            // The checkbox reflects the pot's own checked flag, so a recycled row doesn't carry
            // over another pot's selection.
            holder.check.setChecked(pot.isChecked());
        } else {            // normal state
            params.width = parent.getWidth();
            holder.layoutCheck.setVisibility(View.GONE);
        }

        // Stored for the reuse check when this view is next bound.
        holder.isBrand = pot.hasTopImg();

        holder.image.setImageDrawable(ApiCompat.getDrawable(context, R.drawable.tvpot_bg_title));
        holder.name.setText(pot.getName());
        holder.introduce.setText(pot.getIntroduce());

        // Only brand pots load the remote top image; normal pots keep the placeholder set just
        // above.
        if (holder.isBrand) {
            IonImageUtils.load(holder.image, pot.getAdditional_info().getMobile_top_img(), R.drawable.tvpot_bg_title);
        }

        holder.up.setVisibility(pot.isHas_new_clip() ? View.VISIBLE : View.GONE);

        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.layout_clipCheck)
        RelativeLayout layoutCheck;

        @Bind(R.id.checkbox_listDelete)
        CheckBox check;

        @Bind(R.id.image_potProfile)
        ImageView image;

        @Bind(R.id.text_potName)
        TextView name;

        @Bind(R.id.text_potIntroduce)
        TextView introduce;

        @Bind(R.id.image_potUp)
        ImageView up;

        boolean isBrand;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }

}
