package com.qualcomm.ltebc.aidl;

/* Stand-in for the LTE-broadcast middleware AIDL (com.qualcomm.ltebc) (vendor library, not available): RunningFdServiceInfo, written from its callers. */
public class RunningFdServiceInfo {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
