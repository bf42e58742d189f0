/**
 * Stand-in for the upload host (uploader.example) on https://127.0.0.3:443, speaking the two-request
 * protocol of the uploader library's stand-in (stubs/lib net.daum.mf.uploader):
 * <ol>
 * <li>{@link #PREPARE_PATH}: form service, filename, filesize. A named service and a size above zero
 * get {@code <result code="200" key="…" uploadUrl="https://uploader.example/upload/KEY"/>}; a file of
 * the same name and size whose bytes are arriving right now gets code 101; anything else code 400.</li>
 * <li>/upload/KEY: the file's bytes. Exactly the announced size gets
 * {@code <result code="200" resultUrl="…"/>}, the address on the API server (http://video.example +
 * {@link #RESULT_PATH}) where the app posts the clip's data; a short or unknown upload gets code 400.
 * A key is used once.</li>
 * </ol>
 * The bytes received are kept by file name (see {@link #received}).
 *
 * The key is the one of the login server (-Dlogin.server.keystore, default
 * target/tls/login-server.p12, whose names include uploader.example: pom.xml's keytool step).
 */
package net.daum.mf.uploader.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import net.daum.mf.login.server.LoginServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class UploadServer {

    public static final String HOST = "127.0.0.3";
    public static final int PORT = 443;
    public static final String PREPARE_PATH = "/controller/api/exclusive/v1_1/PrepareUpload.xml";
    /** The API server's path that makes the clip (ApiServer.UPLOAD_RESULT_PATH). */
    public static final String RESULT_PATH = "/controller/api/exclusive/v1_1/UploadResult.apixml";
    private static final String UPLOAD_PATH = "/upload/";

    /** key → {filename, filesize} of a prepared upload */
    private final Map<String, String[]> prepared = new ConcurrentHashMap<String, String[]>();
    /** "filename/filesize" of the uploads whose bytes are arriving */
    private final Map<String, Boolean> sending = new ConcurrentHashMap<String, Boolean>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    private HttpsServer server;

    /** The bytes of the last complete upload of that file name, or null. */
    public byte[] received(String filename) {
        return files.get(filename);
    }

    public synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = LoginServer.httpsServer(new InetSocketAddress(InetAddress.getByName(HOST), PORT), "/", exchange -> {
            try {
                answer(exchange);
            } finally {
                exchange.close();
            }
        });
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "<result code=\"405\"/>");
        } else if (PREPARE_PATH.equals(path)) {
            prepare(exchange);
        } else if (path.startsWith(UPLOAD_PATH)) {
            receive(exchange, path.substring(UPLOAD_PATH.length()));
        } else {
            send(exchange, 404, "<result code=\"404\"/>");
        }
    }

    private void prepare(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String filename = form.get("filename");
        long size = number(form.get("filesize"));
        if (form.get("service") == null || filename == null || size <= 0) {
            send(exchange, 200, "<result code=\"400\"/>");
        } else if (sending.containsKey(filename + "/" + size)) {
            send(exchange, 200, "<result code=\"101\"/>");
        } else {
            String key = UUID.randomUUID().toString().replace("-", "");
            prepared.put(key, new String[] {filename, String.valueOf(size)});
            send(exchange, 200, "<result code=\"200\" key=\"" + key + "\" uploadUrl=\"https://uploader.example"
                    + UPLOAD_PATH + key + "\"/>");
        }
    }

    private void receive(HttpExchange exchange, String key) throws IOException {
        String[] upload = prepared.remove(key);
        if (upload == null) {
            send(exchange, 200, "<result code=\"400\"/>");
            return;
        }
        String name = upload[0] + "/" + upload[1];
        sending.put(name, true);
        byte[] bytes;
        try {
            bytes = read(exchange.getRequestBody());
        } finally {
            sending.remove(name);
        }
        if (bytes.length != Long.parseLong(upload[1])) {
            send(exchange, 200, "<result code=\"400\"/>");
            return;
        }
        files.put(upload[0], bytes);
        send(exchange, 200, "<result code=\"200\" resultUrl=\"http://video.example" + RESULT_PATH + "?key=" + key + "\"/>");
    }

    private static Map<String, String> parseForm(String raw) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && eq < pair.length() - 1) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static long number(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Reads to the end; a broken connection ends the read. */
    private static byte[] read(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // a cut-off upload: what arrived is short
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String xml) throws IOException {
        byte[] bytes = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
