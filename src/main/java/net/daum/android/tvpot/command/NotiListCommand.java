/*
 * Abstract command typed to CommonResult that only adds getBundle for a token and a type string
 * under the PARAM_ keys. It declares no doInBackground of its own, leaving the reading of those
 * keys to subclasses.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.model.CommonResult;

public abstract class NotiListCommand extends Command<CommonResult> {
    public static final String PARAM_TOKEN   = "token";
    public static final String PARAM_NOTITYPE = "notiType";
    
    public NotiListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    public static Bundle getBundle(String token, String notiType) {
        Bundle args = new Bundle();
        
        args.putString(PARAM_TOKEN, token);
        args.putString(PARAM_NOTITYPE, notiType);
        
        return args;
    }
}
