package net.daum.android.tvpot.player.model;

/**
 * One quality of a video: its profile name (BASE, MAIN, HIGH...), the label shown to the user, the
 * bitrate in kbps and the file size in bytes. A downloaded file is marked local.
 */
public class VideoProfileBean {
	private String name;
	private String label;
	private int bitrate;
	private long filesize;
	private boolean localFile;

	public VideoProfileBean(String name, String label, int bitrate, long filesize) {
		this.name = name;
		this.label = label;
		this.bitrate = bitrate;
		this.filesize = filesize;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public boolean isLocalFile() {
		return localFile;
	}

	public void setLocalFile(boolean localFile) {
		this.localFile = localFile;
	}
}
