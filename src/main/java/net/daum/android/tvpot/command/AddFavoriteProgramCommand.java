/*
 * Adds a program, identified by a PD daum id, to the favorites in the background. getBundle stores
 * the id under the key that doInBackground reads, and the request goes through
 * LiveDaoImpl.addFavorite. When the status is 200, onSuccess shows a toast and tells observers to
 * refresh favorites. onFail shows either a generic network message or the exception's own message.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.observer.ObserverManager;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.NetworkUtil;

public class AddFavoriteProgramCommand extends Command<CommonResult> {

    private static final String PARAM_PD_DAUM_ID = "pdDaumId";

    public AddFavoriteProgramCommand(FragmentActivity fActivity) {
        super(fActivity, true);
    }

    public static Bundle getBundle(String pdDaumId) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_PD_DAUM_ID, pdDaumId);
        return bundle;
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        return new LiveDaoImpl().addFavorite(args.getString(PARAM_PD_DAUM_ID));
    }

    @Override
    protected void onSuccess(CommonResult result) {
        super.onSuccess(result);
        // Any other status counts as a finished call but shows nothing and triggers no refresh.
        if (result.getStatus() == 200) {
            MessageUtil.showShortToast(context, R.string.message_add_pd_favorite);
            // 찜하고 나면 UI 리프레시
            ObserverManager.getInstance().notifyFavoriteProgramUpdate();
        }
    }

    @Override
    protected void onFail(Exception e) {
        super.onFail(e);

        // 네트워크 오류일 때는 일반적인 안내 메시지를 보여준다.
        if (NetworkUtil.getNetworkStatus(context) == NetworkUtil.NETWORK_STATUS.ERROR) {
            MessageUtil.showShortToast(context, R.string.error_network_title);
        }
        // 네트워크 오류가 아니면 서버에서 넘어온 에러 메시지를 노출한다.
        else {
            MessageUtil.showShortToast(context, e.getMessage());
        }
    }
}
