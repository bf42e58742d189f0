/*
 * Compound row of a label and a check box, inflated from a layout, where a click anywhere on the
 * row's container toggles the box. The label comes from a text XML attribute, while the checked
 * state, the listener and the id all go to the inner CheckBox.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.tvpot.R;

/**
 * 검색 옵션 체크 박스
 */
public class SearchOptionCheckbox extends RelativeLayout {
    private static final String ATTR_TEXT = "text"; // "표시 텍스트" xml 속성명
	private TextView textText; // 표시 텍스트 TextView
	private CheckBox checkboxCheck; // 체크 CheckBox
	
	public SearchOptionCheckbox(final Context context, final AttributeSet attributes) {
		super(context, attributes);
		
		String text = "";
		// Takes the first attribute named text; with none, the label stays empty.
		for (int i = 0; i < attributes.getAttributeCount(); i++) {
			if (ATTR_TEXT.equals(attributes.getAttributeName(i))) {
				text = attributes.getAttributeValue(i);
				break;
			}
		}
		
		init(text);
	}
	
	private void init(final String text) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.checkbox_search_option, this);
		
		textText = (TextView) findViewById(R.id.text_optionText);
		textText.setText(text);
		
		checkboxCheck = (CheckBox) findViewById(R.id.checkbox_optionCheck);
		// The label also serves as the box's accessibility description.
		checkboxCheck.setContentDescription(text);

		// 부모 view 클릭 시 체크 상태 토글
		findViewById(R.id.layout_option).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View view) {
				checkboxCheck.setChecked(!checkboxCheck.isChecked());
			}
		});
	}
	
	@Override
	public void setId(final int id) {
		// The id is given to the inner CheckBox; this layout's own id is not set here.
		checkboxCheck.setId(id);
	}
	
	public void setText(final String text) {
		textText.setText(text);
	}
	
	public void setChecked(final boolean flag) {
		checkboxCheck.setChecked(flag);
	}
	
	public boolean isChecked() {
		return checkboxCheck.isChecked();
	}
	
	public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
		checkboxCheck.setOnCheckedChangeListener(listener);
	}

}
