/*
 * Shows theme playlists as rows with a title, a bracketed clip count and up to three clip
 * thumbnails. getItemView inflates a new row or reuses one, finding its ViewHolder through the
 * view tag. It clears the three image slots, fills in the text, then loads thumbnails from the
 * theme's clip list through IonImageUtils with a placeholder drawable.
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

import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.model.ClipBean;
import net.daum.android.tvpot.model.ThemeBean;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TranslateUtils;

public class ThemeListAdapter extends BaseListAdapter<ThemeBean> {

    public ThemeListAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.playlist_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows still show the previous theme's thumbnails. Clearing them first means any
        // slot this theme has no clip for ends up empty, not stale.
        holder.clip1.setImageDrawable(null);
        holder.clip2.setImageDrawable(null);
        holder.clip3.setImageDrawable(null);

        ThemeBean theme = getItem(position);
        holder.listName.setText(theme.getTitle());
        holder.listCount.setText(TranslateUtils.addBrackets(theme.getClip_cnt()));
        // Thumbnails load in order from index 0. If the list is null or has fewer than three
        // clips, the failing call throws, the empty catch swallows it, and the remaining slots
        // stay cleared. For example, with two clips slots 1 and 2 load, get(2) throws, and slot 3
        // stays empty.
        try {
            List<ClipBean> clipList = theme.getClip_list();
            IonImageUtils.load(holder.clip1, clipList.get(0).getThumbUrl("C320x157.q50"), R.drawable.tvpot_img_pot_none);
            IonImageUtils.load(holder.clip2, clipList.get(1).getThumbUrl("C320x157.q50"), R.drawable.tvpot_img_pot_none);
            IonImageUtils.load(holder.clip3, clipList.get(2).getThumbUrl("C320x157.q50"), R.drawable.tvpot_img_pot_none);
        } catch (Exception e) {
        }

        return convertView;
    }

    static class ViewHolder {

        @Bind(R.id.image_clip1)
        ImageView clip1;

        @Bind(R.id.image_clip2)
        ImageView clip2;

        @Bind(R.id.image_clip3)
        ImageView clip3;

        @Bind(R.id.playlist_list_name)
        TextView listName;

        @Bind(R.id.playlist_list_count)
        TextView listCount;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }
}
