package com.galtenex.msp.event.signal;

/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ESignalInformationType, written from its callers. */
public enum ESignalInformationType {
    BSSI, RSSI, SNR, RSRP, RSRQ, BLER
}
