/*
 * A vertical block that inflates a title, a clip count and a HorizontalAdapterScrollView into
 * itself. It forwards the adapter, the more-loading listener and the item-click listener straight
 * to that scroll view.
 */
package net.daum.android.tvpot.player.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.player.custom.HorizontalAdapterScrollView;

/** The clip list inside the player: a title, the clip count and a row of clips. */
public class PlayerClipListView extends LinearLayout {
	private TextView titleText;
	private TextView cntText;
	private HorizontalAdapterScrollView scrollView;

	public PlayerClipListView(Context context) {
		this(context, null);
	}

	public PlayerClipListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// attachToRoot true makes the layout's views children of this LinearLayout, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.player_cliplist, this, true);
		titleText = (TextView) findViewById(R.id.player_cliplist_title);
		cntText = (TextView) findViewById(R.id.player_cliplist_cnt);
		scrollView = (HorizontalAdapterScrollView) findViewById(R.id.player_cliplist_scroll);
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setCnt(int cnt) {
		// String.valueOf is needed because setText(int) would treat the count as a string resource
		// id.
		cntText.setText(String.valueOf(cnt));
	}

	public void setAdapter(Adapter adapter) {
		scrollView.setAdapter(adapter);
	}

	public void setOnMoreListener(HorizontalAdapterScrollView.OnMoreListener listener) {
		scrollView.setOnMoreListener(listener);
	}

	public void setOnItemClickListener(HorizontalAdapterScrollView.OnItemClickListener listener) {
		scrollView.setOnItemClickListener(listener);
	}
}
