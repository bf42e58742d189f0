/*
 * Fills a ranked list of pots: each row shows the name, the 1-based rank, subscriber and visit
 * counts, a top image and a subscribe toggle. getItemView inflates a brand or normal layout
 * depending on whether the pot has a top image. getViewTypeCount and getItemViewType report the
 * same split, so recycled rows come back with the matching layout. Tapping the toggle runs an add
 * or delete subscription command through the shared LoaderManager. SubscribeCallbackImpl then
 * updates the PotRankBean and, if the row still shows that pot, the button and the count text.
 */
package net.daum.android.tvpot.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.adapter.base.BaseListAdapter;
import net.daum.android.tvpot.command.AddSubscribeCommand;
import net.daum.android.tvpot.command.DeleteSubscribeCommand;
import net.daum.android.tvpot.command.SubscribeCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.PotBean;
import net.daum.android.tvpot.model.PotRankBean;
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TranslateUtils;
import net.daum.android.tvpot.view.ProportionFrameLayout;

public class PotRankListAdapter2 extends BaseListAdapter<PotRankBean> {

    /**
     * Handed to each subscribe command's load under one fixed loader ID, so these requests run in
     * the host's loader scope.
     */
    private LoaderManager loaderManager;

    public PotRankListAdapter2(@NonNull Context context, @NonNull LoaderManager loaderManager) {
        super(context);
        this.loaderManager = loaderManager;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup parent) {
        PotRankBean potRank = getItem(position);
        final PotBean pot = potRank.getPot_bean();

        final ViewHolder holder;
        // A row is inflated only when there is nothing to recycle; a recycled view already has the
        // right layout because getItemViewType keeps brand rows and normal rows apart.
        if (convertView == null) {
            if (pot.hasTopImg())
                convertView = LayoutInflater.from(context).inflate(R.layout.pot_rank_list_item_brand, parent, false);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.pot_rank_list_item_normal, parent, false);

            if (convertView instanceof ProportionFrameLayout)
                ((ProportionFrameLayout) convertView).setRatio(0.24f);

            holder = new ViewHolder(convertView);
            // A focusable button inside a ListView row stops the row itself from getting item
            // clicks.
            holder.buttonSubscription.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.isBrand = pot.hasTopImg();

        // The listener is replaced on every bind, so it captures the current position's pot and
        // holder rather than the pot a recycled row showed before.
        holder.buttonSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscribeCommand command;
                // The target state is the opposite of the current flag, and the command class
                // below is chosen to match it.
                SubscribeCallbackImpl callback = new SubscribeCallbackImpl(position,
                        (ImageButton) v, holder.subscription, !pot.isIs_subscribing());

                if (pot.isIs_subscribing()) {
                    command = (DeleteSubscribeCommand) new DeleteSubscribeCommand((FragmentActivity) context).setCallback(callback);
                } else {
                    command = (AddSubscribeCommand) new AddSubscribeCommand((FragmentActivity) context).setCallback(callback);
                }

                command.load(loaderManager, R.id.pot_add_subscription, SubscribeCommand.getBundle(pot.getOwnerid()));
            }
        });

        // The placeholder resets a recycled row's image; it stays when the pot has no mobile top
        // image.
        holder.image.setImageDrawable(ApiCompat.getDrawable(context, R.drawable.tvpot_bg_title));
        holder.name.setText(pot.getName());
        holder.ranking.setVisibility(View.VISIBLE);
        holder.ranking.setText((position + 1) + "위");
        holder.subscription.setText(TranslateUtils.toThousandUnit(pot.getSubscriber_cnt()));
        holder.visit.setText(TranslateUtils.toThousandUnit(potRank.getVisit_cnt()));
        holder.buttonSubscription.setSelected(pot.isIs_subscribing());
        // The callback compares this tag by identity to tell whether the button still shows the
        // pot it was created for.
        holder.buttonSubscription.setTag(pot);

        if (pot.getAdditional_info().getMobile_top_img() != null) {
            IonImageUtils.load(holder.image, pot.getAdditional_info().getMobile_top_img(), R.drawable.tvpot_bg_title);
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2; // brand or normal
    }

    @Override
    public int getItemViewType(int position) {
        // Both values must stay below the 2 returned by getViewTypeCount, because ListView sorts
        // recycled views by this type.
        return list.get(position).getPot_bean().hasTopImg() ?
                0 : // brand
                1;  // normal
    }

    class ViewHolder {
        @Bind(R.id.image_potProfile)
        ImageView image;

        @Bind(R.id.text_potName)
        TextView name;

        @Bind(R.id.text_potRanking)
        TextView ranking;

        @Bind(R.id.text_potSubscriptionCount)
        TextView subscription;

        @Bind(R.id.text_potVisitCount)
        TextView visit;

        @Bind(R.id.button_potSubscription)
        ImageButton buttonSubscription;

        boolean isBrand;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Writes a finished subscribe or unsubscribe into the PotRankBean taken at construction and,
     * where still relevant, into the row's views.
     */
    private class SubscribeCallbackImpl extends CommandCallbackImpl<CommonResult> {
        private int position;
        private ImageButton button;
        private TextView text;
        private boolean toSubscribe;
        private PotRankBean potRank;

        private SubscribeCallbackImpl(int position, ImageButton button, TextView text, boolean toSubscribe) {
            this.position = position;
            this.potRank = list.get(position);
            this.button = button;
            this.text = text;
            this.toSubscribe = toSubscribe;
        }

        @Override
        public boolean onSuccess(CommonResult commonResult) {
            // Only status 200 changes anything: subscribing a pot with 999 subscribers makes it
            // 1000 and selected.
            if (commonResult.getStatus() == 200) {
                int count = potRank.getPot_bean().getSubscriber_cnt();

                if (toSubscribe) count++;
                else count--;

                potRank.getPot_bean().setIs_subscribing(toSubscribe);
                potRank.getPot_bean().setSubscriber_cnt(count);
                // The row may have been recycled for another pot while the request ran, so its
                // views are updated only if the tag is still this bean.
                if (button.getTag() == potRank.getPot_bean()) {
                    button.setSelected(toSubscribe);
                    text.setText(TranslateUtils.toThousandUnit(count));
                }
            }
            return super.onSuccess(commonResult);
        }
    }
}
