/*
 * Loads a page of favorite programs from LiveDaoImpl, with getBundle supplying page and size under
 * private keys.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Live_v1_0_get_favorite_list;

public class FavoriteProgramCommand extends Command<Live_v1_0_get_favorite_list> {
    private static final String PARAM_SIZE = "size";
    private static final String PARAM_PAGE = "page";

    public FavoriteProgramCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Live_v1_0_get_favorite_list doInBackground(Bundle args) throws Exception {
        // getFavoriteProgramList takes page before size, the reverse of getFavoriteList in
        // FavoriteListCommand; absent keys mean page 1 and size 10.
        return new LiveDaoImpl().getFavoriteProgramList(args.getInt(PARAM_PAGE, 1), args.getInt(PARAM_SIZE, 10));
    }

    /**
     * Fixes size at 10, so getBundle(3) yields page 3 with ten items.
     */
    public static Bundle getBundle(int page) {
        return getBundle(page, 10);
    }

    public static Bundle getBundle(int page, int size) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_PAGE, page);
        bundle.putInt(PARAM_SIZE, size);

        return bundle;
    }
}
