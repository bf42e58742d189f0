/*
 * Adapts the given list of PotBean to side-menu rows of profile image, name and new-clip mark. The
 * list is held as passed and recycled rows are reused.
 */
package net.daum.android.tvpot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.utils.IonImageUtils;

/**
 * Rows of the side menu's subscribed pots: profile image, name and a mark when the pot has new
 * clips.
 */
public class MenuSubscribingPotListAdapter extends BaseAdapter {

    private final Context context;
    private final List<PotBean> potList;

    public MenuSubscribingPotListAdapter(Context context, List<PotBean> potList) {
        this.context = context;
        this.potList = potList;
    }

    @Override
    public int getCount() {
        // The count reads the list's current size, so items added from outside show after
        // notifyDataSetChanged.
        return potList.size();
    }

    @Override
    public PotBean getItem(int position) {
        return potList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, not pot ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.menu_subscribing_pot_item, parent, false);
        }
        PotBean pot = getItem(position);
        ImageView profile = (ImageView) view.findViewById(R.id.image_menuPotProfile);
        // Clearing first keeps a reused row from showing the previous pot's image before
        // IonImageUtils loads this pot's.
        profile.setImageDrawable(null);
        IonImageUtils.load(profile, pot.getProfile_img_url());
        ((TextView) view.findViewById(R.id.text_menuPotName)).setText(pot.getName());
        // The mark is shown or hidden on every call, so reuse never carries one over.
        view.findViewById(R.id.image_menuPotNew).setVisibility(pot.isHas_new_clip() ? View.VISIBLE : View.GONE);
        return view;
    }
}
