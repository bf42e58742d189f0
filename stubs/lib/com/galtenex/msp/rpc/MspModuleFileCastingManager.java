/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): MspModuleFileCastingManager, written from its callers. */
package com.galtenex.msp.rpc;

import java.util.ArrayList;
import com.galtenex.msp.IMspFileCastingManager;
import com.galtenex.msp.event.service.IServiceFileCastingListener;
import com.galtenex.msp.event.service.ServiceAvailabilityChangeEvent;
import com.galtenex.msp.event.service.ServiceFileCastEvent;
import com.galtenex.msp.event.service.ServiceFileDownloadFailEvent;
import com.galtenex.msp.event.service.ServiceFileDownloadStopEvent;
import com.galtenex.msp.event.service.ServiceFileDownloadProgressEvent;

abstract class MspModuleFileCastingManager extends MspAbstractModule implements IMspFileCastingManager {
    private final ArrayList<IServiceFileCastingListener> all_serviceFileCastingListeners = new ArrayList<IServiceFileCastingListener>();

    public void addServiceFileCastingListener(IServiceFileCastingListener listener) {
        synchronized (all_serviceFileCastingListeners) {
            all_serviceFileCastingListeners.add(listener);
        }
    }

    void fireServiceAvailabilityChangeEvent(ServiceAvailabilityChangeEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.serviceAvailabilityChanged(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireFileDownloadStartedEvent(ServiceFileCastEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.fileDownloadStart(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireFileDownloadCancelledEvent(ServiceFileCastEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.fileDownloadCancelled(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireFileDownloadFailedEvent(ServiceFileDownloadFailEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.fileDownloadFailed(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireFileDownloadStoppedEvent(ServiceFileDownloadStopEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.fileDownloadStopped(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireFileDownloadProgressEvent(ServiceFileDownloadProgressEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.fileDownloadProgress(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireFileDownloadCompletedEvent(ServiceFileCastEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.fileDownloadCompleted(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireFileFecDecodingStartedEvent(ServiceFileCastEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.fecDecodingStarted(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireFileFecDecodingEndedEvent(ServiceFileCastEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.fecDecodingEnded(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireFileRepairByApplicationEvent(ServiceFileCastEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.fileRepairByApplication(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireFileRepairExpectedEvent(ServiceFileCastEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.fileRepairExpected(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireFileRepairStartedEvent(ServiceFileCastEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.fileRepairStarted(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }

    void fireFileRepairCancelledEvent(ServiceFileCastEvent data) {
        synchronized (all_serviceFileCastingListeners) {
            for (IServiceFileCastingListener listener : all_serviceFileCastingListeners) {
                try {
                    listener.fileRepairCancelled(data);
                } catch (Exception e) {
                    handleException(e);
                }
            }
        }
    }
}
