/*
 * Shows a guide panel placed just below a 16:9 area at the top of the screen, and closes on the
 * close button or on a change to landscape.
 */
package net.daum.PotPlayer;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.daum.mf.tiara.TiaraBaseActivity;

public class GuideActivity extends TiaraBaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View ContentView = View.inflate(GuideActivity.this, R.layout.guide_layout, null);
		setContentView(ContentView);

		RelativeLayout view = (RelativeLayout) ContentView.findViewById(R.id.guide);
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) view.getLayoutParams();
		float m_DisplayWidth = getResources().getDisplayMetrics().widthPixels;
		float m_DisplayHeight = getResources().getDisplayMetrics().heightPixels;

		// The top margin is the height of a 16:9 box as wide as the screen, plus 100 px. On a 1080
		// px wide display, 1080*9/16 = 607.5, truncated to 607, giving 707.
		param.setMargins(10, (int)(m_DisplayWidth*9/16)+100, 0, 0);
		view.setLayoutParams(param);

		ImageButton btn = (ImageButton) ContentView.findViewById(R.id.imageButton_close);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
