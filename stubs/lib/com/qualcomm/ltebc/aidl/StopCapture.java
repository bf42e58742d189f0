package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): StopCapture, written from its callers. */
public class StopCapture implements Parcelable {
    private static final String TYPE = "StopCapture";

    private String appInstanceId;
    private int serviceHandle;
    private String fileUri;

    public static final Parcelable.Creator<StopCapture> CREATOR = new Parcelable.Creator<StopCapture>() {
        public StopCapture createFromParcel(Parcel in) {
            return new StopCapture(in);
        }

        public StopCapture[] newArray(int size) {
            return new StopCapture[size];
        }
    };

    public StopCapture() {
    }

    public StopCapture(String appInstanceId, int serviceHandle, String fileUri) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        this.fileUri = fileUri;
    }

    StopCapture(Parcel in) {
        parseJson(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getJsonString());
    }

    /** {"message":{"appInstanceId":..,"header":{type,version,typeId},"body":{..}}}. */
    public String getJsonString() {
        JSONObject body = new JSONObject();
        try {
            body.put("serviceHandle", serviceHandle);
            body.put("fileUri", fileUri);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.CreateFinalJsonObj(appInstanceId, JsonUtils.CreateHeader(TYPE), body).toString();
    }

    private void parseJson(String jsonStr) {
        try {
            JSONObject msgObj = new JSONObject(jsonStr).getJSONObject("message");
            appInstanceId = msgObj.optString("appInstanceId", null);
            JSONObject body = msgObj.getJSONObject("body");
            serviceHandle = body.has("serviceHandle") ? body.getInt("serviceHandle") : 0;
            fileUri = body.has("fileUri") ? body.getString("fileUri") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public int getServiceHandle() {
        return serviceHandle;
    }

    public String getFileUri() {
        return fileUri;
    }
}
