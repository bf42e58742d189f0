/*
 * Search bar inflated from a layout, holding a keyword field and back and menu buttons whose
 * clicks are passed to the hosting activity. setResultMode switches between showing those buttons
 * for results and showing the cancel area while typing.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;

/**
 * 검색창
 */
public class SearchView extends RelativeLayout implements View.OnClickListener {
    private EditText editKeyword;
	
	public SearchView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_search, this);

		editKeyword = (EditText) findViewById(R.id.edit_searchKeyword);
		
		findViewById(R.id.button_searchBack).setOnClickListener(this);
		findViewById(R.id.button_searchMenu).setOnClickListener(this);
	}

	@Override
	public void onClick(final View view) {
		// The view's context must be MainActivity; any other context makes this cast throw.
		MainActivity mainActivity = (MainActivity) getContext();
		switch (view.getId()) {
			case R.id.button_searchBack:
				mainActivity.onBackPressed();
				break;
			case R.id.button_searchMenu:
				mainActivity.openRightMenu();
				break;
		}
	}
	
	/**
	 * 검색어 반환 메소드
	 * 
	 * @return
	 * 		검색어
	 */
	public String getKeyword() {
		return editKeyword.getText().toString();
	}
	
	/**
	 * 검색어 설정 메소드
	 * 
	 * @param keyword
	 * 		검색어
	 */
	public void setKeyword(final String keyword) {
		editKeyword.setText(keyword);
		// Places the cursor after the keyword, so keyword must be non-null.
		editKeyword.setSelection(keyword.length());
	}
	
	/**
	 * 입력창 엔터 액션 OnEditorActionListener 설정 메소드
	 * 
	 * @param listener
	 * 		입력창 엔터 액션 OnEditorActionListener
	 */
	public void setOnEditorActionListener(final TextView.OnEditorActionListener listener) {
		editKeyword.setOnEditorActionListener(listener);
	}
	
	/**
	 * 검색 모드 변경 메소드
	 * 
	 * @param flag
	 * 		<code>true</code>: 검색 결과 모드<br/>
	 * 		<code>false</code>: 검색어 입력 모드
	 */
	public void setResultMode(final boolean flag) {
		// The two buttons and the cancel area are always shown opposite to each other.
		if (flag) {
			findViewById(R.id.button_searchBack).setVisibility(VISIBLE);
			findViewById(R.id.button_searchMenu).setVisibility(VISIBLE);
			findViewById(R.id.layout_searchCancel).setVisibility(GONE);
		} else {
			findViewById(R.id.button_searchBack).setVisibility(GONE);
			findViewById(R.id.button_searchMenu).setVisibility(GONE);
			findViewById(R.id.layout_searchCancel).setVisibility(VISIBLE);
		}
	}
}
