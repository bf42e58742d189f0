/*
 * Serializable record of one upload job: worker id, file path and size, thumbnail id, upload
 * metadata, status and progress percent. The constructor measures the file size once from the
 * path, so a later setFile_path call does not refresh file_size; setFile_size must be called
 * separately.
 */
package net.daum.android.tvpot.model;

import java.io.File;
import java.io.Serializable;

import net.daum.android.tvpot.common.Enums;

public class UploaderWorkerBean implements Serializable {
	
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private int worker_id;
	private String file_path;
	private long file_size;
    private long thumbnail_id;          // thumnail image的主键
    // meta data bean
    private MetaDataBean meta_data_bean;        //upload的meta数据
	
	private Enums.UPLOAD_STATUS status;
    /**
     * Stored as passed in; no 0 to 100 range check is made here or in the setter.
     */
    private int progress_percent;
	
	public UploaderWorkerBean(int worker_id, MetaDataBean meta_data_bean, String file_path,
			long  thumbnail_id, Enums.UPLOAD_STATUS status, int percent) {
		this.worker_id = worker_id;
        this.meta_data_bean = meta_data_bean;
		this.file_path = file_path;
        this.thumbnail_id = thumbnail_id;
		this.status = status;
        this.progress_percent = percent;
		
		// File.length() returns 0 when the file does not exist or cannot be read, so a missing
		// path gives a size of 0 rather than an exception.
		File file = new File(file_path);
		this.file_size = file.length();
	}

    public int getProgress_percent() {
        return progress_percent;
    }

    public void setProgress_percent(int progress_percent) {
        this.progress_percent = progress_percent;
    }

    public int getWorker_id() {
		return worker_id;
	}
	public void setWorker_id(int workerId) {
		this.worker_id = workerId;
	}
	public String getFile_path() {
		return file_path;
	}
	public void setFile_path(String file_path) {
		this.file_path = file_path;
	}
	public long getFile_size() {
		return file_size;
	}
	public void setFile_size(long file_size) {
		this.file_size = file_size;
	}
	public long getThumbnail_id() {
		return thumbnail_id;
	}
	public void setThumbnail_id(long thumnail_id) {
		this.thumbnail_id = thumnail_id;
	}
	public Enums.UPLOAD_STATUS getStatus() {
		return status;
	}
	public void setStatus(Enums.UPLOAD_STATUS status) {
		this.status = status;
	}

    public MetaDataBean getMeta_data_bean() {
        return meta_data_bean;
    }

    public void setMeta_data_bean(MetaDataBean meta_data_bean) {
        this.meta_data_bean = meta_data_bean;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
