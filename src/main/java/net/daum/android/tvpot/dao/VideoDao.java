/*
 * Declares upload follow-up calls: posting metadata for an upload, and reading its output
 * processing state. Both calls are keyed on the same uploadId string.
 */
package net.daum.android.tvpot.dao;

import net.daum.android.tvpot.model.MetaDataBean;
import net.daum.android.tvpot.model.OutputProcessResult;
import net.daum.android.tvpot.model.UploadResultBean;

public interface VideoDao {
	public UploadResultBean postWithUploaded(String uploadId, MetaDataBean metaDataBean) throws Exception;

	public OutputProcessResult getOutputProcessInfo(String uploadId) throws Exception;
}
