/* Stand-in for the Qualcomm LTE-broadcast MSDC SDK (vendor library, not available): StreamingService, written from its callers. */
package com.qualcomm.msdc.object;

import com.qualcomm.ltebc.aidl.ServiceInfo;

public class StreamingService {
    private final ServiceInfo serviceInfo;
    private StreamingServiceState state;

    public StreamingService(ServiceInfo serviceInfo, StreamingServiceState state) {
        this.serviceInfo = serviceInfo;
        this.state = state;
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public StreamingServiceState getState() {
        return state;
    }

    public void setState(StreamingServiceState state) {
        this.state = state;
    }
}
