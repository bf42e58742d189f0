/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IAcquisitionListener, written from its callers. */
package com.galtenex.msp.event.acquisition;

public interface IAcquisitionListener {
    void acquisitionStarted(AcquisitionEvent acquisitionEvent);

    void acquisitionEnded(AcquisitionEvent acquisitionEvent);

    void acquisitionError(AcquisitionErrorEvent acquisitionErrorEvent);

    void acquisitionProgress(AcquisitionProgressEvent acquisitionProgressEvent);

    void acquisitionSessionCompleted(AcquisitionCompletedEvent acquisitionCompletedEvent);
}
