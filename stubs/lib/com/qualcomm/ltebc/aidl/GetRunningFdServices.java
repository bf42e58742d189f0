/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): GetRunningFdServices, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class GetRunningFdServices extends JsonParcelable {
    public static final Parcelable.Creator<GetRunningFdServices> CREATOR = creator(GetRunningFdServices::new, GetRunningFdServices[]::new);

    public GetRunningFdServices() {
    }

    public GetRunningFdServices(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    GetRunningFdServices(Parcel in) {
        readFromParcel(in);
    }
}
