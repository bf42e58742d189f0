/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): StartStreamingService, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class StartStreamingService extends JsonParcelable {
    private int serviceHandle;

    public static final Parcelable.Creator<StartStreamingService> CREATOR = creator(StartStreamingService::new, StartStreamingService[]::new);

    public StartStreamingService() {
    }

    public StartStreamingService(String appInstanceId, int serviceHandle) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
    }

    StartStreamingService(Parcel in) {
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
