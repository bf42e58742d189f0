/*
 * Shows a small popup of three sort rows near the bottom-right corner, each wired to the caller's
 * click listener. show(position) marks one row selected. If the views don't exist yet, the
 * position is stored, and onCreate selects that row when the dialog is first built.
 */
package net.daum.android.tvpot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.utils.UIUtils;

public class SortDialog extends Dialog {
    private View.OnClickListener listener;
    private LinearLayout[] layouts;
    /**
     * Row to mark selected, 0, 1 or 2 for the three rows found in onCreate; 0 until show(int) sets
     * it.
     */
    private int position = 0;
    private Context context;

    public SortDialog(Context context, View.OnClickListener listener, DialogInterface.OnCancelListener cancelListener) {
        super(context, true, cancelListener);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_sort, null);

        layouts = new LinearLayout[4];
        layouts[0] = (LinearLayout) contentView.findViewById(R.id.layout_sortPop);
        layouts[1] = (LinearLayout) contentView.findViewById(R.id.layout_sortRecent);
        layouts[2] = (LinearLayout) contentView.findViewById(R.id.layout_sortWow);

        layouts[0].setOnClickListener(listener);
        layouts[1].setOnClickListener(listener);
        layouts[2].setOnClickListener(listener);

        // Applies a position passed to show(int) before the first creation, because show(int)
        // stores it before super.show() runs onCreate.
        layouts[position].setSelected(true);

        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setContentView(contentView, new ViewGroup.LayoutParams(UIUtils.convertDipToPx(context, 148), ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // With BOTTOM|RIGHT gravity the window sits 19 dp in from the right edge and 53 dp above
        // the bottom.
        wmlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        wmlp.y = UIUtils.convertDipToPx(context, 53);
        wmlp.x = UIUtils.convertDipToPx(context, 19);
        getWindow().setAttributes(wmlp);

        setCanceledOnTouchOutside(true);
    }

    public void show(int position) {
        // layouts is null until onCreate runs, so a first call only records the position.
        if (layouts != null) {
            layouts[0].setSelected(false);
            layouts[1].setSelected(false);
            layouts[2].setSelected(false);
            layouts[position].setSelected(true);
        }
        this.position = position;
        super.show();
    }
}
