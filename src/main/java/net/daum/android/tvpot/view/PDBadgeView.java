/*
 * Badge text view for a producer grade: bind reads the grade id and sets the label, the background
 * shape and an optional leading icon to match.
 */
package net.daum.android.tvpot.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.model.BaseBroadcastBean;

public class PDBadgeView extends TextView {

	public PDBadgeView(Context context) {
		super(context);
	}

	public PDBadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PDBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The four-argument constructor needs Lollipop (API 21).
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public PDBadgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	private void init() {

	}

	public void bind(BaseBroadcastBean.Grade grade) {

		// Ids 0 to 4 are handled; any other id leaves the badge as the previous bind left it.
		switch (grade.getGradeId()) {
			case 0: // 일반
				// Clears any icon that id 3 set in an earlier bind of the same view.
				setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				setBackgroundResource(R.drawable.shape_pd_badge_normal);
				setText(R.string.pd_normal);
				break;
			case 1: // 추천
				setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				setBackgroundResource(R.drawable.shape_pd_badge_recommend);
				setText(R.string.pd_recommend);
				break;
			case 2: // 베스트
				setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				setBackgroundResource(R.drawable.shape_pd_badge_best);
				setText(R.string.pd_best);
				break;
			case 3: // 파트너
				// Only id 3 shows an icon, placed left of the text with its own padding from the
				// dimension resource.
				setCompoundDrawablesWithIntrinsicBounds(R.drawable.tvpot_ico_award, 0, 0, 0);
				setCompoundDrawablePadding(getContext().getResources().getDimensionPixelSize(R.dimen.pd_badge_drawable_padding));
				setBackgroundResource(R.drawable.shape_pd_badge_partner);
				setText(R.string.pd_partner);
				break;
			case 4: // 공식
				setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				setBackgroundResource(R.drawable.shape_pd_badge_official);
				setText(R.string.pd_official);
				break;
		}
	}
}
