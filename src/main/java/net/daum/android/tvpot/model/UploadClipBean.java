package net.daum.android.tvpot.model;

import net.daum.android.tvpot.upload.UploadWorker;

/**
 * 현재 업로드 중인 Clip에 대한 정보 및 worker와 관련한 Bean
 */
public class UploadClipBean extends ClipBean {

    /**
     * The worker running this clip's upload; null until setWorker is called.
     */
    private UploadWorker worker;

    public UploadClipBean() {
        super();
    }

    public UploadWorker getWorker() {
        return worker;
    }

    public void setWorker(UploadWorker worker) {
        this.worker = worker;
    }
}
