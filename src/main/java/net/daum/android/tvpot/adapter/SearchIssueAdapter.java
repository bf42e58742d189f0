/*
 * Shows issue keywords in text views built from the given resource and gives each bound row a
 * random look. Half the time a row gets a blue box background with white text; otherwise it gets
 * back the view's original background and text colors.
 */
package net.daum.android.tvpot.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Random;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.model.IssueKeyword;
import net.daum.android.tvpot.utils.ApiCompat;

public class SearchIssueAdapter extends ArrayAdapter<IssueKeyword> {

    public SearchIssueAdapter(Context context, int textViewResourceId, List<IssueKeyword> issueList) {
        super(context, textViewResourceId, issueList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // On first sight the original background and text colors are saved in the tag, so a
        // recycled view styled blue can be restored.
        if (view.getTag() == null) {
            view.setTag(new Object[] { view.getBackground(), ((TextView)view).getTextColors() });
        }
        // A new roll on every bind means a row can change style when it is scrolled back into
        // view.
        Random generator = new Random();
        boolean b = generator.nextBoolean();
        if (b) {
            ((TextView)view).setBackgroundResource(R.drawable.tvpot_img_box_blue);
            ((TextView)view).setTextColor(ApiCompat.getColor(getContext(), android.R.color.white));
        } else {
            Object[] defaults = (Object[]) view.getTag();
            view.setBackgroundDrawable((Drawable) defaults[0]);
            ((TextView)view).setTextColor((ColorStateList) defaults[1]);
        }
        return view;
    }

}
