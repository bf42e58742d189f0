/*
 * Sends HTTP GET and POST requests through Apache HttpClient, either blocking or on a new thread
 * per request. Every request ends up in the five-argument HttpSyncRequest, which builds a fresh
 * client with 5-second timeouts and, except for statistics URLs and JSON posts, adds a header
 * holding the current time encrypted with a key taken from the URL path. Async requests deliver
 * the response twice: once on the worker thread, then through a Handler on the thread that started
 * them. A static app version set by init is appended to the user agent, and AES instances are
 * cached per path.
 */
package net.daum.PotPlayer.util;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpClient {

    public interface IAsyncHttpResponseEvent {
        /**
         * WasCancel is true for the call made on the worker thread and false for the one made
         * through the Handler; Response is null when the request failed; ExtenData is the caller's
         * Param.
         */
        public abstract void OnAsyncHttpResponse(boolean WasCancel, HttpResponse Response, Object ExtenData);
    }

    public interface IAsyncTaskCancel {
        public abstract void CancelTask();

        /**
         * HttpAsyncRequestTask returns false here.
         */
        public abstract boolean IsHang();
    };

    private static class HttpAsyncRequestTask extends Thread implements IAsyncTaskCancel
    {
        private HttpResponse m_Response = null;
        /**
         * Set by CancelTask and checked before each listener call.
         */
        private boolean m_IsCanceled = false;
        private HttpAsyncRequestTaskHandler m_Handler;
        private String m_Url;
        private IAsyncHttpResponseEvent m_Event;
        private Object m_Param;
        private boolean m_WithCookie;
        private List<NameValuePair> m_PostData;
        private String m_ContentType;

        public HttpAsyncRequestTask(String url, IAsyncHttpResponseEvent Event, Object Param, boolean WithCookie, List<NameValuePair> PostData, String ContentType)
        {
            // A no-argument Handler binds to the calling thread's Looper, so HttpAsyncRequest must
            // be called on a thread that has one, otherwise this constructor throws.
            this.m_Handler = new HttpAsyncRequestTaskHandler(this);
            m_Url = url;
            m_Event = Event;
            m_Param = Param;
            m_WithCookie = WithCookie;
            m_PostData = PostData;
            m_ContentType = ContentType;
            m_IsCanceled = false;
        }

        public void run() {
            try {
                // m_Response is null on any failure, since HttpSyncRequest catches everything.
                m_Response = HttpSyncRequest(m_Url, m_WithCookie, m_PostData, m_ContentType, null);

                if (m_Event != null) {
                    if (!m_IsCanceled)
                        m_Event.OnAsyncHttpResponse(true, m_Response, m_Param);
                }
                if (m_Handler != null) {
                    // Posts the second delivery to the starting thread, where handleMessage reads
                    // m_Response and m_Param from this task.
                    m_Handler.sendMessage(m_Handler.obtainMessage());
                }
            }
            catch (Throwable ex) {
                // An exception from the worker-thread listener call is only logged, and the
                // Handler message is then not sent.
                Log.w("PotPlayer", String.format("AD LOG Error %s,%s", m_Url, ex.toString()));
            }
        }

        /**
         * Prevents listener calls that have not yet begun but does not abort the network request;
         * the worker runs on until HttpSyncRequest returns.
         */
        public void CancelTask() {
            m_IsCanceled = true;
            if (m_Handler != null) {
                // Detaching the owner turns an already queued message into a no-op.
                m_Handler.m_Owner = null;
            }
            m_Handler = null;
            m_Response = null;
        }

        public boolean IsHang() {
            return false;
        }

        private static class HttpAsyncRequestTaskHandler extends Handler {
            private HttpAsyncRequestTask m_Owner;
            private HttpAsyncRequestTaskHandler(HttpAsyncRequestTask Owner) {
                m_Owner = Owner;
            }

            @Override
            public void handleMessage(android.os.Message msg) {

                // m_Owner is null after CancelTask or after one delivery, so any later message
                // does nothing.
                if (m_Owner != null) {
                    if (m_Owner.m_Event != null) {
                        if (!m_Owner.m_IsCanceled)
                            m_Owner.m_Event.OnAsyncHttpResponse(false, m_Owner.m_Response, m_Owner.m_Param);
                    }
                    // Drops the task's listener, response and handler references after the single
                    // delivery so they can be collected.
                    m_Owner.m_Event = null;

                    m_Owner.m_Response = null;
                    m_Owner.m_Handler = null;
                    m_Owner = null;
                }
            }
        }
    }

    /**
     * Name of the request header that carries getEncKey's value.
     */
    private static String TVPOT_API_KEY = "X-Tvpot-Api-Key";

    /**
     * Appended to the user agent when non-null; stays null until init succeeds.
     */
    private static String mAppVer = null;

    /**
     * Path-to-AES cache, created lazily and touched only inside the synchronized getEncKey.
     */
    private static HashMap<String, AES> mAesMap;

    /**
     * Call before sending requests so the version appears in the user agent; a null app leaves it
     * unset.
     */
    public static void init(Application app) {
        if(app != null) {
            PackageInfo pInfo = null;
            try {
                pInfo = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            mAppVer = pInfo.versionName;
        }
    }

    public static String HttpResponse2String(HttpResponse Response) {
        return HttpResponse2String(Response, "UTF8");
    }

    /**
     * The entity is read before the status check, so a 404 body is still consumed yet null is
     * returned; only status 200 yields text, and a read failure also gives null.
     */
    public static String HttpResponse2String(HttpResponse Response, String CodePage) {
        String ret = null;
        if (Response != null) {
            StatusLine line = Response.getStatusLine();
            if (line != null) {
                HttpEntity entity = Response.getEntity();
                if (entity != null) {
                    try {
                        ret = EntityUtils.toString(entity, CodePage);
                    }
                    catch (Throwable ex) {
                        ret = null;
                    }
                }
                if (line.getStatusCode() != 200) ret = null;
            }
        }
        return ret;

    }

    /**
     * Case-insensitive equality: "HTTPS" matches "https"; null on either side gives false.
     */
    public static boolean CompareString(String aa, String bb) {
        if (aa == null || bb == null) return false;

        int nv = aa.compareToIgnoreCase(bb);

        if (nv == 0)
            return true;
        else
            return false;
    }

    /**
     * URL path로 만든 AES key로 현재 시각을 암호화한 헤더 값
     */
    public static synchronized String getEncKey(String url) throws Exception{

        Uri uri = Uri.parse(url);
        String path = uri.getPath();

        if(mAesMap == null) {
            mAesMap = new HashMap<String, AES>();
        }

        AES aes = mAesMap.get(path);
        String enc = null;

        if(aes == null) {
            try {
                aes = new AES(AES.getKey(path));
                mAesMap.put(path, aes);
            } catch (Exception e) {
                return enc;
            }
        }
        try {
            enc = aes.encode(System.currentTimeMillis());
        } catch (Exception e) {
            enc = null;
        }

        return enc;
    }

    /**
     * JSON bodies are sent without the encrypted header.
     */
    public static HttpResponse HttpSyncRequestJsonPost(String url, JSONObject jsonData) {
        return HttpSyncRequest(url, false, null, "application/json", jsonData);
    }

    public static HttpResponse HttpSyncRequest(String url, boolean WithCookie, List<NameValuePair> PostData, String ContentType, JSONObject jsonData) {
        try {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF8");
            HttpProtocolParams.setUseExpectContinue(params, true);
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);

            SchemeRegistry schReg = new SchemeRegistry();

            // Only the URL's own scheme is registered, on its default port; a URL shorter than
            // five characters throws here and ends in the null return below.
            if (CompareString(url.substring(0, 5).toLowerCase(Locale.getDefault()), "https"))
                schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            else schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            ClientConnectionManager mag = new ThreadSafeClientConnManager(params, schReg);
            DefaultHttpClient m_HttpClient = new DefaultHttpClient(mag, params);

            // Yields the platform agent plus " LivePlayer" and, after init, "_" and the version
            // name; without an http.agent property the client's default agent is kept.
            String useragent = System.getProperty("http.agent");
            if (useragent != null) {
                useragent += " " + "LivePlayer";
                if (mAppVer != null) {
                    useragent += String.format("_%s", mAppVer);
                }
                m_HttpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, useragent);
            }

            HttpResponse Response; HttpPost postrequest;


            // Form data takes precedence over jsonData; with neither, a GET is sent.
            if (PostData != null) {

                postrequest = new HttpPost(url);

                // Pairs are form-url-encoded as UTF-8; a given ContentType replaces the entity's
                // default type.
                UrlEncodedFormEntity Entity = new UrlEncodedFormEntity(PostData, "UTF-8");

                if (ContentType != null)
                    Entity.setContentType(ContentType);
                Entity.setContentEncoding("UTF-8");

                postrequest.setEntity(Entity);

                // Any URL not starting with this exact prefix gets the header, so an https
                // statistics URL or one in different case gets it too.
                if(!url.startsWith("http://statistics.")) {
                    postrequest.addHeader(TVPOT_API_KEY, getEncKey(url));
                }

                Response = m_HttpClient.execute(postrequest);

                return Response;
            }
            else if (jsonData != null) {
                postrequest = new HttpPost(url);
                JSONEntity entity = new JSONEntity(jsonData);
                postrequest.setEntity(entity);
                Response = m_HttpClient.execute(postrequest);
                return Response;
            }
            else {
                HttpGet request = new HttpGet(url);

                // On a GET the content type is sent only as a plain header.
                if (ContentType != null)
                    request.addHeader("Content-Type", ContentType);

                if(!url.startsWith("http://statistics.")) {
                    request.addHeader(TVPOT_API_KEY, getEncKey(url));
                }

                Response = m_HttpClient.execute(request);

                return Response;
            }
        }

        catch (Throwable ex) {
            Log.w("PotPlayer", String.format("HttpSyncRequest Exception: %s", ex.toString()));
            return null;
        }
    }

    /**
     * Passes no ContentType or JSON, so this sends a form POST when PostData is non-null and a GET
     * otherwise.
     */
    public static HttpResponse HttpSyncRequest(String url, boolean WithCookie, List<NameValuePair> PostData) {
        return HttpSyncRequest(url, WithCookie, PostData, null, null);
    }

    public static HttpResponse HttpSyncRequest(String url, boolean WithCookie) {
        return HttpSyncRequest(url, WithCookie, null, null, null);
    }

    public static HttpResponse HttpSyncRequest(String url) {
        return HttpSyncRequest(url, false, null, null, null);
    }

    /**
     * Each call starts a new thread; the returned task cancels its callbacks but not the request
     * itself.
     */
    public static IAsyncTaskCancel HttpAsyncRequest(String url, IAsyncHttpResponseEvent Event, Object Param, boolean WithCookie, List<NameValuePair> PostData, String ContentType) {
        HttpAsyncRequestTask Task = new HttpAsyncRequestTask(url, Event, Param, WithCookie, PostData, ContentType);

        Task.start();

        return Task;
    }

    public static IAsyncTaskCancel HttpAsyncRequest(String url, IAsyncHttpResponseEvent Event, Object Param, boolean WithCookie, List<NameValuePair> PostData) {

        HttpAsyncRequestTask Task = new HttpAsyncRequestTask(url, Event, Param, WithCookie, PostData, null);

        Task.start();

        return Task;
    }

    public static IAsyncTaskCancel HttpAsyncRequest(String url, IAsyncHttpResponseEvent Event, Object Param, boolean WithCookie) {
        HttpAsyncRequestTask Task = new HttpAsyncRequestTask(url, Event, Param, WithCookie, null, null);

        Task.start();

        return Task;
    }

    public static IAsyncTaskCancel HttpAsyncRequest(String url, IAsyncHttpResponseEvent Event, Object Param) {

        HttpAsyncRequestTask Task = new HttpAsyncRequestTask(url, Event, Param, false, null, null);

        Task.start();

        return Task;
    }

    public static IAsyncTaskCancel HttpAsyncRequest(String url, IAsyncHttpResponseEvent Event) {

        HttpAsyncRequestTask Task = new HttpAsyncRequestTask(url, Event, null, false, null, null);

        Task.start();

        return Task;
    }

    /**
     * Wraps cmd in an AsyncHttpParam that reaches the listener as ExtenData; its Arg stays null.
     */
    public static IAsyncTaskCancel HttpAsyncRequest(String url, IAsyncHttpResponseEvent event, int cmd, boolean withCookie){
        AsyncHttpParam FinalParam = new AsyncHttpParam();
        FinalParam.Cmd = cmd;

        HttpAsyncRequestTask Task = new HttpAsyncRequestTask(url, event, FinalParam, withCookie, null, null);

        Task.start();
        return Task;
    }

    /**
     * Carrier for a command code and an optional argument passed through an async request.
     */
    public static class AsyncHttpParam {
        public int Cmd;
        public String Arg;
    }

}
