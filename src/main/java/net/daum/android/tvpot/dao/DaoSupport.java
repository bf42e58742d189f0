/*
 * Base class for DAOs that sends HTTP GET and POST requests through WebClient. Each request
 * carries login cookies, 5-second timeouts and a per-path key header, and the UTF-8 response body
 * is decoded into a model class with Gson. The JSON helpers delegate to requestGet or requestPost,
 * which create a fresh client on each call, so no connection state is shared between calls. The
 * host getters return a development host only in debug builds where the dev-host preference is
 * set.
 */
package net.daum.android.tvpot.dao;

import android.net.Uri;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.preference.PreferenceManager;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.mf.common.net.WebClient;
import net.daum.mf.login.util.LoginCookieUtils;

import org.apache.http.NameValuePair;

public abstract class DaoSupport {
    public static final String HEADER_API_LIVE_KEY = "x-live-apikey";

    private static final int CONNECTION_TIMEOUT = 5000;
    private static final int SOCKET_TIMEOUT = 5000;
    public static final String TVPOT_API_KEY = "X-Tvpot-Api-Key";

    /**
     * Defaults to LOWER_CASE_WITH_UNDERSCORES, so a JSON key such as clip_id fills a Java field
     * named clipId.
     */
    protected <T> T requestGetForJson(final String url, final Class<T> classOfT) throws Exception {
        return requestGetForJson(url, classOfT, FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    }

    protected <T> T requestGetForJson(final String url, final Class<T> classOfT, final FieldNamingPolicy policy)  throws Exception {
        String contents = requestGet(url);
        return stringToObject(contents, classOfT, policy);
    }

    /**
     * A null policy leaves Gson's default naming, which matches JSON keys to field names
     * unchanged.
     */
    protected <T> T stringToObject(final String contents, Class<T> classOfT, final FieldNamingPolicy policy) throws Exception {
        GsonBuilder builder = new GsonBuilder();
        if (policy != null) {
            builder.setFieldNamingPolicy(policy);
        }
        Gson gson = builder.create();
        return gson.fromJson(contents, classOfT);
    }

    protected String requestGet(final String url) throws Exception {
        WebClient client = new WebClient();
        // Login cookies are read at the start of each call and sent with the request.
        String cookies = LoginCookieUtils.getLoginCookies();
        client.setConnectionTimeout(CONNECTION_TIMEOUT);
        client.setSocketTimeout(SOCKET_TIMEOUT);

        // Only URLs containing this path get the extra live API key header, whereas the key header
        // below is added to every GET.
        if(url.contains("gls-svc-users/v1/dakao/user_internal")) {
            client.addHeader(HEADER_API_LIVE_KEY, "YOUR_LIVE_API_KEY");
        }
        // The header value is derived from the URL path and the current time in milliseconds.
        client.addHeader(TVPOT_API_KEY, getEncKey(url));
        client.requestGetWithCookie(url, cookies);

        // The body is decoded as UTF-8 before any Gson parsing.
        String contents = client.getContentString("UTF-8");
        return contents;
    }

    protected <T> T requestPostForJson(final String url, final List<NameValuePair> params, final Class<T> classOfT) throws Exception {
        return requestPostForJson(url, params, classOfT, FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
    }

    protected <T> T requestPostForJson(final String url, final List<NameValuePair> params, final Class<T> classOfT, final FieldNamingPolicy policy) throws Exception {
        String contents = requestPost(url, params);
        // Builds its own Gson rather than calling stringToObject, applying the given policy
        // directly.
        Gson gson = new GsonBuilder().setFieldNamingPolicy(policy).create();

        return gson.fromJson(contents, classOfT);
    }

    protected String requestPost(final String url, final List<NameValuePair> params) throws Exception {
        String cookies = LoginCookieUtils.getLoginCookies();
        WebClient client = new WebClient();
        client.setConnectionTimeout(CONNECTION_TIMEOUT);
        client.setSocketTimeout(SOCKET_TIMEOUT);
        // Declares a UTF-8 form-encoded body, which is how params is sent.
        client.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        client.addHeader(TVPOT_API_KEY, getEncKey(url));
        client.requestPost(url, params, cookies);
        String contents = client.getContentString("UTF-8");

        return contents;
    }

    protected String getEncKey(final String url) throws Exception {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        return TvpotApplication.getInstance().getEncKey(path, System.currentTimeMillis());
    }

    /**
     * Returns the production host unless this is a debug build with the dev-host preference on. In
     * that case a non-blank custom host wins; otherwise the default dev host is used.
     */
    public String getTvpotHost() {
        try {
            if (TvpotApplication.isDebug() && PreferenceManager.isDevHost()) {
                String inputDevHost = PreferenceManager.getInputDevHost();
                if (StringUtils.isNotBlank(inputDevHost)) {
                    return inputDevHost;
                } else {
                    return "dev.video.example";
                }
            }
        } catch (Exception ignoreException) {
            // The exception is logged and swallowed, so the method still returns the production
            // host.
            TvpotLog.print(ignoreException);
        }

        return "video.example";
    }

    public String getTvpotLiveHost() {
        try {
            if (TvpotApplication.isDebug() && PreferenceManager.isDevHost()) {
                String inputDevHost = PreferenceManager.getInputDevHost();
                if (StringUtils.isNotBlank(inputDevHost)) {
                    return inputDevHost;
                } else {
                    return "dev.video.example";
                }
            }
        } catch (Exception ignoreException) {
            TvpotLog.print(ignoreException);
        }

        return "live.video.example";
    }

    /**
     * Same selection as getTvpotLiveHost, except that the default dev host differs.
     */
    public String getTvpotNextLiveHost() {
        try {
            if (TvpotApplication.isDebug() && PreferenceManager.isDevHost()) {
                String inputDevHost = PreferenceManager.getInputDevHost();
                if (StringUtils.isNotBlank(inputDevHost)) {
                    return inputDevHost;
                } else {
                    return "live.dev.video.example";
                }
            }
        } catch (Exception ignoreException) {
            TvpotLog.print(ignoreException);
        }

        return "live.video.example";
    }

}
