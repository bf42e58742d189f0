/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): StreamingServices, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class StreamingServices extends JsonServiceList {
    public static final Parcelable.Creator<StreamingServices> CREATOR = creator(StreamingServices::new, StreamingServices[]::new);

    public StreamingServices(String appInstanceId, List<ServiceInfo> serviceinfoList, GroupInfo groupInfo) {
        this.appInstanceId = appInstanceId;
        this.serviceinfoList = serviceinfoList;
        this.groupInfo = groupInfo;
    }

    StreamingServices(Parcel in) {
        readFromParcel(in);
    }
}
