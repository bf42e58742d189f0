/*
 * Shows Toasts and AlertDialogs. Overloads taking resource ids resolve them with context.getString
 * and delegate to the String versions; every dialog variant builds its Builder through create,
 * adds buttons with the common OK and cancel labels, and returns the already shown dialog.
 */
package net.daum.PotPlayer.util;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.widget.Toast;

import net.daum.PotPlayer.R;

public class MessageUtil {

	/**
	 * Shared no-op listener substituted for a null one; clicking still dismisses the dialog.
	 */
	private static OnClickListener nullClick = new OnClickListener() {
		@Override
		public void onClick(DialogInterface arg0, int arg1) {
		}
	}; 	
	
	public static void showShortToast(Context context, int messageId) {
		// An unknown id makes getString throw Resources.NotFoundException before anything is
		// shown.
		MessageUtil.showShortToast(context, context.getString(messageId));
	}
	
	public static void showLongToast(Context context, int messageId) {
		MessageUtil.showLongToast(context, context.getString(messageId));
	}

	public static void showShortToast(Context context, String message) {
		MessageUtil.showToast(context, message, Toast.LENGTH_SHORT);
	}
	
	public static void showLongToast(Context context, String message) {
		MessageUtil.showToast(context, message, Toast.LENGTH_LONG);
	}
	
	/**
	 * Toast.makeText needs a thread with a Looper, normally the main thread.
	 */
	public static void showToast(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}
		
	public static AlertDialog showDialog(Context context, int titleId, int messageId) {            
	    return showDialog(context, context.getString(titleId), context.getString(messageId));
	}

	public static AlertDialog showDialog(Context context, int titleId, int messageId, OnClickListener positive) {    
	    return showDialog(context, context.getString(titleId), context.getString(messageId), positive);
	}
	
	/**
	 * No buttons are added, so the dialog closes only by being cancelled, such as with the back
	 * key.
	 */
	public static AlertDialog showDialog(Context context, String title, String message) {
	    Builder dialog = create(context, title, message);
	    return dialog.show();
	}

	public static AlertDialog showDialog(Context context, String title, String message, OnClickListener positive) {
		return showDialog(context, title, message, positive, true);
	}
	
	/**
	 * A null positive listener is replaced by nullClick; with cancelable false, only the OK button
	 * closes the dialog.
	 */
	public static AlertDialog showDialog(Context context, String title, String message, OnClickListener positive, boolean cancelable) {
		OnClickListener listener = positive == null ? nullClick : positive;		
		Builder dialog = create(context, title, message);
		dialog.setPositiveButton(R.string.common_ok, listener);
		dialog.setCancelable(cancelable);
	    return dialog.show();		
	}	
	
	public static AlertDialog showDialog(Context context, int titleId, int messageId, OnClickListener positive, OnClickListener negative) {    		
	    return showDialog(context, context.getString(titleId), context.getString(messageId), positive, negative);
	}	
	
	/**
	 * Only the negative listener is substituted; positive is passed as given, and the dialog stays
	 * cancelable.
	 */
	public static AlertDialog showDialog(Context context, String title, String message, OnClickListener positive, OnClickListener negative) {
		OnClickListener listener = negative == null ? nullClick : negative;		
		Builder dialog = create(context, title, message);
		dialog.setPositiveButton(R.string.common_ok, positive);
		dialog.setNegativeButton(R.string.common_cancel, listener);
	    return dialog.show();		
	}
	
	public static AlertDialog showDialog(Context context, String title, String message, OnClickListener positive, OnClickListener negative, OnCancelListener cancel) {
		OnClickListener listener = negative == null ? nullClick : negative;		
		Builder dialog = create(context, title, message);
		dialog.setPositiveButton(R.string.common_ok, positive);
		dialog.setNegativeButton(R.string.common_cancel, listener);
		// Runs when the dialog is cancelled, for example by the back key, not when a button is
		// clicked.
		dialog.setOnCancelListener(cancel);		
	    return dialog.show();		
	}
	
	/**
	 * Returns the Builder unshown so callers can add buttons first; the title is set only when
	 * StringUtils.isNotBlank accepts it, while the message is always set.
	 */
	public static Builder create(Context context, String title, String message) {
		Builder dialog = new Builder(context);
	    if (StringUtils.isNotBlank(title)) {
	    	dialog.setTitle(title);	    	
	    }
	    dialog.setMessage(message);
	    return dialog;		
	}
	
}
