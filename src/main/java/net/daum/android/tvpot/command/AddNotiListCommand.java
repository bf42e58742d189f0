/*
 * Registers a notification type for a token through NotiDaoImpl.addNotiList, reading "token" and
 * "notiType" from the bundle. All other behaviour, including result handling, is inherited from
 * NotiListCommand.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.dao.impl.NotiDaoImpl;
import net.daum.android.tvpot.model.CommonResult;

public class AddNotiListCommand extends NotiListCommand {

    public AddNotiListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public CommonResult doInBackground(Bundle args) throws Exception {
        return new NotiDaoImpl().addNotiList(args.getString("token"), args.getString("notiType"));
    }
}
