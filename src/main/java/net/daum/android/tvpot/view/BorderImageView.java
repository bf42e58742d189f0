/*
 * Draws the image and then, on top of it, an optional one-pixel outline and an optional full-size
 * fill, in colors read from layout attributes. White in either color means that layer is skipped.
 */
package net.daum.android.tvpot.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.widget.ImageView;

import net.daum.android.tvpot.R;

public class BorderImageView extends ImageView {

	private Paint paint = new Paint();
	int borderColor = Color.WHITE;
	int maskColor = Color.WHITE;

	public BorderImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 외곽선 속성을 추출한다.
		if (attrs != null) {
			TypedArray ar = context.obtainStyledAttributes(attrs,
					R.styleable.BorderImageView);
			// Indices 0 and 1 are the first and second entries of the BorderImageView styleable. A
			// missing attribute gives white, so that layer stays off.
			borderColor = ar.getColor(0, Color.WHITE);
			maskColor = ar.getColor(1, Color.WHITE);
			ar.recycle();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (borderColor != Color.WHITE) {
			paint.setStrokeWidth(1);
			paint.setStyle(Style.STROKE);
			paint.setColor(borderColor);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}

		// The fill is painted after the image and the outline, so an opaque mask hides both.
		if (maskColor != Color.WHITE) {
			paint.setStrokeWidth(0);
			paint.setStyle(Style.FILL);
			paint.setColor(maskColor);
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		}
	}

}
