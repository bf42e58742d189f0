/*
 * Loads the blog list as CategoryBean entries from UserDaoImpl.getBlogList. The bundle argument is
 * never read, so every run makes the same request whatever args are passed.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.UserDaoImpl;
import net.daum.android.tvpot.model.CategoryBean;

public class BlogListCommand extends Command<List<CategoryBean>> {

	public BlogListCommand(FragmentActivity fActivity) {
		super(fActivity);
	}

	@Override
	public List<CategoryBean> doInBackground(Bundle args) throws Exception {
		return new UserDaoImpl().getBlogList();
	}
}
