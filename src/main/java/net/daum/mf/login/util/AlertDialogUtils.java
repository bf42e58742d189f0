/*
 * Builds each dialog with AlertDialog.Builder and shows it on the given activity. The overloads
 * differ only in whether the title, message and buttons come as strings, resource ids or the
 * server's button list. The overload that takes only a message id resolves the string and goes
 * through the string overload. Both therefore get a single OK button with no click listener, which
 * just closes the dialog.
 */
package net.daum.mf.login.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.List;

import net.daum.mf.login.R;
import net.daum.mf.login.impl.actor.LoginActorResult;

/**
 * Shows the library's alert dialogs and returns them, so that callers can dismiss them later.
 */
public class AlertDialogUtils {

    private AlertDialogUtils() {
    }

    public static AlertDialog showSimpleAlertDialog(Activity activity, String message) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.dialog_ok, null)
                .show();
    }

    public static AlertDialog showSimpleAlertDialog(Activity activity, int messageResId) {
        return showSimpleAlertDialog(activity, activity.getString(messageResId));
    }

    public static AlertDialog showSimpleAlertDialog(Activity activity, int titleResId, int messageResId, int positiveResId,
            int negativeResId, DialogInterface.OnClickListener listener) {
        // One listener serves both buttons, and it tells them apart by the which argument it
        // receives.
        return new AlertDialog.Builder(activity)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(positiveResId, listener)
                .setNegativeButton(negativeResId, listener)
                .show();
    }

    /**
     * The server's buttons become the positive (first) and neutral (second) buttons. Without
     * buttons the dialog has a single OK button.
     */
    public static AlertDialog showSimpleAlertDialog(Activity activity, String title, String message,
            List<LoginActorResult.Button> buttons, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Only the first two entries are used; a third or later button in the list is never shown.
        if (buttons == null || buttons.isEmpty()) {
            builder.setPositiveButton(R.string.dialog_ok, listener);
        } else {
            builder.setPositiveButton(buttons.get(0).getTitle(), listener);
            if (buttons.size() > 1) {
                builder.setNeutralButton(buttons.get(1).getTitle(), listener);
            }
        }
        return builder.show();
    }
}
