/*
 * Sends a token to NotiDaoImpl.addTokenUesr in the background. getBundle puts the token under
 * PARAM_TOKEN, the key doInBackground reads. The CommonResult is handled only by the base Command,
 * since this class adds no success or failure handling.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.NotiDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

public class AddTokenUserCommand extends Command<CommonResult> {

    public static final String PARAM_TOKEN = "token";

    public AddTokenUserCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        return new NotiDaoImpl().addTokenUesr(args.getString(PARAM_TOKEN));
    }

    public static Bundle getBundle(String token) {
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_TOKEN, token);
        return bundle;
    }
}
