/*
 * Loads an image from a path into an ImageView through an asynchronous Ion request, always
 * center-cropped. The overloads differ only in fallback images. One resource can serve as both
 * placeholder and error image, or a separate error resource can be given, and an Animation can
 * play as the image appears.
 */
package net.daum.android.tvpot.utils;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.koushikdutta.ion.Ion;

public class IonImageUtils {
	public static void load(@NonNull ImageView view, @NonNull String path) {
		Ion.with(view).centerCrop().load(path);
	}

	public static void load(@NonNull ImageView view, @NonNull String path, @DrawableRes int placeHolderResId) {
		Ion.with(view).centerCrop().placeholder(placeHolderResId).error(placeHolderResId).load(path);
	}

	public static void load(@NonNull ImageView view, @NonNull String path, @DrawableRes int placeHolderResId, @NonNull Animation animateIn) {
		Ion.with(view).centerCrop().placeholder(placeHolderResId).error(placeHolderResId).animateIn(animateIn).load(path);
	}

	public static void load(@NonNull ImageView view, @NonNull String path, @DrawableRes int placeHolderResId, @DrawableRes int errorResId) {
		Ion.with(view).centerCrop().placeholder(placeHolderResId).error(errorResId).load(path);
	}

}
