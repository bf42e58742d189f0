/*
 * Wraps framework calls whose signatures changed across Android releases. Each method asks
 * VersionUtils about the running level and uses the newer themed or renamed call when it is
 * available, otherwise the deprecated one. The methods share no state and can be called in any
 * order.
 */
package net.daum.android.tvpot.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Locale;

/**
 * Environment-specific method of dealing
 *
 */
public class ApiCompat {

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableResId) {
		// From Lollipop the drawable is resolved against the context's theme, so theme attributes
		// inside it take effect.
		return VersionUtils.hasLollipop() ?
				context.getResources().getDrawable(drawableResId, context.getTheme()) :
				context.getResources().getDrawable(drawableResId);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public static String getFormattedNumber(@NonNull String phoneNumber) {
		// The newer path formats for the country of the default locale, upper-cased as an ISO
		// country code.
		return VersionUtils.hasLollipop() ?
				PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry().toUpperCase()) :
				PhoneNumberUtils.formatNumber(phoneNumber);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@SuppressWarnings("deprecation")
	public static void removeOnGlobalLayoutListener(@NonNull View v, @NonNull ViewTreeObserver.OnGlobalLayoutListener listener) {
		// removeGlobalOnLayoutListener was renamed in Jelly Bean; both remove the same listener.
		if (VersionUtils.hasJellyBean()) {
			v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		} else {
			v.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@SuppressWarnings("deprecation")
	public static boolean isScreenOn(@NonNull Context context) {
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		boolean result;
		// isInteractive takes over from isScreenOn on Lollipop and later; both report whether the
		// device is awake for user interaction.
		if (VersionUtils.hasLollipop()) {
			result = pm.isInteractive();
		} else {
			result = pm.isScreenOn();
		}
		return result;
	}

	/**
	 * Get color from res
	 *
	 * @param context
	 * @param colorResId res id
	 */
	@SuppressWarnings("deprecation")
	public static int getColor(@NonNull Context context, @ColorRes int colorResId) {
		int result;
		// The Marshmallow overload resolves theme attributes in the colour resource; older
		// releases have no theme parameter.
		if (VersionUtils.hasMarshmallow()) {
			result = context.getResources().getColor(colorResId, context.getTheme());
		} else {
			result = context.getResources().getColor(colorResId);
		}
		return result;
	}

	/**
	 * Get color state list from res
	 *
	 * @param context
	 * @param colorResId res id
	 */
	@SuppressWarnings("deprecation")
	public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int colorResId) {
		ColorStateList result;
		if (VersionUtils.hasMarshmallow()) {
			result = context.getResources().getColorStateList(colorResId, context.getTheme());
		} else {
			result = context.getResources().getColorStateList(colorResId);
		}
		return result;
	}
}
