/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): RunningFdServiceInfo, written from its callers. */
package com.qualcomm.ltebc.aidl;

public class RunningFdServiceInfo {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
