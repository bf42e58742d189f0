/*
 * Binds each FavoriteBean to a row inflated from favorite_program_setting_item, reusing a recycled
 * row when one is passed in.
 */
package net.daum.android.tvpot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.model.FavoriteBean;

/**
 * Rows of the favourite-programme notification setting: the PD's nickname and whether its
 * notification is on.
 */
public class FavoriteProgramSettingListAdapter extends ArrayAdapter<FavoriteBean> {

	public FavoriteProgramSettingListAdapter(Context context, List<FavoriteBean> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against parent without attaching gives the row its layout params while the
		// list adds it itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.favorite_program_setting_item, parent, false);
		}
		FavoriteBean favorite = getItem(position);
		// A bean without a PD gets a null name, which clears any text left over from a reused row.
		FavoriteBean.FavoritePd pd = favorite.getFavoritePd();
		((TextView) convertView.findViewById(R.id.text_favoriteProgramName)).setText(pd != null ? pd.getNickname() : null);
		((CheckBox) convertView.findViewById(R.id.checkbox_favoriteProgramNoti)).setChecked(favorite.isAllowNoti());
		return convertView;
	}
}
