/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ServiceUpdatesAvailable, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class ServiceUpdatesAvailable extends JsonParcelable {
    public static final Parcelable.Creator<ServiceUpdatesAvailable> CREATOR = creator(ServiceUpdatesAvailable::new, ServiceUpdatesAvailable[]::new);

    public ServiceUpdatesAvailable() {
    }

    public ServiceUpdatesAvailable(String appInstanceId) {
        this.appInstanceId = appInstanceId;
    }

    ServiceUpdatesAvailable(Parcel in) {
        readFromParcel(in);
    }
}
