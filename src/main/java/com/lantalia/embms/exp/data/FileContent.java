/*
 * Tracks one file's URI and its download progress, which starts at 0; setProgress stores any int
 * without a range check.
 */
package com.lantalia.embms.exp.data;

public class FileContent {
    private String fileUri;
    private int progress;

    public FileContent(String fileUri) {
        this.fileUri = fileUri;
        this.progress = 0;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getFileUri() {
        return fileUri;
    }
}
