/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): DeregisterNetwork, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class DeregisterNetwork extends JsonParcelable {
    public static final Parcelable.Creator<DeregisterNetwork> CREATOR = creator(DeregisterNetwork::new, DeregisterNetwork[]::new);

    public DeregisterNetwork() {
    }

    public DeregisterNetwork(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    DeregisterNetwork(Parcel in) {
        readFromParcel(in);
    }
}
