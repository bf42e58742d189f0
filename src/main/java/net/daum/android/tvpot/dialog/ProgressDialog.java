/*
 * Builds a centered, untitled progress popup on a transparent background that dims the screen
 * behind it. The user cannot cancel it, so the caller must dismiss it.
 */
package net.daum.android.tvpot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import net.daum.android.tvpot.R;

public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);
        // The title feature must be requested before setContentView on the next line.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setContentView(contentView);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCancelable(false);

        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.CENTER;
        getWindow().setAttributes(wmlp);
    }
}
