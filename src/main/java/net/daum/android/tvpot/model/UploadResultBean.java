package net.daum.android.tvpot.model;

/**
 * What the upload server returns for a finished upload: the video id and its thumbnail.
 */
public class UploadResultBean {

    private String vid;
    private String thrumbnail;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getThrumbnail() {
        return thrumbnail;
    }

    public void setThrumbnail(String thrumbnail) {
        this.thrumbnail = thrumbnail;
    }
}
