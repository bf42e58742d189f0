/*
 * Adapts the given broadcast list to side-menu rows. The list is held as passed, so changes to it
 * show once the owner calls notifyDataSetChanged.
 */
package net.daum.android.tvpot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.model.BaseBroadcastBean;

/**
 * Rows of the side menu's favourite live broadcasts: title, broadcaster and an on-air mark.
 */
public class MenuFavoriteLiveListAdapter extends BaseAdapter {

    private final Context context;
    private final List<BaseBroadcastBean.BaseBroadcast> broadcastList;

    public MenuFavoriteLiveListAdapter(Context context, List<BaseBroadcastBean.BaseBroadcast> broadcastList) {
        this.context = context;
        this.broadcastList = broadcastList;
    }

    @Override
    public int getCount() {
        return broadcastList.size();
    }

    @Override
    public BaseBroadcastBean.BaseBroadcast getItem(int position) {
        return broadcastList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with a broadcast when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row still shows an earlier broadcast, so every field is set again below.
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.menu_favorite_live_item, parent, false);
        }
        // A broadcast without a PD shows an empty nickname instead of failing on the null.
        BaseBroadcastBean.BaseBroadcast broadcast = getItem(position);
        ((TextView) view.findViewById(R.id.text_menuLiveTitle)).setText(broadcast.getTitle());
        ((TextView) view.findViewById(R.id.text_menuLiveNickname)).setText(
                broadcast.getPd() != null ? broadcast.getPd().getNickname() : "");
        // Both states are set each time, so a reused row never keeps an on-air mark its new
        // broadcast lacks.
        view.findViewById(R.id.image_menuLiveOnAir).setVisibility(broadcast.isOnAir() ? View.VISIBLE : View.GONE);
        return view;
    }
}
