/**
 * Stand-in for the maker's uploader library (net.daum.mf.uploader), which can't be had. It really
 * uploads the file over HTTP(S), in two requests (see UploadClient):
 * <ol>
 * <li>prepare: POST to the upload URL, form fields service, filename, filesize; the reply is
 * {@code <result code="200" key="…" uploadUrl="…"/>} (code 101: the same file is being uploaded);</li>
 * <li>send: POST of the file's bytes (application/octet-stream) to the uploadUrl of that reply; the
 * reply is {@code <result code="200" resultUrl="…"/>}, the address the app then posts the clip's
 * data to.</li>
 * </ol>
 * Both requests carry the headers of the UploadData (the login cookies).
 */
package net.daum.mf.uploader;

import android.content.Context;

public class MobileUploaderLibrary {

	private static final MobileUploaderLibrary instance = new MobileUploaderLibrary();

	public static MobileUploaderLibrary getInstance() {
		return instance;
	}

	/** Nothing to set up: each client makes its own connections. */
	public void initializeLibrary(Context context) {
	}

	public UploadClient newUploadClient() {
		return new UploadClient();
	}
}
