/*
 * Overlay that shows a guide layout, named by the guide_layout attribute, inside a frame with a
 * close button, and hides itself when that attribute is missing. Visibility changes are reported
 * to an optional listener, but only when the visibility actually changes.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import net.daum.android.tvpot.R;

public class GuideView extends RelativeLayout implements View.OnClickListener {
	private static final String ATTR_LAYOUT = "guide_layout";

	private VisibleListener visibleLIstener;

	public GuideView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Get guide layout
		int layoutId = 0;
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (ATTR_LAYOUT.equals(attrs.getAttributeName(i))) {
				layoutId = attrs.getAttributeResourceValue(i, 0);
				break;
			}
		}

		// This GONE happens before any listener can be set, so no listener hears it.
		if (layoutId == 0)
			setVisibility(View.GONE);
		else
			init(layoutId);
	}

	private void init(int layoutId) {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.view_guide, this);
		root.findViewById(R.id.button_guideClose).setOnClickListener(this);

		// Inflating with a root attaches to that root and returns it, which is this view, so the
		// guide is added beside the frame's own children.
		inflater.inflate(layoutId, root);
	}

	public void setVisibleListener(VisibleListener visibleLIstener) {
		this.visibleLIstener = visibleLIstener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_guideClose:
			setVisibility(View.GONE);
			break;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		if(visibleLIstener != null && getVisibility() != visibility) {
			visibleLIstener.onSetVisibility(visibility);
		}
		super.setVisibility(visibility);
	}

	public interface VisibleListener {
		public void onSetVisibility(int visiblity);
	}
}
