/*
 * Sends JSON-RPC 2.0 requests and notifications as HTTP POST bodies to one configurable server URL
 * and turns replies back into plain Java values. A call or notify builds the request text with
 * getCallRequestData, which converts arguments through makeJson. It then sends that text with
 * sendHttp and checks the reply with getCallResponseData, which converts results through
 * unmakeJson. Request ids come from a static counter shared by every instance. Each instance
 * reuses one HTTP client and one response holder for all its calls. An optional static debug hook
 * sees every JSON text sent and received.
 */
package com.galtenex.msp.rpc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client-side application connecting to a remote server through a JSON-RPC/HTTP-POST connection.
 */
public class RpcHttpJson {
    /**
     * Sent as both the Accept and the Content-Type header of every request.
     */
    private static final String CONTENT_TYPE = "application/json-rpc";
    /**
     * A request with this id is written without an "id" member. A reply to it that is parsed must
     * still carry -1 as its id.
     */
    protected static final int ID_NOTIFICATION = -1;
    protected static final String JSON_RPC_VERSION = "2.0";

    /**
     * Timeout value meaning no time-out.
     */
    public static final int NO_TIMEOUT = 0;

    /**
     * Static, so one hook receives traffic from every instance; null turns the debug output off.
     */
    public static IDebugInternal debug_internal;

    /**
     * Static and shared by all instances, so ids are unique across clients only as long as the
     * counter keeps increasing.
     */
    static int next_rid = 0;

    protected volatile URL url;
    protected volatile URLConnection url_connection;
    protected IConnectionStatusNotify connection_notify = null;
    protected int read_timeout = NO_TIMEOUT;
    protected int connect_timeout = NO_TIMEOUT;

    private boolean connection_closed = true;
    /**
     * Created once and reused for every request on this instance.
     */
    private final EwHttpClient ew_http_client = new EwHttpClient();
    private final EwHttpResponse ew_http_response = new EwHttpResponse();

    /**
     * Receives the raw JSON text of each request before it is sent and of each reply after it
     * arrives, plus free-form messages.
     */
    public interface IDebugInternal {

        void internalJsonReceive(String data);

        void internalJsonSend(String data);

        void internalMessage(String msg);

    }

    /**
     * A notification answered with the expected 204 has no body and returns null. Any other reply
     * body is parsed, and its "id" must equal the id that was sent (-1 for notifications). When
     * the HTTP status differs from the expected one, a JSON-RPC error in the body is still
     * reported as RpcRemoteException. Any protocol error is rethrown as a connection error that
     * carries the HTTP status line and body.
     */
    private Object call(boolean notification, String method, Object... params) throws RpcCallException, RpcRemoteException {
        int remote_id;
        if (notification) {
            remote_id = ID_NOTIFICATION;
        } else {
            remote_id = createRequestId();
        }
        String json_data = getCallRequestData(remote_id, method, params);
        internalJsonSend(json_data);
        // The notification flag sets the expected status: 204 for notifications, 200 for calls.
        HttpResponse response = sendHttp(notification, json_data, CONTENT_TYPE);

        internalJsonReceive(response.content);
        if (notification && response.as_expected) {
            return null;
        }
        try {
            // An unexpected status passes is_error as true, so the body must then hold a JSON-RPC
            // error object. A normal result in that case becomes a protocol error.
            return getCallResponseData(remote_id, response.content, !response.as_expected);
        } catch (RpcCallException e) {
            // Only when the status was unexpected. Example: a 500 reply with an HTML body fails to
            // parse, which is a PROTOCOL_ERROR. It is rethrown as CONNECTION_ERROR whose text
            // starts "Request failed: HTTP 500". With the expected status, protocol errors
            // propagate unchanged.
            if ((e.getErrorType() == ERpcCallErrorType.PROTOCOL_ERROR) && !response.as_expected) {
                throw new RpcCallException(ERpcCallErrorType.CONNECTION_ERROR, "Request failed: " + response.getHttpMessage());
            }
            throw e;
        }
    }

    /**
     * The force flag is not consulted. Only the URLConnection stored by getConnection is
     * disconnected and cleared; the reused HTTP client is left as is.
     */
    private void closeConnection(boolean force) {
        if (url_connection != null) {
            ((HttpURLConnection) url_connection).disconnect();
            url_connection = null;
        }
    }

