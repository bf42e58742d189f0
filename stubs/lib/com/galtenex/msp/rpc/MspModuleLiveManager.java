/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspModuleLiveManager, written from its callers. */
package com.galtenex.msp.rpc;

import java.util.ArrayList;
import com.galtenex.msp.IMspLiveManager;
import com.galtenex.msp.event.service.IServiceLiveListener;
import com.galtenex.msp.event.service.ServiceAvailabilityChangeEvent;
import com.galtenex.msp.event.service.ServiceLiveEvent;
import com.galtenex.msp.event.service.ServiceLiveCloseEvent;
import com.galtenex.msp.event.service.ServiceLiveServiceQualityIndicationEvent;
import com.galtenex.msp.event.service.ServiceLiveBadPresentationEvent;
import com.galtenex.msp.event.service.ServiceLiveMpdReadyEvent;

abstract class MspModuleLiveManager extends MspAbstractModule implements IMspLiveManager {
    private final ArrayList<IServiceLiveListener> all_serviceLiveListeners = new ArrayList<IServiceLiveListener>();

    public void addServiceLiveListener(IServiceLiveListener listener) {
        synchronized (all_serviceLiveListeners) {
            all_serviceLiveListeners.add(listener);
        }
    }

    public void removeServiceLiveListener(IServiceLiveListener listener) {
        synchronized (all_serviceLiveListeners) {
            all_serviceLiveListeners.remove(listener);
        }
    }

    void fireServiceAvailabilityChangeEvent(ServiceAvailabilityChangeEvent data) {
        synchronized (all_serviceLiveListeners) {
            for (IServiceLiveListener listener : all_serviceLiveListeners) {
                try {
                    listener.serviceAvailabilityChanged(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireLiveOpenedEvent(ServiceLiveEvent data) {
        synchronized (all_serviceLiveListeners) {
            for (IServiceLiveListener listener : all_serviceLiveListeners) {
                try {
                    listener.liveOpened(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireLiveClosedEvent(ServiceLiveCloseEvent data) {
        synchronized (all_serviceLiveListeners) {
            for (IServiceLiveListener listener : all_serviceLiveListeners) {
                try {
                    listener.liveClosed(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireLiveServiceQualityIndicationEvent(ServiceLiveServiceQualityIndicationEvent data) {
        synchronized (all_serviceLiveListeners) {
            for (IServiceLiveListener listener : all_serviceLiveListeners) {
                try {
                    listener.liveServiceQualityIndication(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireLiveServiceBadPresentationEvent(ServiceLiveBadPresentationEvent data) {
        synchronized (all_serviceLiveListeners) {
            for (IServiceLiveListener listener : all_serviceLiveListeners) {
                try {
                    listener.liveServiceBadPresentation(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireLiveMpdReadyEvent(ServiceLiveMpdReadyEvent data) {
        synchronized (all_serviceLiveListeners) {
            for (IServiceLiveListener listener : all_serviceLiveListeners) {
                try {
                    listener.liveMpdReady(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }
}
