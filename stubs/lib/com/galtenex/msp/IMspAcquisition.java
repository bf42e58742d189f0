/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): IMspAcquisition, written from its callers. */
package com.galtenex.msp;

import com.galtenex.msp.event.acquisition.IAcquisitionListener;
import com.galtenex.msp.event.acquisition.IMetadataListener;
import com.galtenex.msp.event.bootstrap.IBootstrapListener;

public interface IMspAcquisition {
    void acquisitionLoadBootstrap() throws MspException;

    void acquisitionStart() throws MspException;

    void acquisitionStop() throws MspException;

    void addAcquisitionListener(IAcquisitionListener listener);

    void addBootstrapListener(IBootstrapListener listener);

    void addMetadataListener(IMetadataListener listener);
}
