/**
 * Part of the stand-in for the maker's uploader library (see MobileUploaderLibrary): the file to
 * upload.
 */
package net.daum.mf.uploader;

public class UploadItem {

	private String videoPath;

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	String getVideoPath() {
		return videoPath;
	}
}
