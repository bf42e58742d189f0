/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): GetStreamingServices, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class GetStreamingServices extends JsonParcelable {
    public static final Parcelable.Creator<GetStreamingServices> CREATOR = creator(GetStreamingServices::new, GetStreamingServices[]::new);

    public GetStreamingServices() {
    }

    public GetStreamingServices(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    GetStreamingServices(Parcel in) {
        readFromParcel(in);
    }
}
