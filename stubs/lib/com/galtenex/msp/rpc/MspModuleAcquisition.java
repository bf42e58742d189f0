/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspModuleAcquisition, written from its callers. */
package com.galtenex.msp.rpc;

import java.util.ArrayList;
import com.galtenex.msp.IMspAcquisition;
import com.galtenex.msp.event.acquisition.IAcquisitionListener;
import com.galtenex.msp.event.acquisition.IMetadataListener;
import com.galtenex.msp.event.acquisition.AcquisitionEvent;
import com.galtenex.msp.event.acquisition.AcquisitionProgressEvent;
import com.galtenex.msp.event.acquisition.AcquisitionErrorEvent;
import com.galtenex.msp.event.acquisition.MetadataEvent;
import com.galtenex.msp.event.bootstrap.IBootstrapListener;
import com.galtenex.msp.event.bootstrap.BootstrapEvent;
import com.galtenex.msp.event.bootstrap.BootstrapFailureEvent;

abstract class MspModuleAcquisition extends MspAbstractModule implements IMspAcquisition {
    private final ArrayList<IAcquisitionListener> all_acquisitionListeners = new ArrayList<IAcquisitionListener>();

    private final ArrayList<IMetadataListener> all_metadataListeners = new ArrayList<IMetadataListener>();

    private final ArrayList<IBootstrapListener> all_bootstrapListeners = new ArrayList<IBootstrapListener>();

    public void addAcquisitionListener(IAcquisitionListener listener) {
        synchronized (all_acquisitionListeners) {
            all_acquisitionListeners.add(listener);
        }
    }

    void fireAcquisitionStartedEvent(AcquisitionEvent data) {
        synchronized (all_acquisitionListeners) {
            for (IAcquisitionListener listener : all_acquisitionListeners) {
                try {
                    listener.acquisitionStarted(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireAcquisitionEndedEvent(AcquisitionEvent data) {
        synchronized (all_acquisitionListeners) {
            for (IAcquisitionListener listener : all_acquisitionListeners) {
                try {
                    listener.acquisitionEnded(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireAcquisitionProgressEvent(AcquisitionProgressEvent data) {
        synchronized (all_acquisitionListeners) {
            for (IAcquisitionListener listener : all_acquisitionListeners) {
                try {
                    listener.acquisitionProgress(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireAcquisitionErrorEvent(AcquisitionErrorEvent data) {
        synchronized (all_acquisitionListeners) {
            for (IAcquisitionListener listener : all_acquisitionListeners) {
                try {
                    listener.acquisitionError(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    public void addMetadataListener(IMetadataListener listener) {
        synchronized (all_metadataListeners) {
            all_metadataListeners.add(listener);
        }
    }

    void fireMetadataChangedEvent(MetadataEvent data) {
        synchronized (all_metadataListeners) {
            for (IMetadataListener listener : all_metadataListeners) {
                try {
                    listener.metadataChanged(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    public void addBootstrapListener(IBootstrapListener listener) {
        synchronized (all_bootstrapListeners) {
            all_bootstrapListeners.add(listener);
        }
    }

    void fireBootstrapLoadStartedEvent(BootstrapEvent data) {
        synchronized (all_bootstrapListeners) {
            for (IBootstrapListener listener : all_bootstrapListeners) {
                try {
                    listener.loadStarted(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireBootstrapLoadSuccessEvent(BootstrapEvent data) {
        synchronized (all_bootstrapListeners) {
            for (IBootstrapListener listener : all_bootstrapListeners) {
                try {
                    listener.loadSuccess(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireBootstrapLoadFailedEvent(BootstrapFailureEvent data) {
        synchronized (all_bootstrapListeners) {
            for (IBootstrapListener listener : all_bootstrapListeners) {
                try {
                    listener.loadFailed(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }
}