    /**
     * Post-increment, so the first id handed out is 0, then 1, and so on.
     */
    static int createRequestId() {
        return next_rid++;
    }

    /**
     * The varargs array always goes through makeJson as an Object[], so "params" is a JSON array.
     * Example: id 3, method "ping" and no arguments give the members jsonrpc "2.0", method "ping",
     * params [] and id 3. The JSON library does not fix the order of the members.
     */
    protected static String getCallRequestData(int remote_id, String method, Object... params) throws RpcCallException {
        try {
            JSONObject json_call = new JSONObject();
            json_call.put("jsonrpc", JSON_RPC_VERSION);
            json_call.put("method", method);
            json_call.put("params", makeJson(params));
            if (remote_id != ID_NOTIFICATION) {
                json_call.put("id", remote_id);
            }
            return json_call.toString();
        } catch (JSONException e) {
            // Failures inside the JSON library while building the request are reported as
            // PROTOCOL_ERROR, the same type makeJson uses for an unsupported argument.
            final RpcCallException ex = new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid call arguments", e);
            throw ex;
        }
    }

    /**
     * The checks run in a fixed order: version, id, error object, is_error, then result. A missing
     * "jsonrpc" or "id" member makes the getters throw JSONException. That exception ends up as
     * the generic "Invalid server response data format" error. Example: a reply with version
     * "2.0", id 3 and an error with code -32601 throws RpcRemoteException(-32601, message) when 3
     * was sent.
     */
    protected static Object getCallResponseData(int remote_id, String result_string, boolean is_error) throws RpcCallException, RpcRemoteException {
        try {
            JSONObject data = new JSONObject(result_string);
            if (!data.getString("jsonrpc").equals(JSON_RPC_VERSION)) {
                throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid JSON version");
            }
            if (data.getInt("id") != remote_id) {
                throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid response identifier");
            }
            // isNull is true both when the member is absent and when it is JSON null, so "error":
            // null counts as no error.
            if (!data.isNull("error")) {
                JSONObject error = data.getJSONObject("error");
                int code = error.getInt("code");
                String message = error.getString("message");
                throw new RpcRemoteException(code, message);
            }
            if (is_error) {
                throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Error expected");
            }
            // An absent or null result yields a Java null, the same as a call with no return
            // value.
            if (!data.isNull("result")) {
                return unmakeJson(data.get("result"));
            }
            return null;
        } catch (JSONException e) {
            throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid server response data format", e);
        }
    }

    private static void internalJsonReceive(String data) {
        if (debug_internal != null) {
            debug_internal.internalJsonReceive(data);
        }
    }

    private static void internalJsonSend(String data) {
        if (debug_internal != null) {
            debug_internal.internalJsonSend(data);
        }
    }

    static void internalMessage(String data) {
        if (debug_internal != null) {
            debug_internal.internalMessage(data);
        }
    }

