/*
 * Subclasses NotiListCommand and replaces doInBackground with a NotiDaoImpl.deleteNotiList call.
 * It passes the "token" and "notiType" strings from the Bundle and returns the CommonResult.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.dao.impl.NotiDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

public class DeleteNotiListCommand extends NotiListCommand{

    public DeleteNotiListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        NotiDaoImpl dao = new NotiDaoImpl();
        return dao.deleteNotiList(args.getString("token"), args.getString("notiType"));
    }

}
