/**
 * Part of the stand-in for the maker's uploader library (see MobileUploaderLibrary): what the
 * client tells about an upload, on the thread that started it.
 */
package net.daum.mf.uploader;

import net.daum.android.tvpot.upload.UploadProgress;

public interface UploadClientDelegate {

	void onProgressChanged(UploadProgress uploadProgress);

	/** 101 duplicated file, 400 upload server not reached, 401 nothing to upload, 500 network lost. */
	void onErrorUpload(int errorCode);

	void onResultKeyReceived(String resultKey);

	void onSuccessSendData();

	void onSuccessUpload(String resultUrl);

	void onSuccessUpload(String resultUrl, String filePath);
}
