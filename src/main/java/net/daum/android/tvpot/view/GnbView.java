/*
 * Top bar inflated from view_gnb, with a logo, a title, a back label, search and menu buttons and
 * a divider, whose visible parts depend on a style read from raw XML attributes. Clicks on the
 * back label, search and menu go to the hosting MainActivity, and the logo goes to an
 * application-level helper. The view must therefore be created with a MainActivity as its context.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.activity.MainActivity;

public class GnbView extends RelativeLayout implements View.OnClickListener {

	private static final String ATTR_TYPE = "type";
	private static final String ATTR_TITLE = "gnb_title";
	private static final String ATTR_DEVIDER = "devider_visible";
	private static final String ATTR_SEARCH = "search_visible";
	private static final String ATTR_BACK = "back";
	private TextView textTitle;
	private TextView textBack;
	private View viewDivider;

	public GnbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		String title = "";
		String back = "";
		boolean searchVisible = true;
		boolean deviderVisible = true;
		GnbViewStyle style = GnbViewStyle.BACK;
		// Attributes are matched by raw name, so attrs must not be null. The search button and the
		// divider stay visible unless their attribute is false.
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			String name = attrs.getAttributeName(i);
			if (ATTR_TITLE.equals(name)) {
				title = attrs.getAttributeValue(i);
			} else if (ATTR_BACK.equals(name)) {
				back = attrs.getAttributeValue(i);
			} else if (ATTR_TYPE.equals(name)) {
				style = GnbViewStyle.toStyle(attrs.getAttributeIntValue(i, 0));
			} else if (ATTR_SEARCH.equals(name)) {
				searchVisible = attrs.getAttributeBooleanValue(i, true);
			} else if (ATTR_DEVIDER.equals(name)) {
				deviderVisible = attrs.getAttributeBooleanValue(i, true);
			}
		}
		init(style, title, back, searchVisible, deviderVisible);
	}

	private void init(final GnbViewStyle style, String title, String back, boolean searchVisible,
			boolean deviderVisible) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this layout, so the lookups below search the bar's own children.
		inflater.inflate(R.layout.view_gnb, this);
		textTitle = (TextView) findViewById(R.id.text_gnbTitle);
		textBack = (TextView) findViewById(R.id.text_gnbBack);

		viewDivider = findViewById(R.id.view_divider);

		ImageButton buttonLogo = (ImageButton) findViewById(R.id.button_gnbLogo);
		// The search button is hidden here but still gets its click listener below.
		if (!searchVisible)
			findViewById(R.id.button_gnbSearch).setVisibility(View.GONE);

		if (!deviderVisible)
			findViewById(R.id.view_divider).setVisibility(View.GONE);

		textBack.setOnClickListener(this);
		buttonLogo.setOnClickListener(this);
		findViewById(R.id.button_gnbSearch).setOnClickListener(this);
		findViewById(R.id.button_gnbMenu).setOnClickListener(this);

		textTitle.setText(title);
		textBack.setText(back);

		// LOGO keeps only the logo, TITLE only the title and BACK only the back label. TITLE_BACK
		// shows the title and the back label without the logo, and the menu button is never hidden
		// here.
		switch (style) {
		case LOGO:
			textTitle.setVisibility(View.GONE);
			textBack.setVisibility(View.GONE);
			break;
		case TITLE:
			textBack.setVisibility(View.GONE);
			buttonLogo.setVisibility(View.GONE);
			break;
		case BACK:
			textTitle.setVisibility(View.GONE);
			buttonLogo.setVisibility(View.GONE);
			break;

		case TITLE_BACK:
			buttonLogo.setVisibility(View.GONE);
			break;
		}
	}

	public void setTitle(String title) {
		textTitle.setText(title);
	}

	public String getTitle() {
		return textTitle.getText().toString();
	}

	public void setBack(String back) {
		textBack.setText(back);
	}

	/**
	 * Returns the label view itself, so callers can change more than its text.
	 */
	public TextView getBack() {
		return textBack;
	}

	public void setDividerVisible(int visibility) {
		if (viewDivider != null) {
			viewDivider.setVisibility(visibility);
		}
	}

	@Override
	public void onClick(View v) {
		// With a context that is not a MainActivity, this cast throws on any click.
		MainActivity mainActivity = (MainActivity) getContext();
		switch (v.getId()) {
		case R.id.text_gnbBack:
			mainActivity.onGnbUpPressed();
			break;
		case R.id.button_gnbLogo:
			TvpotApplication.openDaumApp(getContext());
			break;
		case R.id.button_gnbSearch:
			mainActivity.openSearchView();
			break;
		case R.id.button_gnbMenu:
			mainActivity.openRightMenu();
			break;
		}
	}

	public enum GnbViewStyle {
		LOGO(1), TITLE(2), BACK(3), TITLE_BACK(4);

		private int value;

		GnbViewStyle(int value) {
			this.value = value;
		}

		/**
		 * Codes 1 to 4 map to LOGO, TITLE, BACK and TITLE_BACK, and any other value, such as the
		 * unreadable-attribute default 0, gives BACK.
		 */
		public static GnbViewStyle toStyle(int value) {
			for (GnbViewStyle type : values()) {
				if (value == type.value) {
					return type;
				}
			}
			return BACK;

		}
	}
}
