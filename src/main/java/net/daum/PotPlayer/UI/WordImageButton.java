package net.daum.PotPlayer.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

/**
 * The player layouts' image buttons that have no art: each shows its content description, a short
 * word, as its text, and stays an ImageButton for the code that finds it.
 */
public class WordImageButton extends ImageButton
{
	private final Paint m_Paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_Paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
		m_Paint.setTextAlign(Paint.Align.CENTER);
		CharSequence word = getContentDescription();
		if(word != null)
			setMinimumWidth((int)m_Paint.measureText(word.toString()) + getPaddingLeft() + getPaddingRight());
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		if(word == null)
			return;
		m_Paint.setColor(isEnabled() ? 0xff000000 : 0xff888888);
		Paint.FontMetrics fm = m_Paint.getFontMetrics();
		canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - fm.ascent - fm.descent) / 2f, m_Paint);
	}
}
