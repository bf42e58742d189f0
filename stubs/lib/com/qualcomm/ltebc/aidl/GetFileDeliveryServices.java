/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): GetFileDeliveryServices, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class GetFileDeliveryServices extends JsonParcelable {
    public static final Parcelable.Creator<GetFileDeliveryServices> CREATOR = creator(GetFileDeliveryServices::new, GetFileDeliveryServices[]::new);

    public GetFileDeliveryServices() {
    }

    public GetFileDeliveryServices(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    GetFileDeliveryServices(Parcel in) {
        readFromParcel(in);
    }
}
