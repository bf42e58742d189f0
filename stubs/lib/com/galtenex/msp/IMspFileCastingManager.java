/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IMspFileCastingManager, written from its callers. */
package com.galtenex.msp;

import java.net.URI;
import com.galtenex.msp.event.service.IServiceFileCastingListener;

public interface IMspFileCastingManager {
    void startDownload(String service_id, URI locator) throws MspException;

    void suspendDownload(String service_id, URI locator) throws MspException;

    void cancelDownload(String service_id, URI locator) throws MspException;

    Service[] getDownloadedFiles(String service_id, URI locator) throws MspException;

    void addServiceFileCastingListener(IServiceFileCastingListener listener);
}
