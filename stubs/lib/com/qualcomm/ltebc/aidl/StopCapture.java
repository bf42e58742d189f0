/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): StopCapture, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class StopCapture extends JsonParcelable {
    private int serviceHandle;
    private String fileUri;

    public static final Parcelable.Creator<StopCapture> CREATOR = creator(StopCapture::new, StopCapture[]::new);

    public StopCapture() {
    }

    public StopCapture(String appInstanceId, int serviceHandle, String fileUri) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        this.fileUri = fileUri;
    }

    StopCapture(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("serviceHandle", serviceHandle);
        body.put("fileUri", fileUri);
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        serviceHandle = body.has("serviceHandle") ? body.getInt("serviceHandle") : 0;
        fileUri = body.has("fileUri") ? body.getString("fileUri") : null;
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    public String getFileUri() {
        return fileUri;
    }
}
