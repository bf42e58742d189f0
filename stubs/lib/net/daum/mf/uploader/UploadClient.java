/**
 * Part of the stand-in for the maker's uploader library (see MobileUploaderLibrary): uploads one
 * file on its own thread and tells the delegate, on the thread that started it, how it goes.
 */
package net.daum.mf.uploader;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import net.daum.android.tvpot.upload.UploadProgress;

import org.w3c.dom.Element;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class UploadClient {

	private static final String TAG = "UploadClient";

	static final int ERROR_DUPLICATED_FILE = 101;
	static final int ERROR_CONNECT_FAIL = 400;
	static final int ERROR_NO_UPLOAD_DATA = 401;
	static final int ERROR_NETWORK = 500;

	private static final int BUFFER_SIZE = 64 * 1024;
	private static final int TIMEOUT = 30000;

	private volatile Upload current;

	UploadClient() {
	}

	public void startUpload(UploadData data, UploadClientDelegate delegate) {
		Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
		Upload upload = new Upload(data, delegate, new Handler(looper));
		current = upload;
		new Thread(upload, TAG).start();
	}

	public void cancelUpload() {
		Upload upload = current;
		if (upload != null) {
			upload.cancel();
			current = null;
		}
	}

	/** Fails with the delegate's error code. */
	private static class UploadException extends Exception {
		final int errorCode;

		UploadException(int errorCode, String message, Throwable cause) {
			super(message, cause);
			this.errorCode = errorCode;
		}
	}

	private static class Upload implements Runnable {

		private final UploadData data;
		private final UploadClientDelegate delegate;
		private final Handler handler;
		private volatile boolean cancelled;
		private volatile HttpURLConnection connection;
		private int lastPercent = -1;

		Upload(UploadData data, UploadClientDelegate delegate, Handler handler) {
			this.data = data;
			this.delegate = delegate;
			this.handler = handler;
		}

		void cancel() {
			cancelled = true;
			HttpURLConnection c = connection;
			if (c != null) {
				c.disconnect();
			}
		}

		@Override
		public void run() {
			try {
				File file = data == null || data.getUploadItem() == null || data.getUploadItem().getVideoPath() == null
						? null : new File(data.getUploadItem().getVideoPath());
				if (file == null || !file.isFile() || data.getUploadUrl() == null) {
					throw new UploadException(ERROR_NO_UPLOAD_DATA, "no file to upload", null);
				}

				Element prepared = prepare(file);
				final String key = prepared.getAttribute("key");
				post(new Runnable() {
					@Override
					public void run() {
						delegate.onResultKeyReceived(key);
					}
				});

				final String resultUrl = send(file, prepared.getAttribute("uploadUrl"));
				post(new Runnable() {
					@Override
					public void run() {
						delegate.onSuccessSendData();
						delegate.onSuccessUpload(resultUrl);
					}
				});
			} catch (final UploadException e) {
				Log.w(TAG, "upload failed: " + e.errorCode, e);
				post(new Runnable() {
					@Override
					public void run() {
						delegate.onErrorUpload(e.errorCode);
					}
				});
			}
		}

		/** Asks the upload server for a key and the address to send the bytes to. */
		private Element prepare(File file) throws UploadException {
			try {
				String form = "service=" + encode(data.getServiceName()) + "&filename=" + encode(file.getName())
						+ "&filesize=" + file.length();
				byte[] body = form.getBytes("UTF-8");
				HttpURLConnection c = open(data.getUploadUrl());
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				c.setFixedLengthStreamingMode(body.length);
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
				Element result = readResult(c);
				String code = result.getAttribute("code");
				if (String.valueOf(ERROR_DUPLICATED_FILE).equals(code)) {
					throw new UploadException(ERROR_DUPLICATED_FILE, "file already being uploaded", null);
				}
				if (!"200".equals(code) || result.getAttribute("uploadUrl").length() == 0) {
					throw new UploadException(ERROR_CONNECT_FAIL, "prepare refused: " + code, null);
				}
				return result;
			} catch (IOException e) {
				throw new UploadException(ERROR_CONNECT_FAIL, "upload server not reached", e);
			}
		}

		/** Sends the file's bytes, telling the progress; gives the result address. */
		private String send(File file, String uploadUrl) throws UploadException {
			InputStream in = null;
			try {
				HttpURLConnection c = open(uploadUrl);
				c.setRequestProperty("Content-Type", "application/octet-stream");
				long length = file.length();
				c.setFixedLengthStreamingMode(length);
				OutputStream out = c.getOutputStream();
				in = new FileInputStream(file);
				byte[] buffer = new byte[BUFFER_SIZE];
				long sent = 0;
				progress(0);
				for (int n; (n = in.read(buffer)) != -1; ) {
					if (cancelled) {
						throw new IOException("cancelled");
					}
					out.write(buffer, 0, n);
					sent += n;
					progress((int) (sent * 100 / Math.max(length, 1)));
				}
				out.close();
				Element result = readResult(c);
				String resultUrl = result.getAttribute("resultUrl");
				if (!"200".equals(result.getAttribute("code")) || resultUrl.length() == 0) {
					throw new UploadException(ERROR_NETWORK, "send refused: " + result.getAttribute("code"), null);
				}
				progress(100);
				return resultUrl;
			} catch (IOException e) {
				throw new UploadException(ERROR_NETWORK, "upload interrupted", e);
			} finally {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						// nothing to do
					}
				}
			}
		}

		private HttpURLConnection open(String url) throws IOException {
			if (cancelled) {
				throw new IOException("cancelled");
			}
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			for (Map.Entry<String, String> header : data.getHeaders().entrySet()) {
				c.setRequestProperty(header.getKey(), header.getValue());
			}
			connection = c;
			return c;
		}

		/** The root element of the XML reply; an HTTP error or a reply that is not XML is an IOException. */
		private Element readResult(HttpURLConnection c) throws IOException {
			try {
				int status = c.getResponseCode();
				if (status != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + status);
				}
				InputStream in = c.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setExpandEntityReferences(false);
				return factory.newDocumentBuilder().parse(new ByteArrayInputStream(bytes.toByteArray())).getDocumentElement();
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
				throw new IOException("bad reply", e);
			} finally {
				c.disconnect();
			}
		}

		private void progress(final int percent) {
			if (percent == lastPercent) {
				return;
			}
			lastPercent = percent;
			post(new Runnable() {
				@Override
				public void run() {
					delegate.onProgressChanged(new UploadProgress(percent));
				}
			});
		}

		/** Delivers to the delegate unless the upload was cancelled. */
		private void post(final Runnable r) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (!cancelled) {
						r.run();
					}
				}
			});
		}

		private static String encode(String value) throws IOException {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		}
	}
}
