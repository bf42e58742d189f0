/**
 * Stand-in for the live chat hosts, all on 127.0.0.2 (named in stubs/hosts), beside the API stand-in on 127.0.0.1:
 * <ul>
 * <li>chat.live.daum.net, port 80 (-Dlivechat.server.port changes it): GetChatRoom.do answers the
 * room of any programme, whose host is the room socket below;</li>
 * <li>the room, port {@link #ROOM_PORT}: the native engine's stand-in connects, names itself with
 * "JOIN&lt;TAB&gt;channel&lt;TAB&gt;uid&lt;TAB&gt;nick", and receives the channel's messages as
 * "MSG&lt;TAB&gt;uid&lt;TAB&gt;id&lt;TAB&gt;message" lines;</li>
 * <li>api.chat-service.example, https port 443 (the login server's key, -Dlogin.server.keystore):
 * /livechat/api/msg sends a message (form channel, msg) to every member of its channel, from the
 * login stand-in's user of the request's session cookie (uid "" without one), and
 * /livechat/api/report takes a report of a user (form channel, target), kept in {@link #reports}.</li>
 * </ul>
 */
package net.daum.PotPlayer.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsServer;

import net.daum.android.tvpot.stub.ApiServer;
import net.daum.mf.login.server.LoginServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveChatServer {
    public static final String HOST = "127.0.0.2";
    public static final int ROOM_PORT = 9000;

    private HttpServer server;
    private HttpsServer api;
    private ServerSocket room;
    private final List<String[]> members = new CopyOnWriteArrayList<String[]>();
    private final List<Writer> memberOut = new CopyOnWriteArrayList<Writer>();
    /** "channel/target" of each report received. */
    public final List<String> reports = new CopyOnWriteArrayList<String>();

    public void start() throws Exception {
        server = HttpServer.create(new InetSocketAddress(HOST, Integer.getInteger("livechat.server.port", 80)), 0);
        server.createContext(ROOM_PATH, roomHandler());
        server.start();

        room = new ServerSocket();
        room.bind(new InetSocketAddress(HOST, ROOM_PORT));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) join(room.accept());
                } catch (IOException closed) {
                }
            }
        });
        accept.setDaemon(true);
        accept.start();

        api = LoginServer.httpsServer(new InetSocketAddress(HOST, 443), "/livechat/api/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Map<String, String> form = form(exchange.getRequestBody());
                String channel = form.containsKey("channel") ? form.get("channel") : "";
                String sender = LoginServer.userOf(ApiServer.cookie(exchange.getRequestHeaders().getFirst("Cookie"), "HM_CU"));
                sender = sender != null ? sender : "";
                if (exchange.getRequestURI().getPath().endsWith("/msg"))
                    send(channel, "MSG\t" + sender + "\t" + sender + "\t" + (form.containsKey("msg") ? form.get("msg") : "").replaceAll("[\t\r\n]", " ") + "\n");
                else
                    reports.add(channel + "/" + form.get("target"));
                answer(exchange, "{\"result\":\"ok\"}");
            }
        });
    }

    /** Reads the member's JOIN line; from then on the member receives its channel's messages. */
    private void join(final Socket socket) {
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    String[] hello = in.readLine().split("\t", -1);
                    if (hello.length < 4 || !"JOIN".equals(hello[0])) {
                        socket.close();
                        return;
                    }
                    Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                    synchronized (LiveChatServer.this) {
                        members.add(hello);
                        memberOut.add(out);
                    }
                    while (in.readLine() != null) {
                    }
                    synchronized (LiveChatServer.this) {
                        int i = memberOut.indexOf(out);
                        if (i >= 0) {
                            members.remove(i);
                            memberOut.remove(i);
                        }
                    }
                    socket.close();
                } catch (Exception gone) {
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
    }

    private synchronized void send(String channel, String line) {
        for (int i = 0; i < members.size(); i++) {
            if (!members.get(i)[1].equals(channel)) continue;
            try {
                memberOut.get(i).write(line);
                memberOut.get(i).flush();
            } catch (IOException gone) {
            }
        }
    }

    /** Path of the room lookup; another server can mount roomHandler() there. */
    public static final String ROOM_PATH = "/street/program/GetChatRoom.do";

    /** Answers the room of the programme named by prgmid. */
    public static HttpHandler roomHandler() {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                String id = query != null && query.startsWith("prgmid=") ? query.substring(7).split("&")[0] : "";
                answer(exchange, "{\"host\":\"" + HOST + "\",\"port\":" + ROOM_PORT + ",\"channelId\":\"" + id
                        + "\",\"channelKey\":\"key-" + id + "\",\"ownerKey\":\"\",\"report\":\"1\"}");
            }
        };
    }

    private static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        StringBuilder body = new StringBuilder();
        for (String line; (line = reader.readLine()) != null; ) body.append(line);
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.toString().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
        if (api != null) api.stop(0);
        api = null;
        try {
            if (room != null) room.close();
        } catch (IOException ignored) {
        }
        room = null;
        for (Writer out : memberOut) {
            try {
                out.close();
            } catch (IOException ignored) {
            }
        }
        members.clear();
        memberOut.clear();
    }
}
