/**
 * Stands in for the maker's HTTP client library class of the same name: one request at a time over
 * HttpURLConnection, with the caller's headers, cookie string, user agent, keep-alive and timeouts.
 * A request returns false when the server can't be reached; the reply (status, headers, body) is
 * kept for the getters whatever its status.
 */
package net.daum.mf.common.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public class WebClient {
    private int connectionTimeout = 20000;
    private int socketTimeout = 20000;
    private boolean keepAlive = true;
    private final Map<String, List<String>> requestHeaders = new LinkedHashMap<String, List<String>>();

    private volatile HttpURLConnection connection;
    private int statusCode;
    private byte[] content;
    private final List<Header> responseHeaders = new ArrayList<Header>();

    public void setConnectionTimeout(int timeout) {
        connectionTimeout = timeout;
    }

    public void setSocketTimeout(int timeout) {
        socketTimeout = timeout;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public void setUserAgent(String userAgent) {
        setHeader("User-Agent", userAgent);
    }

    public void setHeader(String name, String value) {
        List<String> values = new ArrayList<String>();
        values.add(value);
        requestHeaders.put(name, values);
    }

    public void addHeader(String name, String value) {
        List<String> values = requestHeaders.get(name);
        if (values == null) {
            values = new ArrayList<String>();
            requestHeaders.put(name, values);
        }
        values.add(value);
    }

    public boolean requestGet(String url) {
        return requestGetWithCookie(url, null);
    }

    public boolean requestGetWithCookie(String url, String cookies) {
        try {
            return request("GET", url, null, cookies);
        } catch (IOException e) {
            return false;
        }
    }

    public boolean requestPost(String url, List<NameValuePair> params, String cookies) throws SSLException {
        try {
            return request("POST", url, params == null ? null : encode(params), cookies);
        } catch (SSLException e) {
            throw e;
        } catch (IOException e) {
            return false;
        }
    }

    /** Non-ASCII characters of the address go percent-encoded as UTF-8, as the platform's HTTP client sends them. */
    private static String ascii(String url) {
        try {
            return new java.net.URI(url).toASCIIString();
        } catch (java.net.URISyntaxException e) {
            return url;
        }
    }

    private boolean request(String method, String url, byte[] body, String cookies) throws IOException {
        statusCode = 0;
        content = null;
        responseHeaders.clear();
        HttpURLConnection conn = (HttpURLConnection) new URL(ascii(url)).openConnection();
        connection = conn;
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(connectionTimeout);
            conn.setReadTimeout(socketTimeout);
            conn.setInstanceFollowRedirects("GET".equals(method));
            conn.setUseCaches(false);
            for (Map.Entry<String, List<String>> entry : requestHeaders.entrySet()) {
                for (String value : entry.getValue()) {
                    conn.addRequestProperty(entry.getKey(), value);
                }
            }
            if (!keepAlive) {
                conn.setRequestProperty("Connection", "close");
            }
            if (cookies != null && cookies.length() > 0) {
                conn.setRequestProperty("Cookie", cookies);
            }
            if ("POST".equals(method)) {
                if (conn.getRequestProperty("Content-Type") == null) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
                }
                byte[] data = body == null ? new byte[0] : body;
                conn.setDoOutput(true);
                conn.setFixedLengthStreamingMode(data.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(data);
                } finally {
                    out.close();
                }
            }
            statusCode = conn.getResponseCode();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                for (String value : entry.getValue()) {
                    responseHeaders.add(new BasicHeader(entry.getKey(), value));
                }
            }
            InputStream in = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
            content = in == null ? new byte[0] : readAll(in);
            return true;
        } finally {
            conn.disconnect();
            connection = null;
        }
    }

    private static byte[] encode(List<NameValuePair> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
            if (pair.getValue() != null) {
                sb.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
            }
        }
        return sb.toString().getBytes("UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** The body of the last reply in the given encoding, or null when there was none. */
    public String getContentString(String encoding) {
        if (content == null) {
            return null;
        }
        try {
            return new String(content, encoding);
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    /** The headers of the last reply with the given name, case-insensitively; empty when none. */
    public Header[] getHeaders(String name) {
        List<Header> found = new ArrayList<Header>();
        for (Header header : responseHeaders) {
            if (header.getName().equalsIgnoreCase(name)) {
                found.add(header);
            }
        }
        return found.toArray(new Header[found.size()]);
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Stops the request in flight, if any. */
    public void cancel() {
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
