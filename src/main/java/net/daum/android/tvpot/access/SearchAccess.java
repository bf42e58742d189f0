/*
 * Builds the search request URLs for clips, pots, live streams, playlists and themes. Each URL is
 * passed to the inherited requestGetForJson, which sends it with the shared headers and gives the
 * parsed model to the callback. Every method encodes its string parameters with Uri.encode and
 * puts the page number in the query. Optional flags are appended only when they are true.
 */
package net.daum.android.tvpot.access;

import android.content.Context;
import android.net.Uri;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.access.base.BaseAccess;
import net.daum.android.tvpot.access.callbacks.AccessCallback;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_clip_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_live_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_playlist_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_pot_list;
import net.daum.android.tvpot.model.api.tvpot.apps.Search_v1_0_get_theme_list;
import net.daum.android.tvpot.utils.TvpotLog;

public class SearchAccess extends BaseAccess {

    /**
     * A non-blank owner sends the request to the pot-scoped endpoint and adds ownerid; otherwise
     * the general search endpoint is used. For example, owner "abc", hd true, isManaged false and
     * page 2 give a pot URL ending in &ownerid=abc&page=2&hd=true.
     */
    public static void getClipList(Context context, String query, String dateterm, String sort,
            boolean hd, boolean isManaged, String owner, int page,
            AccessCallback<Search_v1_0_get_clip_list> callback) throws Exception {
        String url = "";
        if (StringUtils.isNotBlank(owner)) {
            url = String
                    .format("http://%s/api/apps/pot/v1_0/search_clip.json?q=%s&sort=%s&dateterm=%s&ownerid=%s&page=%s",
                            getTvpotHost(), Uri.encode(query), Uri.encode(sort), Uri.encode(dateterm),
                            Uri.encode(owner), page);
        } else {
            url = String
                    .format("http://%s/api/apps/search/v1_0/search_clip.json?q=%s&sort=%s&dateterm=%s&page=%s",
                            getTvpotHost(), Uri.encode(query), Uri.encode(sort), Uri.encode(dateterm), page);
        }
        // A false flag is left out rather than sent, so when the parameter is present its value is
        // always true.
        if (hd) {
            url = url + "&hd=" + hd;
        }
        if (isManaged) {
            url = url + "&brand=" + isManaged;
        }
        TvpotLog.d("tvpot", "search clip list" + url);
        requestGetForJson(context, url, Search_v1_0_get_clip_list.class, callback);
    }

    /**
     * Same pattern as getClipList without the owner branch or the hd flag; isManaged adds
     * brand=true.
     */
    public static void getPotList(Context context, String query, String dateterm, String sort,
            boolean isManaged, int page, AccessCallback<Search_v1_0_get_pot_list> callback)
            throws Exception {
        String url = String
                .format("http://%s/api/apps/search/v1_0/search_pot.json?q=%s&sort=%s&dateterm=%s&page=%s",
                        getTvpotHost(), Uri.encode(query), Uri.encode(sort), Uri.encode(dateterm), page);
        if (isManaged) {
            url = url + "&brand=" + isManaged;
        }
        requestGetForJson(context, url, Search_v1_0_get_pot_list.class, callback);
    }

    public static void getLiveList(Context context, String query, String sort, boolean hd,
            boolean isManaged, int page, AccessCallback<Search_v1_0_get_live_list> callback)
            throws Exception {
        String url = String
                .format("http://%s/api/apps/search/v1_0/search_live.json?q=%s&sort=%s&page=%s",
                        getTvpotHost(), Uri.encode(query), Uri.encode(sort), page);
        if (hd) {
            url = url + "&hd=" + hd;
        }
        // Live search sends the managed flag under the name managed, not brand as the other
        // searches do.
        if (isManaged) {
            url = url + "&managed=" + isManaged;
        }
        requestGetForJson(context, url, Search_v1_0_get_live_list.class, callback);
    }

    public static void getPlaylistList(Context context, String query, String dateterm, String sort,
            boolean isManaged, int page,
            AccessCallback<Search_v1_0_get_playlist_list> callback) throws Exception {
        String url = String
                .format("http://%s/api/apps/search/v1_0/search_playlist.json?q=%s&sort=%s&dateterm=%s&page=%s",
                        getTvpotHost(), Uri.encode(query), Uri.encode(sort), Uri.encode(dateterm), page);
        if (isManaged) {
            url = url + "&brand=" + isManaged;
        }
        requestGetForJson(context, url, Search_v1_0_get_playlist_list.class, callback);
    }

    /**
     * Theme search takes only the query and the page; no optional flags are appended.
     */
    public static void getThemeList(Context context, String query, int page,
            AccessCallback<Search_v1_0_get_theme_list> callback) throws Exception {
        String url = String.format(
                "http://%s/api/apps/search/v1_0/search_theme.json?q=%s&page=%s",
                getTvpotHost(), Uri.encode(query), page);
        requestGetForJson(context, url, Search_v1_0_get_theme_list.class, callback);
    }

}
