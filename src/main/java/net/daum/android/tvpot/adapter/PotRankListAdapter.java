/*
 * Shows ranked pots, each row reading a PotBean inside a PotRankBean and showing its rank,
 * subscriber count and visit count. It has two view types chosen by whether the pot has a top
 * image, so a recycled view always has the right layout. Tapping the subscribe button sends an add
 * or delete command; on a 200 status the callback flips the flag and adjusts the count. addAll and
 * clear change the caller's list and then refresh.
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

import java.util.List;

import net.daum.android.tvpot.R;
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

@Deprecated
public class PotRankListAdapter extends EditableListAdapter {

    private Context                                         context;
    /**
     * The caller's list; addAll and clear change it in place.
     */
    private List<PotRankBean>                               list;
    private LoaderManager                                   loaderManager;

    public PotRankListAdapter(Context context, List<PotRankBean> list, LoaderManager loaderManager) {
        this.context = context;
        this.list = list;
        this.loaderManager = loaderManager;
    }

    @Override
    protected View getItemView(final int position, View view, ViewGroup parent) {
        final PotRankBean potRank = (PotRankBean) getItem(position);
        final PotBean pot = potRank.getPot_bean();
        final ViewHolder holder;

        // Because getItemViewType splits brand and normal rows, a recycled view already has the
        // layout this pot needs, and no layout check is made.
        if (view == null) {
            if (pot.hasTopImg()) {
                view = LayoutInflater.from(context).inflate(R.layout.pot_rank_list_item_brand, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.pot_rank_list_item_normal, parent, false);
            }

            // Only a ProportionFrameLayout root gets the fixed ratio 0.24.
            if (view instanceof ProportionFrameLayout) {
                ProportionFrameLayout layout = (ProportionFrameLayout) view;
                layout.setRatio(0.24f);
            }

            holder = new ViewHolder(view);
            holder.buttonSubscription.setFocusable(false);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.isBrand = pot.hasTopImg();
        // The tag holds the rank bean, matching what the callback compares.
        holder.buttonSubscription.setTag(potRank);

        holder.buttonSubscription.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                SubscribeCommand command;
                // toSubscribe is the opposite of the current state, so one tap toggles the
                // subscription.
                SubscribeCallbackImpl callback = new SubscribeCallbackImpl(position, (ImageButton) v, holder.subscription, !pot.isIs_subscribing());

                if (pot.isIs_subscribing()) {
                    command = (DeleteSubscribeCommand) new DeleteSubscribeCommand((FragmentActivity) context).setCallback(callback);
                } else {
                    command = (AddSubscribeCommand) new AddSubscribeCommand((FragmentActivity) context).setCallback(callback);
                }

                // Add and delete use the same loader id and send the pot owner id.
                command.load(loaderManager, R.id.pot_add_subscription, SubscribeCommand.getBundle(pot.getOwnerid()));
            }
        });

        holder.image.setImageDrawable(ApiCompat.getDrawable(context, R.drawable.tvpot_bg_title));
        holder.name.setText(pot.getName());
        holder.ranking.setVisibility(View.VISIBLE);
        // The rank is 1-based: position 0 shows 1, followed by a fixed suffix character.
        holder.ranking.setText((position + 1) + "\uc704");
        holder.subscription.setText(TranslateUtils.toThousandUnit(pot.getSubscriber_cnt()));
        holder.visit.setText(TranslateUtils.toThousandUnit(potRank.getVisit_cnt()));
        holder.buttonSubscription.setSelected(pot.isIs_subscribing());

        // The top image is loaded only when present; otherwise the default background set above
        // stays.
        if (pot.getAdditional_info().getMobile_top_img() != null) {
            IonImageUtils.load(holder.image, pot.getAdditional_info().getMobile_top_img(), R.drawable.tvpot_bg_title);
        }

        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(final int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // The id is the position, so it changes whenever rows shift.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 for pots with a top image, 1 otherwise; this must agree with the layout chosen in
        // getItemView.
        return (list.get(position).getPot_bean().hasTopImg()) ? 0 : 1;
    }

    class ViewHolder {
        boolean                                             isBrand;

        @Bind(R.id.image_potProfile)
        ImageView                                           image;

        @Bind(R.id.text_potName)
        TextView                                            name;

        @Bind(R.id.text_potRanking)
        TextView                                            ranking;

        @Bind(R.id.text_potSubscriptionCount)
        TextView                                            subscription;

        @Bind(R.id.text_potVisitCount)
        TextView                                            visit;

        @Bind(R.id.button_potSubscription)
        ImageButton                                         buttonSubscription;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Adds the given beans to the end of the held list and redraws.
     */
    public void addAll(@NonNull List<PotRankBean> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Empties the held list, and so the caller's list too, then redraws.
     */
    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    private class SubscribeCallbackImpl extends CommandCallbackImpl<CommonResult> {

        private int                                         position;
        private ImageButton                                 button;
        private TextView                                    text;
        private boolean                                     toSubscribe;
        private PotRankBean                                 potRank;

        private SubscribeCallbackImpl(int position, ImageButton button, TextView text, boolean toSubscribe) {
            this.position = position;
            // Takes the bean from the list at click time; the position must still be valid.
            this.potRank = list.get(position);
            this.button = button;
            this.text = text;
            this.toSubscribe = toSubscribe;
        }

        @Override
        public boolean onSuccess(CommonResult result) {
            // Only a 200 status changes state.
            if (result.getStatus() == 200) {

                // The count changes by exactly one: a subscribe adds one and an unsubscribe takes
                // one away.
                int count = potRank.getPot_bean().getSubscriber_cnt();

                if (toSubscribe) {
                    count++;
                } else {
                    count--;
                }

                potRank.getPot_bean().setIs_subscribing(toSubscribe);
                potRank.getPot_bean().setSubscriber_cnt(count);

                // The views are updated only when the button's tag is still this rank bean, so a
                // recycled row is not overwritten.
                if (button.getTag() == potRank) {
                    button.setSelected(toSubscribe);
                    text.setText(TranslateUtils.toThousandUnit(count));
                }
            }

            return super.onSuccess(result);
        }
    }

}
