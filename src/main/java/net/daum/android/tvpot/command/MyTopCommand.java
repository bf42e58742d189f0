/*
 * Fetches the list returned by PotDaoImpl.getMyTopList in the background; no arguments are read.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.PotDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Pot_v1_0_get_menu_thumb_list;

public class MyTopCommand extends Command<Pot_v1_0_get_menu_thumb_list> {

    /* login required */
    public MyTopCommand(FragmentActivity fActivity) {
        // Passes true as the second superclass argument, which PlayListFullCommand names
        // needLogin; most commands here use the one-argument form.
        super(fActivity, true);
    }

    @Override
    public Pot_v1_0_get_menu_thumb_list doInBackground(Bundle args) throws Exception {
        PotDaoImpl dao = new PotDaoImpl();
        Pot_v1_0_get_menu_thumb_list result = dao.getMyTopList();
        return result;
    }
}
