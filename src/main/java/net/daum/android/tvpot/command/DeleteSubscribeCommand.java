/*
 * Cancels a subscription through PotDaoImpl and then reports the outcome to the user, taking the
 * rest of its behaviour from SubscribeCommand.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.utils.MessageUtil;

public class DeleteSubscribeCommand extends SubscribeCommand{

    public DeleteSubscribeCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        // Read under a literal key rather than a constant, so the caller's Bundle must use exactly
        // this spelling.
        String subscribingownerid = args.getString("subscribingownerid");
        PotDaoImpl dao = new PotDaoImpl();
        return dao.deleteSubscribe(subscribingownerid);
    }

    @Override
    protected void onSuccess(CommonResult result) {
        // The parent handler runs first. Then status 200 shows the fixed delete message and
        // notifies subscription observers, while any other status shows the server's own message
        // and notifies nobody.
        super.onSuccess(result);
        if(result.getStatus() == 200) {
            MessageUtil.showShortToast(context, R.string.message_delete_subscribe);
            ObserverManager.getInstance().notifySubscriptionUpdate();
        } else {
            MessageUtil.showShortToast(context, result.getResult_msg());
        }
    }
}
