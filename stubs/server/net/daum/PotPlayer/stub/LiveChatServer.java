package net.daum.PotPlayer.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the live chat host (chat.live.daum.net, named in stubs/hosts): on 127.0.0.2:80, beside the API stand-in on 127.0.0.1:80
 * (-Dlivechat.server.port changes it) GetChatRoom.do answers the room of any programme, whose
 * host is this machine; the chat itself runs in the native engine's stand-in.
 */
public class LiveChatServer {
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.2", Integer.getInteger("livechat.server.port", 80)), 0);
        server.createContext(ROOM_PATH, roomHandler());
        server.start();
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
                byte[] body = ("{\"host\":\"127.0.0.1\",\"port\":9000,\"channelId\":\"" + id
                        + "\",\"channelKey\":\"key-" + id + "\",\"ownerKey\":\"\",\"report\":\"1\"}").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        };
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }
}
