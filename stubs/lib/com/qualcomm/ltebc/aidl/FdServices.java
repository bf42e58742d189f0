/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): FdServices, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class FdServices extends JsonServiceList {
    public static final Parcelable.Creator<FdServices> CREATOR = creator(FdServices::new, FdServices[]::new);

    public FdServices(String appInstanceId, List<ServiceInfo> serviceinfoList, GroupInfo groupInfo) {
        this.appInstanceId = appInstanceId;
        this.serviceinfoList = serviceinfoList;
        this.groupInfo = groupInfo;
    }

    FdServices(Parcel in) {
        readFromParcel(in);
    }
}
