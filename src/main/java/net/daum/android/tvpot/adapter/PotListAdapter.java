/*
 * Shows a list of pots as rows, using a brand layout when the pot has a top image and a normal
 * layout otherwise, each with a subscribe toggle. Tapping the toggle sends an add or delete
 * subscription command. On a 200 status the SubscribeCallbackImpl updates the bean's flag and
 * subscriber count, and it updates the button and text only if that button still shows the same
 * pot.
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
import net.daum.android.tvpot.utils.ApiCompat;
import net.daum.android.tvpot.utils.IonImageUtils;
import net.daum.android.tvpot.utils.TranslateUtils;

public class PotListAdapter extends EditableListAdapter {

    private Context                                         context;
    /**
     * The caller's list, used directly for count, items and the callback's bean lookup.
     */
    private List<PotBean>                                   list;
    private LoaderManager                                   loaderManager;

    public PotListAdapter(Context context, List<PotBean> list, LoaderManager loaderManager) {
        this.context = context;
        this.loaderManager = loaderManager;
        this.list = list;
    }

    @Override
    protected View getItemView(final int position, View view, ViewGroup parent) {
        final PotBean pot = (PotBean) getItem(position);
        final ViewHolder holder;

        // Re-inflate when there is no recycled view or when its layout kind (brand or normal)
        // differs from what this pot needs.
        if (view == null || pot.hasTopImg() != ((ViewHolder) view.getTag()).isBrand) {
            if (pot.hasTopImg()) {
                view = LayoutInflater.from(context).inflate(R.layout.pot_list_item_brand, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.pot_list_item_normal, parent, false);
            }

            holder = new ViewHolder(view);
            // The button is made non-focusable here.
            holder.buttonSubscription.setFocusable(false);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.isBrand = pot.hasTopImg();

        // The listener is replaced on every bind so it captures this position, pot and holder
        // rather than those of the row's previous use.
        holder.buttonSubscription.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                SubscribeCommand command;
                // toSubscribe is the opposite of the current state, so a subscribed pot is
                // unsubscribed and vice versa.
                SubscribeCallbackImpl callback = new SubscribeCallbackImpl(position, (ImageButton) v, holder.subscription, !pot.isIs_subscribing());

                if (pot.isIs_subscribing()) {
                    command = (DeleteSubscribeCommand) new DeleteSubscribeCommand((FragmentActivity) context).setCallback(callback);
                } else {
                    command = (AddSubscribeCommand) new AddSubscribeCommand((FragmentActivity) context).setCallback(callback);
                }

                // Both commands share the same loader id and send the pot owner id.
                command.load(loaderManager, R.id.pot_add_subscription, SubscribeCommand.getBundle(pot.getOwnerid()));
            }
        });

        // Start from the default background; the top image, if any, is loaded over it below.
        holder.image.setImageDrawable(ApiCompat.getDrawable(context, R.drawable.tvpot_bg_title));
        holder.name.setText(pot.getName());
        holder.subscription.setText(TranslateUtils.toThousandUnit(pot.getSubscriber_cnt()));
        holder.update.setText(pot.getUpdt());
        holder.buttonSubscription.setSelected(pot.isIs_subscribing());
        // The tag ties the button to this pot so a late callback can tell whether the row still
        // shows it.
        holder.buttonSubscription.setTag(pot);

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
        // The id is only the position, not tied to the bean.
        return position;
    }

    class ViewHolder {
        boolean                                             isBrand;

        @Bind(R.id.image_potProfile)
        ImageView                                           image;

        @Bind(R.id.text_potName)
        TextView                                            name;

        @Bind(R.id.text_potSubscriptionCount)
        TextView                                            subscription;

        @Bind(R.id.text_potUpdateDate)
        TextView                                            update;

        @Bind(R.id.button_potSubscription)
        ImageButton                                         buttonSubscription;

        public ViewHolder(@NonNull View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Captures the bean at click time and applies the outcome of one subscribe or unsubscribe
     * request.
     */
    private class SubscribeCallbackImpl extends CommandCallbackImpl<CommonResult> {

        private int                                         position;
        private ImageButton                                 button;
        private TextView                                    text;
        private boolean                                     toSubscribe;
        private PotBean                                     pot;

        private SubscribeCallbackImpl(int position, ImageButton button, TextView text, boolean toSubscribe) {
            this.position = position;
            // Looks up the bean when the click happens; the position must still be valid in list.
            this.pot = list.get(position);
            this.button = button;
            this.text = text;
            this.toSubscribe = toSubscribe;
        }

        @Override
        public boolean onSuccess(CommonResult result) {
            // Only a 200 status changes state; other statuses leave the bean and views alone.
            if (result.getStatus() == 200) {
                int count = pot.getSubscriber_cnt();

                if (toSubscribe) {
                    // Example: 999 subscribers and a subscribe gives 1000, shown through
                    // toThousandUnit.
                    count++;
                } else {
                    count--;
                }

                pot.setIs_subscribing(toSubscribe);
                pot.setSubscriber_cnt(count);

                // The button is updated only when its tag is still this bean; if the row was
                // rebound to another pot, only the bean changes.
                if (button.getTag() == pot) {
                    button.setSelected(toSubscribe);
                    text.setText(TranslateUtils.toThousandUnit(count));
                }
            }

            return super.onSuccess(result);
        }
    }

}
