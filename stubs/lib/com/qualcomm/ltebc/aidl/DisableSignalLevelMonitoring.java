/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): DisableSignalLevelMonitoring, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DisableSignalLevelMonitoring extends JsonParcelable {
    public static final Parcelable.Creator<DisableSignalLevelMonitoring> CREATOR = creator(DisableSignalLevelMonitoring::new, DisableSignalLevelMonitoring[]::new);

    public DisableSignalLevelMonitoring() {
    }

    public DisableSignalLevelMonitoring(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    DisableSignalLevelMonitoring(Parcel in) {
        readFromParcel(in);
    }
}
