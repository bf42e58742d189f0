/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): StartCapture, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class StartCapture extends JsonParcelable {
    private int serviceHandle;
    private String fileUri;
    private String fileDestination;

    public static final Parcelable.Creator<StartCapture> CREATOR = creator(StartCapture::new, StartCapture[]::new);

    public StartCapture() {
    }

    public StartCapture(String appInstanceId, int serviceHandle, String fileUri, String fileDestination) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        this.fileUri = fileUri;
        this.fileDestination = fileDestination;
    }

    StartCapture(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("serviceHandle", serviceHandle);
        body.put("fileUri", fileUri);
        body.put("fileDestination", fileDestination);
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        serviceHandle = body.has("serviceHandle") ? body.getInt("serviceHandle") : 0;
        fileUri = body.has("fileUri") ? body.getString("fileUri") : null;
        fileDestination = body.has("fileDestination") ? body.getString("fileDestination") : null;
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getFileDestination() {
        return fileDestination;
    }
}
