/*
 * Adds tvpot status checks to BaseCommand: a result reaches the callback only with status 200.
 * With error handling enabled, failures become short toasts instead of callback errors.
 */
package net.daum.android.tvpot.command.base;

import android.content.Context;
import android.widget.Toast;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.command.exception.TvpotException;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.NetworkUtil;

public abstract class TvpotBaseCommand<T extends CommonResult> extends BaseCommand<T> {

    private boolean isHandleError;

    public TvpotBaseCommand(Context context) {
        super(context);
    }

    /**
     * Status 401 is dropped with no callback and no toast. Any other non-200 status uses the
     * server's message, or a fixed fallback text when it is blank; for example, status 500 with an
     * empty message gives the fallback.
     */
    @Override
    public void onSuccess(T t) {
        if (t.getStatus() == 200) {
            super.onSuccess(t);
        } else if (t.getStatus() != 401) {
            String errorMessage;
            if (StringUtils.isNotBlank(t.getResult_msg())) {
                errorMessage = t.getResult_msg();
            } else {
                errorMessage = "동작을 수행하던 중 문제가 발생했습니다.";
            }
            if (isHandleError) {
                onTvpotError(errorMessage);
            } else {
                TvpotException exception = new TvpotException(t.getStatus(), errorMessage);
                onError(exception);
            }
        }
    }

    /**
     * With handling enabled the exception itself is discarded, and a toast appears only when the
     * network reports an error; otherwise nothing is shown.
     */
    @Override
    public void onError(Exception e) {
        if (isHandleError) {
            if (NetworkUtil.isError(context)) {
                onTvpotError(R.string.player_network_problem);
            }
        } else {
            super.onError(e);
        }
    }

    public void setHandleError(boolean isHandleError) {
        this.isHandleError = isHandleError;
    }

    public void onTvpotError(String message) {
        if (context != null) {
            MessageUtil.showToast(context, message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Resolves the string resource and reuses the text overload.
     */
    public void onTvpotError(int resId) {
        if (context != null) {
            onTvpotError(context.getString(resId));
        }
    }


}
