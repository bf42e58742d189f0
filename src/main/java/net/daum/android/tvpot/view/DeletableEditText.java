/*
 * Wraps an EditText child, named by a resource-id attribute, and adds a clear button at its right
 * edge that appears only while the text is not empty. The layout registers itself as the field's
 * text watcher in onFinishInflate, and afterTextChanged toggles the button. A click on the button
 * empties the field, gives it focus again, reopens the keyboard and then notifies the optional
 * delete listener.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.utils.UIUtils;

public class DeletableEditText extends RelativeLayout implements TextWatcher, View.OnClickListener {

	private int textResId;
	private EditText editKeyword;
	private ImageButton buttonDelete;
	private OnDeleteTextListener onDeleteTextlistener;

	public DeletableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);

		// text id 속성 추출
		if (attrs != null) {
			TypedArray ar = context.obtainStyledAttributes(attrs, R.styleable.DeletableEditText);
			// Reads the first entry of the DeletableEditText styleable; only a positive id
			// replaces textResId.
			int textid = ar.getResourceId(0, -1);
			if (textid > 0)
				textResId = textid;
			ar.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		init();
	}

	private void init() {
		// Needs a child with textResId in the inflated layout. getText, setText and the
		// editor-action listener all go through this field.
		editKeyword = (EditText) findViewById(textResId);
		editKeyword.addTextChangedListener(this);
		// The button is built in code and added last, so it is drawn above the field, vertically
		// centered with a 7 dp right margin.
		buttonDelete = new ImageButton(getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.setMargins(0, 0, UIUtils.convertDipToPx(getContext(), 7), 0);
		buttonDelete.setBackgroundColor(Color.TRANSPARENT);
		buttonDelete.setImageResource(R.drawable.tvpot_ico_input_delete);
		buttonDelete.setVisibility(View.GONE);
		buttonDelete.setOnClickListener(this);
		buttonDelete.setContentDescription("검색어 삭제");
		addView(buttonDelete, lp);
	}

	public String getText() {
		return editKeyword.getText().toString();
	}

	public void setText(String text) {
		editKeyword.setText(text);
	}

	public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
		editKeyword.setOnEditorActionListener(listener);
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (editKeyword.getText().length() > 0) {
			buttonDelete.setVisibility(View.VISIBLE);
		} else {
			buttonDelete.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onClick(View v) {
		if (v == buttonDelete) {
			// Clearing the text fires afterTextChanged, which hides the button again.
			editKeyword.setText("");
			editKeyword.requestFocus();
			UIUtils.showKeyboard(getContext(), editKeyword);
		}
		
		// Runs for any click routed here; in this class only the delete button registers this
		// listener.
		if (onDeleteTextlistener != null) 
			onDeleteTextlistener.onDeleteText();
	}
	
	public void setOnDeleteTextListener(OnDeleteTextListener listener) {
		this.onDeleteTextlistener = listener;
	}
	
	public interface OnDeleteTextListener {
		public void onDeleteText();
	}
}
