/*
 * Shows a popup list of text/value pairs just below an anchor view and reports selections to an
 * OnItemSelectedListener. The lists come either from two matching string-array resources or from
 * LiveCategoryBean names and ids. Whenever both lists and the inflated content view exist, draw()
 * rebuilds one row per entry. selection() moves the highlight and notifies the listener; a tap
 * does the same with fromUserAction true and then dismisses. show() works out the window position
 * from the anchor each time.
 */
package net.daum.android.tvpot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.MainActivity;
import net.daum.android.tvpot.model.LiveCategoryBean;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.android.tvpot.utils.UIUtils;

public class SearchSortListDialog extends Dialog implements View.OnClickListener {
    private DialogInterface.OnCancelListener cancelListener;
    private OnItemSelectedListener selectListener;
    private View currentSelectedBtn;
    private ViewGroup contentView;
    private View anchorView;
    /**
     * Index shared by textList, valueList and itemViewList. It starts at 0 and is kept even before
     * any rows exist, so draw() can highlight that row later.
     */
    private int selectedPosition;

    private List<String> textList;
    private List<String> valueList;
    private List<TextView> itemViewList;
    private boolean isNextLiveCategoryMode;

    public SearchSortListDialog(Context context, View anchorView) {
        super(context);
        this.anchorView = anchorView;
        setCancelable(true);
        itemViewList = new ArrayList<TextView>();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.selectListener = listener;
    }

    public void setList(int textArrayId, int valueArrayId) {
        // Entries pair up by index, so both arrays must have the same order and length.
        textList = Arrays.asList(getContext().getResources().getStringArray(textArrayId));
        valueList = Arrays.asList(getContext().getResources().getStringArray(valueArrayId));

        draw();
    }

    public void setList(List<LiveCategoryBean> liveCategoryBeanList) {
        if (textList == null) {
            textList = new ArrayList<String>();
        }
        if (valueList == null) {
            valueList = new ArrayList<String>();
        }

        textList.clear();
        valueList.clear();
        for (LiveCategoryBean liveCategoryBean : liveCategoryBeanList) {
            textList.add(liveCategoryBean.getName());
            // Category ids are stored as strings so both setList forms fill the same valueList.
            valueList.add(String.valueOf(liveCategoryBean.getCategoryId()));
        }
        draw();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.dialog_search_sort, null);
        contentView.setMinimumWidth(UIUtils.convertDipToPx(getContext(), 90));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(true);
        // Draws any list set before the dialog was created, since draw() returned early until
        // contentView existed.
        draw();
    }

    @Override
    public void show() {
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        wmlp.gravity = Gravity.TOP | Gravity.LEFT;

        Rect r = new Rect();
        // The position is read on each show, so the popup follows the anchor if it moved. Example:
        // the anchor is visible from left 200 down to bottom 500, and 10 dp converts to 30 px.
        // Then x is 170 and y is 500.
        anchorView.getGlobalVisibleRect(r);
        if (isNextLiveCategoryMode) {
            // In next-live-category mode x ignores the anchor and puts the popup's left edge 100
            // dp in from the right screen edge.
            wmlp.x = getContext().getResources().getDisplayMetrics().widthPixels - UIUtils.convertDipToPx(getContext(), 100);
        } else {
            wmlp.x = r.left - UIUtils.convertDipToPx(getContext(), 10);
        }
        int wy = r.top + r.height();

        // Lifts the popup 25 dp when MainActivity reports that the clip view has not been visited.
        // If that check throws, the error is logged and y stays at the anchor's bottom.
        try {
            if (!MainActivity.getInstance().isVisitedClipView()) {
                wy -= UIUtils.convertDipToPx(getContext(), 25);
            }
        } catch (Exception e) {
            TvpotLog.print(e);
        }
        wmlp.y = wy;
        getWindow().setAttributes(wmlp);
        super.show();
    }

    public void setNextLiveCategoryMode(boolean isNextLiveCategoryMode) {
        this.isNextLiveCategoryMode = isNextLiveCategoryMode;
    }

    private void draw() {
        TvpotLog.d("tvpot", "search dialog draw1");

        // Does nothing until onCreate has inflated contentView and a list has been set.
        if (contentView == null || textList == null || valueList == null) {
            return;
        }
        TvpotLog.d("tvpot", "search dialog draw2");

        // A full rebuild: old rows and itemViewList are cleared so indices always match textList.
        contentView.removeAllViews();
        itemViewList.clear();

        for (int i = 0; i < textList.size(); i++) {

            String text = textList.get(i);

            TextView textView = new TextView(getContext());
            textView.setText(text);
            textView.setTextColor(getContext().getResources().getColorStateList(R.color.selected_00_2198ff));
            textView.setPadding(UIUtils.convertDipToPx(getContext(), 10), 0, UIUtils.convertDipToPx(getContext(), 10), 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(this);
            // The tag holds the row index, which onClick parses back.
            textView.setTag(i);
            if (i == selectedPosition) {
                textView.setSelected(true);
            }
            textView.setMinimumWidth(UIUtils.convertDipToPx(getContext(), 90));
            contentView.addView(textView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, UIUtils.convertDipToPx(getContext(), 44)));
            itemViewList.add(textView);

            // A 1-pixel divider follows every row, so contentView holds two children per entry
            // while itemViewList holds only the text rows.
            View lineView = new View(getContext());
            lineView.setBackgroundColor(0xFFDDE1E6);
            contentView.addView(lineView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
        }
        TvpotLog.d("tvpot", "search dialog draw3 " + itemViewList.size());
    }

    @Override
    public void onClick(View view) {

        int position = Integer.parseInt(view.getTag().toString());
        selection(position, true);
        dismiss();

    }

    public void selection(int position) {
        selection(position, false);
    }

    private void selection(int position, boolean fromUserAction) {
        TvpotLog.d("tvpot", "search selection " + position + " / " + itemViewList.size());

        // Row views change only when the target row exists. Before drawing, only selectedPosition
        // changes, but the listener still gets the text and value from the lists.
        if (itemViewList.size() > position) {
            if (selectedPosition < itemViewList.size()) {
                itemViewList.get(selectedPosition).setSelected(false);
            }
            itemViewList.get(position).setSelected(true);
        }
        selectedPosition = position;

        if (selectListener != null) {
            selectListener.onItemSelected(selectedPosition, textList.get(position), valueList.get(position), fromUserAction);
        }
    }


    /**
     * Returns null before any list is set; otherwise returns the value at selectedPosition.
     */
    public String getSelectedValue() {
        return valueList != null ? valueList.get(selectedPosition) : null;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String text, String value, boolean fromUserAction);
    }
}
