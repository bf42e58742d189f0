/*
 * Builds both TextViews in code in each constructor, side by side and centred; setTitle and
 * setCount only replace their texts, so either can be called at any time after construction.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.utils.TranslateUtils;

/**
 * One tab of the live search results: a title and the result count in brackets. Both texts follow
 * the tab's selected state.
 */
public class SearchLiveTab extends LinearLayout {

	private TextView titleText;
	private TextView countText;

	public SearchLiveTab(Context context) {
		super(context);
		init();
	}

	public SearchLiveTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		titleText = createText();
		countText = createText();
		addView(titleText);
		addView(countText);
	}

	private TextView createText() {
		TextView text = new TextView(getContext());
		// Copying the layout's state lets the colour state list below switch when the tab itself
		// is selected or pressed.
		text.setDuplicateParentStateEnabled(true);
		text.setTextColor(getResources().getColorStateList(R.color.selected_00_2198ff));
		// Six density-independent pixels, e.g. 12 px at density 2, with twice that above and below
		// the text.
		int padding = (int) (getResources().getDisplayMetrics().density * 6);
		text.setPadding(padding, padding * 2, padding, padding * 2);
		return text;
	}

	public void setTitle(String title) {
		titleText.setText(title);
	}

	public void setCount(int count) {
		countText.setText(TranslateUtils.addBrackets(count));
	}
}
