/*
 * Subscribes to the owner id stored under the "subscribingownerid" key, through
 * PotDaoImpl.addSubscribe. When the status is 200, onSuccess shows a confirmation toast and tells
 * observers to refresh subscriptions. Any other status shows the result's own message and skips
 * the refresh.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.utils.MessageUtil;

public class AddSubscribeCommand extends SubscribeCommand {

    public AddSubscribeCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        String subscribingownerid = args.getString("subscribingownerid");
        return new PotDaoImpl().addSubscribe(subscribingownerid);
    }

    @Override
    protected void onSuccess(CommonResult result) {
        super.onSuccess(result);
        if (result.getStatus() == 200) {
            MessageUtil.showShortToast(context, R.string.message_add_subscribe);
            // 추가하면 UI 리프레시
            ObserverManager.getInstance().notifySubscriptionUpdate();
        } else {
            MessageUtil.showShortToast(context, result.getResult_msg());
        }
    }
}
