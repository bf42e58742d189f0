/**
 * Stand-in for the video server's address lookup of the clip player,
 * GET /controller/api/open/v1_1/VideoLocation.apixml?service=&vid=&profile= on media.example.
 * It knows the vids it is given; each has the profiles BASE, MAIN and HIGH, and each answer gives
 * a fresh address http://media.example/video/VID/PROFILE.mp4?n=N (N counts the answers) that is
 * valid for ttl ms (a negative ttl: already expired). An unknown vid gets 404. The addresses only
 * name videos: the host's media player is told what they hold.
 */
package net.daum.android.tvpot.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class VideoLocationHandler implements HttpHandler {
	public static final String PATH = "/controller/api/open/v1_1/VideoLocation.apixml";

	private final long ttl;
	private final Set<String> vids;
	private int count;

	public VideoLocationHandler(long ttl, String... vids) {
		this.ttl = ttl;
		this.vids = new HashSet<String>(Arrays.asList(vids));
	}

	public static String videoUrl(String vid, String profile, int n) {
		return "http://media.example/video/" + vid + "/" + profile + ".mp4?n=" + n;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		String vid = query.get("vid");
		String profile = query.get("profile");
		if (vid == null || !vids.contains(vid)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		if (!Arrays.asList("BASE", "MAIN", "HIGH").contains(profile)) {
			profile = "MAIN";
		}
		int n;
		synchronized (this) {
			n = ++count;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result vid=\"" + vid + "\">"
				+ "<url profile=\"" + profile + "\" expire=\"" + (System.currentTimeMillis() + ttl) + "\">"
				+ videoUrl(vid, profile, n).replace("&", "&amp;") + "</url>"
				+ "<profile name=\"BASE\" label=\"SD\" bitrate=\"500\" size=\"1000000\"/>"
				+ "<profile name=\"MAIN\" label=\"HQ\" bitrate=\"1000\" size=\"2000000\"/>"
				+ "<profile name=\"HIGH\" label=\"HD\" bitrate=\"2000\" size=\"4000000\"/>"
				+ "</result>";
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
