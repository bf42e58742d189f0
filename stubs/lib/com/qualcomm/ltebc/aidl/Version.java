/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): Version, written from its callers. */
package com.qualcomm.ltebc.aidl;

public class Version {
    /** Version of the AIDL messages, "major.minor.internal"; also the version in every message header. */
    public static String getAidlversion() {
        return "20.08.00";
    }
}
