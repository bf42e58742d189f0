/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): RegisterNetwork, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterNetwork extends JsonParcelable {
    public static final Parcelable.Creator<RegisterNetwork> CREATOR = creator(RegisterNetwork::new, RegisterNetwork[]::new);

    public RegisterNetwork() {
    }

    public RegisterNetwork(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    RegisterNetwork(Parcel in) {
        readFromParcel(in);
    }
}
