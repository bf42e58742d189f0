/*
 * Shows toasts and alert dialogs, with every toast going through one shared Toast. Dialogs are
 * built by create, and the showDialog overloads add OK and Cancel buttons from string resources,
 * cancelability and a cancel listener before showing. Overloads taking resource ids resolve their
 * strings and delegate to the String forms.
 */
package net.daum.android.tvpot.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;

public class MessageUtil {
	/**
	 * One Toast is shared, so a new message replaces the one on screen instead of queuing behind
	 * it. The Toast is created with the application context of the first caller.
	 */
	private static Toast toast;

	/**
	 * Stands in for a null listener so a button can still be added. A click does nothing beyond
	 * the dialog's own dismissal.
	 */
	private static DialogInterface.OnClickListener nullClick = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface arg0, int arg1) {
			// do nothing
		}
	};

	public static void showShortToast(Context context, int messageId){
		showShortToast(context, context.getString(messageId));
	}

	public static void showLongToast(Context context, int messageId){
		showLongToast(context, context.getString(messageId));
	}

	public static void showShortToast(Context context, String message){
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showLongToast(Context context, String message){
		showToast(context, message, Toast.LENGTH_LONG);
	}

	/**
	 * Later calls ignore their context argument; they only change the text and duration before
	 * showing again.
	 */
	public static void showToast(Context context, String message, int duration){
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), message, duration);
		} else {
			toast.setText(message);
			toast.setDuration(duration);
		}

		toast.show();
	}

	public static AlertDialog showDialog(Context context, int titleId, int messageId){
		return showDialog(context, context.getString(titleId), context.getString(messageId));
	}

	public static AlertDialog showDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener positive){
		return showDialog(context, context.getString(titleId), context.getString(messageId), positive);
	}

	public static AlertDialog showDialog(Context context, String title, String message){
		AlertDialog.Builder dialog = create(context, title, message);

		return dialog.show();
	}

	public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener positive){
		// Delegates with cancelable true, so back or an outside touch can close this dialog.
		return showDialog(context, title, message, positive, true);
	}
	
	public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener positive, boolean cancelable){
		// Only this overload replaces a null positive listener. The negative-button overloads
		// below pass positive through as given and replace only a null negative.
		if(positive == null)
			positive = nullClick;

		AlertDialog.Builder dialog = create(context, title, message);
		dialog.setPositiveButton(R.string.common_ok, positive);
		dialog.setCancelable(cancelable);

		return dialog.show();
	}

	public static AlertDialog showDialog(Context context, int titleId, int messageId, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative){
		return showDialog(context, context.getString(titleId), context.getString(messageId), positive, negative);
	}
	
	public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative){
		if(negative == null)
			negative = nullClick;

		AlertDialog.Builder dialog = create(context, title, message);
		dialog.setPositiveButton(R.string.common_ok, positive);
		dialog.setNegativeButton(R.string.common_cancel, negative);

		return dialog.show();
	}
	
	public static AlertDialog showDialog(Context context, String title, String message, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative, DialogInterface.OnCancelListener cancel){
		if(negative == null)
			negative = nullClick;

		AlertDialog.Builder dialog = create(context, title, message);
		dialog.setPositiveButton(R.string.common_ok, positive);
		dialog.setNegativeButton(R.string.common_cancel, negative);
		// The cancel listener runs on a dismissal by back or outside touch, not when either button
		// is pressed.
		dialog.setOnCancelListener(cancel);

		return dialog.show();
	}
	
	public static AlertDialog.Builder create(Context context, String title, String message){
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		
		// A blank title is left unset rather than set to empty text.
		if (StringUtils.isNotBlank(title))
			dialog.setTitle(title);
		
		dialog.setMessage(message);
		
		return dialog;
	}

}
