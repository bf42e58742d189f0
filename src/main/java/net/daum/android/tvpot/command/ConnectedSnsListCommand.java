/*
 * Asks UserDaoImpl.getConnectedSnsList for its result and never reads the Bundle, so callers need
 * no getBundle; the class is marked @Deprecated.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.UserDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.User_v1_0_get_connected_sns_list;

@Deprecated
public class ConnectedSnsListCommand extends Command<User_v1_0_get_connected_sns_list> {

    public ConnectedSnsListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public User_v1_0_get_connected_sns_list doInBackground(Bundle args) throws Exception {
        UserDaoImpl dao = new UserDaoImpl();
        return dao.getConnectedSnsList();
    }

}
