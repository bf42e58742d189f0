/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): MpdUpdateNotification, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class MpdUpdateNotification extends JsonParcelable {
    private int serviceHandle;

    public static final Parcelable.Creator<MpdUpdateNotification> CREATOR = creator(MpdUpdateNotification::new, MpdUpdateNotification[]::new);

    public MpdUpdateNotification() {
    }

    public MpdUpdateNotification(String appInstanceId, int serviceHandle) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
    }

    MpdUpdateNotification(Parcel in) {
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
