package net.daum.android.tvpot.player.access;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import net.daum.android.tvpot.player.PlayerManager;
import net.daum.android.tvpot.player.model.VideoBean;
import net.daum.android.tvpot.player.model.VideoProfileBean;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Asks the video server where a video of a given profile streams from. The reply:
 * <pre>
 * &lt;result vid="v1"&gt;
 *   &lt;url profile="MAIN" expire="1700000000000"&gt;http://.../v1.mp4&lt;/url&gt;
 *   &lt;profile name="BASE" label="..." bitrate="500" size="1234"/&gt; ...
 * &lt;/result&gt;
 * </pre>
 * expire is the time (ms) after which the address no longer plays; 0 or none means never. Runs on
 * the calling thread.
 */
public class PlayerVideoAccess {
	private static final String URI_VIDEO_LOCATION = "http://media.example/controller/api/open/v1_1/VideoLocation.apixml?service=%s&vid=%s&profile=%s";

	/** The server refused the video; status is the HTTP status (404: no such video). */
	public static class VideoException extends Exception {
		private final int status;

		public VideoException(int status) {
			super("video server status " + status);
			this.status = status;
		}

		public int getStatus() {
			return status;
		}
	}

	/**
	 * @throws IOException the server could not be reached
	 * @throws VideoException the server answered without an address
	 */
	public static VideoBean getVideo(String vid, String profile) throws IOException, VideoException {
		String url = String.format(URI_VIDEO_LOCATION, Uri.encode(PlayerManager.getInstance().getServiceName()),
				Uri.encode(vid), Uri.encode(profile));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try {
			connection.setRequestProperty("X-Tvpot-Api-Key",
					PlayerManager.getInstance().getEncKey(Uri.parse(url).getPath(), System.currentTimeMillis()));
		} catch (Exception e) {
			throw new IOException(e);
		}
		String tiara = PlayerManager.getInstance().getTiaraCookies();
		if (tiara.length() > 0) {
			connection.setRequestProperty("Cookie", tiara);
		}
		try {
			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new VideoException(status);
			}
			InputStream in = connection.getInputStream();
			try {
				return parse(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static VideoBean parse(InputStream in) throws IOException, VideoException {
		Document document;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setExpandEntityReferences(false);
			document = factory.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException(e);
		}
		Element result = document.getDocumentElement();
		NodeList urls = result.getElementsByTagName("url");
		if (urls.getLength() == 0 || urls.item(0).getTextContent().trim().length() == 0) {
			throw new VideoException(HttpURLConnection.HTTP_NOT_FOUND);
		}
		Element urlElement = (Element) urls.item(0);
		VideoBean video = new VideoBean(result.getAttribute("vid"), urlElement.getTextContent().trim(),
				parseLong(urlElement.getAttribute("expire")));

		NodeList profiles = result.getElementsByTagName("profile");
		for (int i = 0; i < profiles.getLength(); i++) {
			Element p = (Element) profiles.item(i);
			video.getProfileList().add(new VideoProfileBean(p.getAttribute("name"), p.getAttribute("label"),
					(int) parseLong(p.getAttribute("bitrate")), parseLong(p.getAttribute("size"))));
		}
		video.setProfile(VideoBean.selectProfile(urlElement.getAttribute("profile"), video.getProfileList()));
		return video;
	}

	private static long parseLong(String value) {
		try {
			return Long.parseLong(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
