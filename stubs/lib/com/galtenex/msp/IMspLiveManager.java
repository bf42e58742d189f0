/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IMspLiveManager, written from its callers. */
package com.galtenex.msp;

import com.galtenex.msp.event.service.IServiceLiveListener;

public interface IMspLiveManager {
    void openLiveService(String service_id) throws MspException;

    void closeLiveService(String service_id) throws MspException;

    void startBufferingLiveService(String service_id) throws MspException;

    void stopBufferingLiveService(String service_id) throws MspException;

    void addServiceLiveListener(IServiceLiveListener listener);

    void removeServiceLiveListener(IServiceLiveListener listener);
}
