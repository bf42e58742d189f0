/*
 * Runs UserDaoImpl.checkUserIsAdult in the background and returns its response object. No
 * arguments are read from the bundle, and the base Command handles the result.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.UserDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.User_v1_0_check_user_is_adult;

public class CheckUserIsAdultCommand extends Command<User_v1_0_check_user_is_adult> {

	public CheckUserIsAdultCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public User_v1_0_check_user_is_adult doInBackground(Bundle args) throws Exception {
		return new UserDaoImpl().checkUserIsAdult();
	}
}
