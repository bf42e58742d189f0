/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): StopStreamingService, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class StopStreamingService extends JsonParcelable {
    private int serviceHandle;

    public static final Parcelable.Creator<StopStreamingService> CREATOR = creator(StopStreamingService::new, StopStreamingService[]::new);

    public StopStreamingService() {
    }

    public StopStreamingService(String appInstanceId, int serviceHandle) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
    }

    StopStreamingService(Parcel in) {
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
