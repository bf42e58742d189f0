/*
 * Groups the views of one list row, its frame containers and its position in a single object that
 * holds no logic; fields without a modifier are reachable only inside this package.
 */
package net.daum.PotPlayer.UI.ListView;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolder {
	public ImageView thumb;
	public TextView title;
	public TextView regDate;
	public TextView count;
	public TextView daumName;
	public TextView popular;
	ImageView timeImg;
	ImageView countImg;
	ImageView left;
	ImageView center;
	ImageView right;
	ImageView official;
	ImageView hd;
	ImageView favorite;
	ImageView eMBMSImg;
	/**
	 * Position of the row these views currently show.
	 */
	public int pos;
	public RelativeLayout closedMsg;
	ViewGroup playframe;
	ViewGroup tougframe;
}
