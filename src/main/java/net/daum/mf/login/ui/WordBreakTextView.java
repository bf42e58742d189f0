package net.daum.mf.login.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Inserts a newline wherever the text fills the measured width, so lines break per character
 * rather than at word boundaries.
 */
public class WordBreakTextView extends TextView {
	private static final String CRLF = "\n";
	private String originText;
	private boolean needFormatting = true;
	private int textViewWidth = 0;

	public WordBreakTextView(Context context) {
		super(context);
	}

	public WordBreakTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Formatting waits until draw, using the width stored by onMeasure, and is skipped while
		// no width is stored. It runs again after that width or the text changes.
		if (needFormatting && textViewWidth > 0) {
			formatting(originText, textViewWidth);
			needFormatting = false;
		}
		super.onDraw(canvas);
	}

	/**
	 * 
	 * @param str
	 *            - 전체 스트링
	 * @param width
	 *            - 기준 width
	 */
	private void formatting(String str, float width) {
		int startIndex = 0;
		int endIndex = 0;

		Paint paint = getPaint(); // paint 객체취득

		// 시작인덱스부터 width 만큼의 length를 구함 (한글자 한글자)
		// 두번째 인자 - true 는 시작부터 끝까지 탐색(각 글자별로 width를 산정하는데 시간이 조금 소요됨)
		// 세번째 인자 - float 형태의 width 입력받음
		endIndex = paint.breakText(str, true, width, null);
		// Example: if 10 characters fit and the text has 25, the pieces are 0–10, 10–20 and 20–25,
		// each followed by "\n".
		String temp = str.substring(startIndex, endIndex) + CRLF; // 리턴값 < 전체길이이므로
																	// 개행 삽입
		while (endIndex < str.length()) {
			startIndex = endIndex; // 시작 index를 종료 index로 셋팅
			// Each pass measures only the remaining tail, starting at the previous cut.
			int count = paint.breakText(str.substring(startIndex, str.length()), true, width, null);
			// 한 글자도 들어가지 않으면(width 가 0 인 경우 등) 더 진행할 수 없으므로 중단
			if (count <= 0) {
				break;
			}
			endIndex = count + startIndex;
			temp += str.substring(startIndex, endIndex) + CRLF;
		}
		setText(temp.toCharArray(), 0, temp.length());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		/**
		 * 현재 자신의 LayoutParams 를 얻어와서 상황별로 분기한다. width : WRAP_CONTENT, FILL_PARENT
		 * WRAP_CONTENT 는 AT_MOST, FILL_PARENT 는 EXACTLY 로 측정된 경우에만 width 를 반영한다.
		 */

		int width = getLayoutParams().width;

		if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
				decisionNeedFormatting(widthMeasureSpec);
			}
		} else if (width == ViewGroup.LayoutParams.FILL_PARENT) {
			if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
				decisionNeedFormatting(widthMeasureSpec);
			}
		}

	}

	private void decisionNeedFormatting(int widthMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// A changed width triggers reformatting at the next draw. The same width leaves the
		// current text as it is.
		if (!(textViewWidth == width)) {
			needFormatting = true;
			storeTextViewWidth(width);
		}
	}

	private void storeTextViewWidth(int width) {
		textViewWidth = width;
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
		// Keeps the latest text as the source for the next formatting pass.
		originText = text.toString();
		needFormatting = true;
	}
}
