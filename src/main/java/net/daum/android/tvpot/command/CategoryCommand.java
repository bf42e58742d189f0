/*
 * Fetches the clip category list from ClipDaoImpl.getCategoryList in the background. It takes no
 * parameters, so the bundle is never read and every run makes the same request.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.ClipDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Clip_v1_0_get_category_list;

public class CategoryCommand extends Command<Clip_v1_0_get_category_list> {

    public CategoryCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Clip_v1_0_get_category_list doInBackground(Bundle args) throws Exception {
        Clip_v1_0_get_category_list result = new ClipDaoImpl().getCategoryList();
        return result;
    }
}
