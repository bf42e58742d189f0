/*
 * Fetches one page of the favorite list from LiveDaoImpl in the background. getBundle packs the
 * page size and number under private keys that only this class reads, so callers outside it depend
 * on getBundle or on the defaults.
 */
package net.daum.android.tvpot.command;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import net.daum.android.tvpot.command.base.Command;
import net.daum.android.tvpot.dao.impl.LiveDaoImpl;
import net.daum.android.tvpot.model.api.tvpot.apps.Next_Live_v1_0_get_favorite_list;

public class FavoriteListCommand extends Command<Next_Live_v1_0_get_favorite_list> {
    private static final String PARAM_SIZE = "size";
    private static final String PARAM_PAGE = "page";
    
    public FavoriteListCommand(FragmentActivity fActivity) {
        super(fActivity);
    }

    @Override
    public Next_Live_v1_0_get_favorite_list doInBackground(Bundle args) throws Exception {
        // Missing keys fall back to 10 items on page 1, so an empty Bundle requests the first ten
        // entries.
        int pageSize = args.getInt(PARAM_SIZE, 10);
        int pageNum = args.getInt(PARAM_PAGE, 1);
        
        LiveDaoImpl dao = new LiveDaoImpl();
        Next_Live_v1_0_get_favorite_list result = dao.getFavoriteList(pageSize, pageNum);
        return result;
    }
    
    public static Bundle getBundle(int size, int page) {
        Bundle args = new Bundle();
        // Put order does not matter because keys, not positions, carry the values, even though the
        // DAO takes size before page.
        args.putInt(PARAM_PAGE, page);
        args.putInt(PARAM_SIZE, size);
        
        return args;
    }
}
