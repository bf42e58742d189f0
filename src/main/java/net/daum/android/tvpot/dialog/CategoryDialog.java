/*
 * Shows a small untitled popup of category buttons near the bottom-right corner and reports taps
 * to an OnCategorySelectListener. onCreate inflates the layout, sizes and places the window, then
 * calls setupClickEvent. setupClickEvent wires each direct CategoryTextView child to onClick and
 * preselects the "all" category. onClick moves the selected state from the previously selected
 * button to the tapped one and passes on its category id.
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

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.utils.UIUtils;
import net.daum.android.tvpot.view.CategoryTextView;

public class CategoryDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnCancelListener cancelListener;
    private View currentSelectedBtn;
    private OnCategorySelectListener selectListener;
    private Context context;
    private ViewGroup contentView;

    public CategoryDialog(Context context, OnCategorySelectListener selectListener, DialogInterface.OnCancelListener cancelListener) {
        // Passing true makes the dialog cancelable, and the same cancel listener is handed to the
        // base Dialog.
        super(context, true, cancelListener);
        this.context = context;
        this.selectListener = selectListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_category, null);
        // The no-title feature must be requested before content is set, which the next line does.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setContentView(contentView, new ViewGroup.LayoutParams(UIUtils.convertDipToPx(context, 148), ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // With BOTTOM|RIGHT gravity, x and y count inward from the right and bottom edges, so the
        // popup sits 20 dp from the right and 58 dp above the bottom.
        wmlp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        wmlp.y = UIUtils.convertDipToPx(context, 58);
        wmlp.x = UIUtils.convertDipToPx(context, 20);
        getWindow().setAttributes(wmlp);

        setCanceledOnTouchOutside(true);
        setupClickEvent();
    }

    private void setupClickEvent() {

        int categoryCnt = contentView.getChildCount();
        for (int i = 0; i < categoryCnt; i++) {
            View v = contentView.getChildAt(i);

            if (v instanceof CategoryTextView) {

                // Only the child whose category id equals R.integer.category_all starts selected
                // and becomes currentSelectedBtn; children that are not CategoryTextView get no
                // listener at all.
                if (((CategoryTextView) v).getCategoryId() == context.getResources().getInteger(R.integer.category_all)) {
                    v.setSelected(true);
                    currentSelectedBtn = v;
                }

                v.setOnClickListener(this);
            }


        }

    }

    @Override
    public void onClick(View view) {

        // Clears the old selection first. If the tapped view was the selected one, it is now false
        // and the toggle below turns it back on, so tapping a selected button leaves it selected.
        if (currentSelectedBtn != null) {
            currentSelectedBtn.setSelected(false);
        }


        if (view instanceof CategoryTextView) {

            int categoryId = ((CategoryTextView) view).getCategoryId();

            view.setSelected(!view.isSelected());
            currentSelectedBtn = view;

            if (selectListener != null) {
                selectListener.onCategorySelect(categoryId, view);
            }

        }


    }

    public interface OnCategorySelectListener {
        void onCategorySelect(int tvpotId, View view);
    }
}
