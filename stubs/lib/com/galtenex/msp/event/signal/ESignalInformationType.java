/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): ESignalInformationType, written from its callers. */
package com.galtenex.msp.event.signal;

public enum ESignalInformationType {
    BSSI, RSSI, SNR, RSRP, RSRQ, BLER
}
