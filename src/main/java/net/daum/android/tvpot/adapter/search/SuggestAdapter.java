/*
 * Lists search suggestion keywords, highlights where each one contains the text the user typed,
 * and reports taps on a row's apply button. setInputKeyword stores the typed text and redraws the
 * list. getItemView reuses rows through a tagged SuggestViewHolder and puts the row's keyword on
 * the button as its tag. The holder's click handler reads that tag back and passes it to the
 * listener given at construction.
 */
package net.daum.android.tvpot.adapter.search;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.utils.SpannableUtils;

public class SuggestAdapter extends BaseListAdapter<String> {

    /**
     * The typed text that every row is matched against; it is read each time a row is bound.
     */
    private String inputKeyword;
    private OnSuggestAdapterListener listener;

    public SuggestAdapter(@NonNull Context context, @NonNull OnSuggestAdapterListener listener) {
        super(context);
        this.listener = listener;
    }

    public void setInputKeyword(String keyword) {
        inputKeyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        SuggestViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_suggest_item, parent, false);
            holder = new SuggestViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SuggestViewHolder) convertView.getTag();
        }

        String keyword = getItem(position);
        // The click handler gets no position, so the button itself carries the keyword. Rewriting
        // the tag on every bind keeps a recycled row reporting its current keyword, not the
        // previous one.
        holder.buttonApply.setTag(keyword);

        if (keyword.contains(inputKeyword)) {
            // 매치된 부분을 하이라이팅 한다.
            Spannable span = SpannableUtils.createHilightSpan(context, keyword, inputKeyword, R.color.highlight_text);
            // A null span from the highlight utility falls back to the plain keyword, so the row
            // is never left with stale text.
            if (span != null)   holder.textKeyword.setText(span);
            else    holder.textKeyword.setText(keyword);
        }
        else    holder.textKeyword.setText(keyword);

        return convertView;
    }

    class SuggestViewHolder {

        @Bind(R.id.text_suggestKeyword)
        TextView textKeyword;

        @Bind(R.id.button_suggestApply)
        ImageView buttonApply;

        public SuggestViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.button_suggestApply)
        void onSuggestApplyClick(View view) {
            String keyword = (String) view.getTag();
            // An empty tag or a missing listener ends the click without any callback.
            if (StringUtils.isEmpty(keyword) || listener == null)   return;
            listener.onSuggestKeywordClick(keyword);
        }
    }

    public interface OnSuggestAdapterListener {
        void onSuggestKeywordClick(@NonNull String keyword);
    }
}
