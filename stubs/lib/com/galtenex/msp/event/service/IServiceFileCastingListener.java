/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IServiceFileCastingListener, written from its callers. */
package com.galtenex.msp.event.service;

public interface IServiceFileCastingListener {
    void fileDownloadStart(ServiceFileCastEvent serviceFileCastEvent);

    void fileDownloadStopped(ServiceFileDownloadStopEvent serviceFileDownloadStopEvent);

    void fileDownloadCancelled(ServiceFileCastEvent serviceFileCastEvent);

    void fileDownloadFailed(ServiceFileDownloadFailEvent serviceFileDownloadFailEvent);

    void fileDownloadProgress(ServiceFileDownloadProgressEvent serviceFileDownloadProgressEvent);

    void fileDownloadCompleted(ServiceFileCastEvent serviceFileCastEvent);

    void fecDecodingStarted(ServiceFileCastEvent serviceFileCastEvent);

    void fecDecodingEnded(ServiceFileCastEvent serviceFileCastEvent);

    void fileRepairByApplication(ServiceFileCastEvent serviceFileCastEvent);

    void fileRepairExpected(ServiceFileCastEvent serviceFileCastEvent);

    void fileRepairStarted(ServiceFileCastEvent serviceFileCastEvent);

    void fileRepairCancelled(ServiceFileCastEvent serviceFileCastEvent);

    void serviceAvailabilityChanged(ServiceAvailabilityChangeEvent serviceAvailabilityChangeEvent);
}
