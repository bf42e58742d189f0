/*
 * Colors the first occurrence of highlightText within originalText using a color resource. For
 * example, "world" in "hello world" gives s=6 and dstart=11, a span over [6, 11). With no match, s
 * is -1 and the text comes back unstyled.
 */
package net.daum.android.tvpot.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class SpannableUtils {

	public static Spannable createHilightSpan(@NonNull Context context, @NonNull String originalText, @NonNull String highlightText, @ColorRes int color){
		int s = originalText.indexOf(highlightText);

		Spannable source = new SpannableStringBuilder(originalText);
        int dstart =s+highlightText.length();

		// 강조할 문자열이 없으면 원본 그대로 반환
		if (s >= 0) {
			source.setSpan(new ForegroundColorSpan(ApiCompat.getColor(context, color)), s, dstart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return source;
    }

}
