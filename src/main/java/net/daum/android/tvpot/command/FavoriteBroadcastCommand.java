/*
 * Loads one page of favourite broadcasts through LiveDaoImpl. The page size, page number and an
 * off-air flag are passed in a Bundle under private keys that only getBundle writes.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_favorite_broadcast_list;

/**
 * 관심방송 목록
 */
public class FavoriteBroadcastCommand extends Command<Next_Live_v1_0_get_favorite_broadcast_list> {

    private static final String PARAM_SIZE = "size";

    private static final String PARAM_PAGE = "page";

    private static final String PARAM_INCLUDE_OFF_AIR = "includeOffAir";

    public FavoriteBroadcastCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Next_Live_v1_0_get_favorite_broadcast_list doInBackground(Bundle args) throws Exception {
        // Missing entries fall back to size 10, page 1 and includeOffAir false, so an empty Bundle
        // asks for page 1 with 10 items.
        int pageSize = args.getInt(PARAM_SIZE, 10);
        int pageNum = args.getInt(PARAM_PAGE, 1);
        boolean includeOffAir = args.getBoolean(PARAM_INCLUDE_OFF_AIR, false);
        LiveDaoImpl dao = new LiveDaoImpl();

        return dao.getFavoriteBroadcastList(pageSize, pageNum, includeOffAir);
    }

    /**
     * The arguments come in the order size, page, flag, which matches the order of the DAO call in
     * doInBackground.
     */
    public static Bundle getBundle(int size, int page, boolean includeOffAir) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_PAGE, page);
        bundle.putInt(PARAM_SIZE, size);
        bundle.putBoolean(PARAM_INCLUDE_OFF_AIR, includeOffAir);

        return bundle;
    }
}
