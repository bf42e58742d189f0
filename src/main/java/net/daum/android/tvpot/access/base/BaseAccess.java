/*
 * Provides the shared request plumbing for the access classes. Each GET goes through Ion with a
 * cookie header joining the tiara and login cookies and an API key header derived from the URL
 * path, and its result goes to the caller's AccessCallback. The three request methods differ only
 * in how the body is parsed: as a string, an XML document or a JSON model class. getTvpotHost
 * picks the host that subclasses put into their URLs.
 */
package net.daum.android.tvpot.access.base;

import android.content.Context;
import android.net.Uri;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.access.callbacks.AccessCallback;
import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.utils.PlayerLog;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.mf.login.util.LoginCookieUtils;

import org.w3c.dom.Document;

public class BaseAccess {

    public static final String HEADER_COOKIE = "Cookie";
    public static final String HEADER_TVPOT_API_KEY = "X-Tvpot-Api-Key";

    protected static void requestGet(Context context, String url, AccessCallback<String> callback)
            throws Exception {
        // Requests are tagged with the callback's group so they can be cancelled together through
        // Ion; when the callback has none, a new Object gives this request a group of its own.
        Object group = callback.getRequestGroup() != null ? callback.getRequestGroup() : new Object();
        ((Builders.Any.B) Ion.with(context)
                .load(url))
                .setHeader(HEADER_COOKIE, getLoginAndTiaraCookie())
                .setHeader(HEADER_TVPOT_API_KEY, getEncKey(url))
                .group(group)
                .asString().setCallback(callback);
    }

    protected static void requestGetForXml(Context context, String url,
            AccessCallback<Document> callback) throws Exception {
        PlayerLog.d("TvpotPlayer", url);
        Object group = callback.getRequestGroup() != null ? callback.getRequestGroup() : new Object();
        ((Builders.Any.B) Ion.with(context)
                .load(url))
                .setHeader(HEADER_COOKIE, getLoginAndTiaraCookie())
                .setHeader(HEADER_TVPOT_API_KEY, getEncKey(url))
                .group(group)
                .asDocument().setCallback(callback);
    }

    protected static <T> void requestGetForJson(Context context, String url, Class<T> classOfT,
            AccessCallback<T> callback) throws Exception {
        PlayerLog.d("TvpotPlayer", url);
        Object group = callback.getRequestGroup() != null ? callback.getRequestGroup() : new Object();
        ((Builders.Any.B) Ion.with(context)
                .load(url))
                .setHeader(HEADER_COOKIE, getLoginAndTiaraCookie())
                .setHeader(HEADER_TVPOT_API_KEY, getEncKey(url))
                .group(group)
                .as(classOfT).setCallback(callback);
    }

    /**
     * Only the URL path, without host or query, keys the encryption, combined with the current
     * time in milliseconds. For example, a search_pot URL ending in ?q=x uses just its
     * /api/apps/search/v1_0/search_pot.json path. A blank URL yields an empty key.
     */
    protected static String getEncKey(String url) throws Exception {
        String encKey = "";
        if (StringUtils.isNotBlank(url)) {
            Uri uri = Uri.parse(url);
            String path = uri.getPath();
            encKey = PlayerManager.getInstance().getEncKey(path, System.currentTimeMillis());
        }
        return encKey;
    }

    /**
     * Joins the tiara and login cookies with "; " when both are present, so tiara "a=1" and login
     * "b=2" give "a=1; b=2". If only one is non-blank it is used alone, and if neither is, the
     * header value is empty.
     */
    protected static String getLoginAndTiaraCookie() throws Exception {
        String cookie = "";
        String tiara = PlayerManager.getInstance().getTiaraCookies();
        String login = LoginCookieUtils.getLoginCookies();
        if (StringUtils.isNotBlank(tiara)) {
            cookie = tiara;
        }
        if (StringUtils.isNotBlank(login)) {
            if (StringUtils.isNotBlank(cookie)) {
                cookie += "; ";
            }
            cookie += login;
        }
        return cookie;
    }

    /**
     * The dev host is chosen only when isDebug returns true and the dev-host preference is set,
     * and a non-blank custom host from preferences overrides the default dev host. Any exception
     * while reading the preferences is logged and falls through to the production host.
     */
    protected static String getTvpotHost() {
        try {

            if (TvpotApplication.isDebug() && PreferenceManager.isDevHost()) {
                String input = PreferenceManager.getInputDevHost();
                if (StringUtils.isNotBlank(input)) {
                    return input;
                }
                return "dev.tvpot.daum.net";
            }
        } catch (Exception ignore) {
            TvpotLog.print(ignore);
        }

        return "tvpot.daum.net";
    }

}
