/*
 * Shows a category icon at the left of the text. The icon is chosen by comparing the stored
 * category id with integer resources, and a single "selected" icon replaces it while the view is
 * selected. The constructors that know the id, and every setSelected call, re-run drawIcon, so the
 * icon follows the selection state.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.utils.ApiCompat;

/**
 * 좌측에 카테고리 아이콘을 표시한다.
 * 선택 상태에 따라 아이콘이 변경된다.
 * CategoryId값을 가짐.
 */
public class CategoryTextView extends TextView {
	/**
	 * The -1 stays when only a context is given, and that constructor draws no icon until
	 * setSelected is called.
	 */
	private int categoryId = -1;

	public CategoryTextView(Context context) {
		super(context);
	}

	public CategoryTextView(Context context, int categoryId) {
		super(context);
		this.categoryId = categoryId;
		drawIcon();
	}

	public CategoryTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// 카테고리 아이디를 추출한다.
		if (attrs != null) {
			TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.CategoryTextView);
			// Reads the first entry of the CategoryTextView styleable; a missing attribute gives
			// 0, not -1.
			categoryId = ar.getInt(0, 0);
			ar.recycle();
		}

		drawIcon();
	}

	public int getCategoryId() {
		return categoryId;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		drawIcon();
	}

	private void drawIcon() {
		setCompoundDrawables(getIcon(categoryId), null, null, null);
	}

	private Drawable getIcon(int categoryId) {
		Resources res = getResources();
		// Starts with the "all" icon, so an id that matches none of the category integers, such as
		// -1, still shows it.
		Drawable ico = ApiCompat.getDrawable(getContext(), R.drawable.tvpot_ico_popup_cate_all);
		if (isSelected()) {
			ico = ApiCompat.getDrawable(getContext(), R.drawable.tvpot_ico_popup_selected);
		} else {
			if (categoryId == res.getInteger(R.integer.category_all)) {
				ico = ApiCompat.getDrawable(getContext(), R.drawable.tvpot_ico_popup_cate_all);
			} else if (categoryId == res.getInteger(R.integer.category_music)) {
				ico = ApiCompat.getDrawable(getContext(), R.drawable.tvpot_ico_popup_cate_music);
			} else if (categoryId == res.getInteger(R.integer.category_enter)) {
				ico = ApiCompat.getDrawable(getContext(), R.drawable.tvpot_ico_popup_cate_entertain);
			} else if (categoryId == res.getInteger(R.integer.category_sports)) {
				ico = ApiCompat.getDrawable(getContext(), R.drawable.tvpot_ico_popup_cate_sports);
			} else if (categoryId == res.getInteger(R.integer.category_humor)) {
				ico = ApiCompat.getDrawable(getContext(), R.drawable.tvpot_ico_popup_cate_humor);
			} else if (categoryId == res.getInteger(R.integer.category_animal)) {
				ico = ApiCompat.getDrawable(getContext(), R.drawable.tvpot_ico_popup_cate_animal);
			} else if (categoryId == res.getInteger(R.integer.category_ani)) {
				ico = ApiCompat.getDrawable(getContext(), R.drawable.tvpot_ico_popup_cate_animation);
			} else if (categoryId == res.getInteger(R.integer.category_car)) {
				ico = ApiCompat.getDrawable(getContext(), R.drawable.tvpot_ico_popup_cate_car);
			}
		}

		// setCompoundDrawables draws nothing for a drawable without bounds, so the intrinsic size
		// is set here.
		if (ico != null)
			ico.setBounds(0, 0, ico.getIntrinsicWidth(), ico.getIntrinsicHeight());

		return ico;
	}
}
