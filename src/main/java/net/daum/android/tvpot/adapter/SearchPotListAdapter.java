/*
 * Fills a list of pots found by search: each row shows the name, the subscriber count, the update
 * text, a top image and a subscribe toggle. getItemView inflates a brand or normal layout
 * depending on whether the pot has a top image. It reuses a recycled row only when that row's
 * holder isBrand value matches. The toggle starts an add or delete subscription command through
 * the shared LoaderManager. SubscribeCallbackImpl then writes the result into the PotBean and, if
 * the row still shows that pot, into its button and count.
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
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TranslateUtils;

public class SearchPotListAdapter extends BaseListAdapter<PotBean> {

    private LoaderManager loaderManager;

    public SearchPotListAdapter(@NonNull Context context, @NonNull LoaderManager loaderManager) {
        super(context);
        this.loaderManager = loaderManager;
    }

    @Override
    protected View getItemView(final int position, View convertView, ViewGroup viewGroup) {
        final PotBean pot = getItem(position);

        final ViewHolder holder;
        // No view types are declared here, so a recycled row may come from either layout. When the
        // holder's recorded isBrand differs from the pot's, for example a brand pot offered a
        // normal row, the row is inflated afresh.
        if (convertView == null || pot.hasTopImg() != ((ViewHolder) convertView.getTag()).isBrand) {
            // no convertView OR use different style by brand
            if (pot.hasTopImg())
                convertView = LayoutInflater.from(context).inflate(R.layout.pot_list_item_brand, viewGroup, false);
            else
                convertView = LayoutInflater.from(context).inflate(R.layout.pot_list_item_normal, viewGroup, false);

            holder = new ViewHolder(convertView);
            // A focusable button would take the row's item clicks in a ListView.
            holder.buttonSubscription.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind so the next reuse check knows which layout this view holds.
        holder.isBrand = pot.hasTopImg();

        holder.buttonSubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SubscribeCommand command;
                // The target state is the inverse of the current flag: a subscribed pot gets a
                // delete command, any other pot gets an add command.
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

        // The placeholder resets a recycled row's image; the remote image is loaded only when the
        // pot has a mobile top image.
        holder.image.setImageDrawable(ApiCompat.getDrawable(context, R.drawable.tvpot_bg_title));
        holder.name.setText(pot.getName());
        holder.subscription.setText(TranslateUtils.toThousandUnit(pot.getSubscriber_cnt()));
        holder.update.setText(pot.getUpdt());
        holder.buttonSubscription.setSelected(pot.isIs_subscribing());
        // Lets the callback check by identity that this button still shows this pot.
        holder.buttonSubscription.setTag(pot);

        if (pot.getAdditional_info().getMobile_top_img() != null) {
            IonImageUtils.load(holder.image, pot.getAdditional_info().getMobile_top_img(), R.drawable.tvpot_bg_title);
        }

        return convertView;
    }

    class ViewHolder {
        @Bind(R.id.image_potProfile)
        ImageView image;

        @Bind(R.id.text_potName)
        TextView name;

        @Bind(R.id.text_potSubscriptionCount)
        TextView subscription;

        @Bind(R.id.text_potUpdateDate)
        TextView update;

        @Bind(R.id.button_potSubscription)
        ImageButton buttonSubscription;

        boolean isBrand;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }

    private class SubscribeCallbackImpl extends CommandCallbackImpl<CommonResult> {
        private int position;
        private ImageButton button;
        private TextView text;
        private boolean toSubscribe;
        private PotBean pot;

        private SubscribeCallbackImpl(int position, ImageButton button, TextView text, boolean toSubscribe) {
            this.position = position;
            // The PotBean is captured now, so the update goes to the tapped pot even if positions
            // shift before the response arrives.
            this.pot = list.get(position);
            this.button = button;
            this.text = text;
            this.toSubscribe = toSubscribe;
        }

        @Override
        public boolean onSuccess(CommonResult commonResult) {
            // Only status 200 applies the change: unsubscribing a pot with 1000 subscribers leaves
            // 999 and clears its flag. Any other status changes nothing.
            if (commonResult.getStatus() == 200) {
                int count = pot.getSubscriber_cnt();

                if (toSubscribe) count++;
                else count--;

                pot.setIs_subscribing(toSubscribe);
                pot.setSubscriber_cnt(count);
                // Views are touched only if the button was not rebound to another pot while the
                // request ran.
                if (button.getTag() == pot) {
                    button.setSelected(toSubscribe);
                    text.setText(TranslateUtils.toThousandUnit(count));
                }
            }
            return super.onSuccess(commonResult);
        }
    }
}
