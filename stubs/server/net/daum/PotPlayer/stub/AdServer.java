/**
 * Stand-in for the video ad host (ads.example, named in stubs/hosts) on 127.0.0.4:80
 * (-Dad.server.port changes it). {@link #REQUEST_PATH} answers an ad request with one linear ad
 * (version 3.0 JSON): a 5 s clip served at {@link #MEDIA_URL}, skippable after 3 s, whose
 * impression, tracking and click-tracking URLs point back here; {@link #setNoAd} makes it answer
 * with no ad. Every tracking hit is counted by event name ({@link #count}).
 */
package net.daum.PotPlayer.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AdServer {
    public static final String HOST = "http://ads.example";
    public static final String REQUEST_PATH = "/gls-svc-ad/v1/ad/request";
    public static final String MEDIA_URL = HOST + "/media/preroll.mp4";
    public static final String CLICK_THROUGH_URL = HOST + "/landing";
    private static final String TRACK_PATH = "/track/";

    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<String, AtomicInteger>();
    private volatile boolean noAd = false;
    private volatile String lastRequest = "";
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.4", Integer.getInteger("ad.server.port", 80)), 0);
        server.createContext(REQUEST_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastRequest = read(exchange.getRequestBody());
                send(exchange, "application/json; charset=UTF-8", (noAd ? "{\"version\":\"3.0\",\"ad\":[]}" : AD).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, "video/mp4", new byte[16]);
            }
        });
        server.createContext(TRACK_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String event = exchange.getRequestURI().getPath().substring(TRACK_PATH.length());
                AtomicInteger n = counts.putIfAbsent(event, new AtomicInteger(1));
                if (n != null) n.incrementAndGet();
                send(exchange, "text/plain", new byte[0]);
            }
        });
        server.start();
    }

    /** Answers the next ad requests with no ad (true) or with the ad (false). */
    public void setNoAd(boolean none) {
        noAd = none;
    }

    /** How often the tracking URL of this event (impression, start, complete, skip, click) was hit. */
    public int count(String event) {
        AtomicInteger n = counts.get(event);
        return n != null ? n.get() : 0;
    }

    /** The form body of the last ad request. */
    public String lastRequest() {
        return lastRequest;
    }

    private static final String AD = "{\"version\":\"3.0\",\"ad\":[{\"in_line\":{"
            + "\"error\":\"" + HOST + TRACK_PATH + "error\","
            + "\"impression\":[{\"value\":\"" + HOST + TRACK_PATH + "impression\"}],"
            + "\"creatives\":{\"creative\":[{\"linear\":{"
            + "\"skipoffset\":\"00:00:03\",\"duration\":\"00:00:05\","
            + "\"media_files\":{\"media_file\":[{\"value\":\"" + MEDIA_URL + "\"}]},"
            + "\"tracking_events\":{\"tracking\":["
            + "{\"event\":\"start\",\"value\":\"" + HOST + TRACK_PATH + "start\"},"
            + "{\"event\":\"complete\",\"value\":\"" + HOST + TRACK_PATH + "complete\"},"
            + "{\"event\":\"skip\",\"value\":\"" + HOST + TRACK_PATH + "skip\"}]},"
            + "\"video_clicks\":{\"click_through\":{\"value\":\"" + CLICK_THROUGH_URL + "\"},"
            + "\"click_tracking\":[{\"value\":\"" + HOST + TRACK_PATH + "click\"}]}"
            + "}}]}}}]}";

    private static String read(InputStream in) throws IOException {
        byte[] buf = new byte[4096];
        StringBuilder sb = new StringBuilder();
        for (int n; (n = in.read(buf)) > 0; ) sb.append(new String(buf, 0, n, StandardCharsets.UTF_8));
        return sb.toString();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length > 0 ? body.length : -1);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }
}
