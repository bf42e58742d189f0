/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ServiceStoppedNotification, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStoppedNotification extends JsonParcelable {
    private int serviceHandle;

    public static final Parcelable.Creator<ServiceStoppedNotification> CREATOR = creator(ServiceStoppedNotification::new, ServiceStoppedNotification[]::new);

    public ServiceStoppedNotification() {
    }

    public ServiceStoppedNotification(String appInstanceId, int serviceHandle) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
    }

    ServiceStoppedNotification(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("serviceHandle", serviceHandle);
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        serviceHandle = body.has("serviceHandle") ? body.getInt("serviceHandle") : 0;
    }

    public int getServiceHandle() {
        return serviceHandle;
    }
}
