package net.daum.android.tvpot.upload;

/**
 * How far the upload of the current file has gone, in percent (0 to 100).
 */
public class UploadProgress {

    private final int currentFileProgress;

    public UploadProgress(int currentFileProgress) {
        this.currentFileProgress = currentFileProgress;
    }

    public int getCurrentFileProgress() {
        return currentFileProgress;
    }
}