    /**
     * Converts arguments recursively. Values the JSON library already handles pass through
     * unchanged. Byte becomes an int, Character becomes a one-letter String, and Map keys become
     * strings via String.valueOf. Object[] (and so any array of objects) and byte[] become JSON
     * arrays. Example: byte[]{1, -2} becomes [1,-2]. Any other type, such as Float, Short, a List
     * or an int[], is rejected with PROTOCOL_ERROR.
     */
    protected static Object makeJson(Object obj) throws RpcCallException, JSONException {
        if ((obj == null) || (obj instanceof JSONObject) || (obj instanceof JSONArray) || (obj instanceof String) || (obj instanceof Boolean) || (obj instanceof Integer) || (obj instanceof Long) || (obj instanceof Double)) {
            return obj;
        } else if (obj instanceof Byte) {
            return ((Byte) obj).intValue();
        } else if (obj instanceof Character) {
            return ((Character) obj).toString();
        } else if (obj instanceof Map<?, ?>) {
            Map<?, ?> map = (Map<?, ?>) obj;
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                json.put(String.valueOf(entry.getKey()), makeJson(entry.getValue()));
            }
            return json;
        } else if (obj instanceof Object[]) {
            Object[] array = (Object[]) obj;
            JSONArray json = new JSONArray();
            for (Object item : array) {
                json.put(makeJson(item));
            }
            return json;
        } else if (obj instanceof byte[]) {
            byte[] array = (byte[]) obj;
            JSONArray json = new JSONArray();
            for (byte item : array) {
                json.put(makeJson(item));
            }
            return json;
        } else {
            throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid call argument type");
        }
    }

    /**
     * Converts a parsed value back into plain Java types. A JSON array becomes an Object[] and a
     * JSON object becomes a HashMap, both converted recursively, while the JSON null marker
     * becomes null. Example: [1,{"a":null}] becomes an Object[] holding 1 and a map with "a"
     * mapped to null. Any other value type is rejected with PROTOCOL_ERROR.
     */
    protected static Object unmakeJson(Object obj) throws RpcCallException, JSONException {
        if ((obj == null) || (obj instanceof Map) || (obj instanceof Object[]) || (obj instanceof String) || (obj instanceof Boolean) || (obj instanceof Integer) || (obj instanceof Long) || (obj instanceof Double)) {
            return obj;
        } else if (obj == JSONObject.NULL) {
            return null;
        } else if (obj instanceof JSONArray) {
            JSONArray json = (JSONArray) obj;
            Object[] res = new Object[json.length()];
            for (int i = 0; i < res.length; i++) {
                res[i] = unmakeJson(json.opt(i));
            }
            return res;
        } else if (obj instanceof JSONObject) {
            JSONObject json = (JSONObject) obj;
            @SuppressWarnings("unchecked")
            Map<String, Object> res = new HashMap<String, Object>();
            @SuppressWarnings("unchecked")
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                res.put(name, unmakeJson(json.opt(name)));
            }
            return res;
        } else {
            throw new RpcCallException(ERpcCallErrorType.PROTOCOL_ERROR, "Invalid reponse result type");
        }
    }

    public Object call(String method, Object... params) throws RpcCallException, RpcRemoteException {
        return call(false, method, params);
    }

    protected void closeConnection() {
        closeConnection(false);
    }

    /**
     * Stores the new connection so closeConnection can disconnect it later. URL.openConnection
     * only creates the connection object; it does not contact the server yet.
     */
    protected URLConnection getConnection() throws IOException, RpcCallException, RpcRemoteException {
        url_connection = url.openConnection();
        return url_connection;
    }

    /**
     * Tries getHeaderField first. If that gives null, it looks the name up in the header map, then
     * scans the entries. The scan also matches a null name against a null key, which
     * HttpURLConnection uses for the status line. All values are joined with single spaces and
     * null values are skipped. Example: values "a" and "b" give "a b". No match gives null, and an
     * empty value list gives "".
     */
    protected String getResponseHeaderField(HttpURLConnection connection, String name) {
        String value = connection.getHeaderField(name);
        if (value == null) {
            @SuppressWarnings("unchecked")
            Map<String, List<String>> map = connection.getHeaderFields();
            List<String> list = map.get(name);
            if (list == null) {
                for (Map.Entry<String, List<String>> entry : map.entrySet()) {
                    String key = entry.getKey();
                    if ((key == name) || ((name != null) && (name.equals(key)))) {
                        list = entry.getValue();
                        break;
                    }
                }
            }
            if (list != null) {
                StringBuilder sb = new StringBuilder();
                for (String item : list) {
                    if (item != null) {
                        if (sb.length() > 0) {
                            sb.append(' ');
                        }
                        sb.append(item);
                    }
                }
                value = sb.toString();
            }
        }
        return value;
    }

    /**
     * Retrieves the server URL.
     *
     * @return the server URL, or <code>null</code> if not set
     */
    public URL getServerUrl() {
        return url;
    }

    /**
     * Reports the reused HTTP client's state rather than the URLConnection used by getConnection.
     */
    public boolean isClosed() {
        if (ew_http_client == null) {
            return connection_closed;
        }
        return !ew_http_client.isConnectionOpened();
    }

    /**
     * Remote call with no return result.
     *
     * @param method	The name of the remote method to be called.
     * @param params	The optional input parameter values list.
     *
     * @throws RpcCallException A {@linkplain RpcCallException} is thrown for a call error.
     * @throws RpcRemoteException A {@linkplain RpcRemoteException} is thrown for an error reported by the server.
     */
    public void notify(String method, Object... params) throws RpcCallException, RpcRemoteException {
        call(true, method, params);
    }

    /**
     * Overridable hook; by default every request goes through the reused HTTP client.
     */
    protected HttpResponse sendHttp(boolean no_reply, String message, String content_type) throws RpcCallException, RpcRemoteException {
        return sendHttpClient(no_reply, message, content_type);
    }

    /**
     * A missing URL fails with CONFIGURATION_ERROR before anything is sent. A write failure
     * becomes CONNECTION_ERROR carrying the I/O message. A status the response holder does not
     * accept, and any read failure, become CONNECTION_ERROR "Server response error".
     */
    protected HttpResponse sendHttpClient(boolean no_reply, String message, String content_type) throws RpcCallException, RpcRemoteException {
        if (url == null) {
            throw new RpcCallException(ERpcCallErrorType.CONFIGURATION_ERROR, "No server URL specified");
        }

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Accept", content_type);
        headers.put("Content-Type", content_type);

        // Encoding here and decoding at the read both use UTF-8.
        final byte[] body = message.getBytes(Charset.forName("UTF-8"));

        try {
            ew_http_client.open(url, body, headers);
        } catch (IOException e) {
            throw new RpcCallException(ERpcCallErrorType.CONNECTION_ERROR, "Communication error with MSP, cannot write data: " + e.getMessage(), e);
        }
        try {
            ew_http_client.readResponse(ew_http_response);
            // readResponse returns null for a rejected status, so the stream is taken from the
            // response and closed below in every case.
            final InputStream is = ew_http_response.in;
            int code = ew_http_response.code;
            try {
                if (!ew_http_response.isOk()) {
                    throw new IOException(code + " " + ew_http_response.message);
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] data = new byte[1024];
                int bytes_read;
                // Reads in 1024-byte chunks until read stops returning data. Example: a 2500-byte
                // body arrives as 1024, 1024 and 452 bytes, then -1 ends the loop.
                while ((bytes_read = is.read(data)) > 0) {
                    baos.write(data, 0, bytes_read);
                }
                String res = new String(baos.toByteArray(), Charset.forName("UTF-8"));
                HttpResponse response = new HttpResponse();
                // Example: a notification answered with 200 and a body gives as_expected false.
                // call then parses that body as an error reply.
                int expected_code = no_reply ? HttpURLConnection.HTTP_NO_CONTENT : HttpURLConnection.HTTP_OK;
                response.content = res;
                response.as_expected = (code == expected_code);
                response.http_status = code;
                response.http_message = ew_http_response.message;
                return response;
            } finally {
                is.close();
            }
        } catch (IOException e) {
            throw new RpcCallException(ERpcCallErrorType.CONNECTION_ERROR, "Server response error", e);
        }
    }

    /**
     * Changes the client side connection timeout value.
     *
     * @param timeout The timeout in milliseconds or {@linkplain #NO_TIMEOUT} (default) for no time-out.
     */
    public void setConnectTimeout(int timeout) {
        this.connect_timeout = timeout;
    }

    public void setConnectionStatusNotify(IConnectionStatusNotify receiver) {
        connection_notify = receiver;
    }

    /**
     * Changes the client side read time-out value.
     *
     * @param timeout The time-out in milliseconds or {@linkplain #NO_TIMEOUT} (default) for no time-out.
     */
    public void setReadTimeout(int timeout) {
        // Also forwarded at once to the client, so it applies to the next response read.
        this.read_timeout = timeout;
        if (ew_http_client != null) {
            ew_http_client.setReadTimeout(timeout);
        }
    }

    /**
     * Changes the JSON-RPC/HTTP-POST server URL.
     * Closes any live connection when the URL is modified.
     *
     * @param url_value the server URL
     *
     * @return <code>false</code> if the URL is unchanged, <code>true</code> otherwise.
     */
    public boolean setServer(URL url_value) {
        // While no URL is set, any value counts as a change, null included: setServer(null) on a
        // fresh instance returns true and leaves url null. An equal URL returns false and keeps
        // the current connection. Only a real change disconnects it.
        boolean modified = true;
        if ((url == null) || !url.equals(url_value)) {
            closeConnection(true);
            url = url_value;
        } else {
            modified = false;
        }
        return modified;
    }

    /**
     * Carries the decoded body, whether the status matched the expected one, and the status code
     * and reason text for error messages.
     */
    static class HttpResponse {
        String content;
        boolean as_expected;
        int http_status;
        String http_message;

        /**
         * Example: status 500, reason "Internal Server Error" and body "oops" give the text "HTTP
         * 500 Internal Server Error" followed by a line break and "oops".
         */
        public String getHttpMessage() {
            return "HTTP " + http_status + " " + http_message + "\n" + content;
        }
    }

}
