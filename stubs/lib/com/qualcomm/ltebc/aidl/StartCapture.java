package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): StartCapture, written from its callers. */
public class StartCapture implements Parcelable {
    private static final String TYPE = "StartCapture";

    private String appInstanceId;
    private int serviceHandle;
    private String fileUri;
    private String fileDestination;

    public static final Parcelable.Creator<StartCapture> CREATOR = new Parcelable.Creator<StartCapture>() {
        public StartCapture createFromParcel(Parcel in) {
            return new StartCapture(in);
        }

        public StartCapture[] newArray(int size) {
            return new StartCapture[size];
        }
    };

    public StartCapture() {
    }

    public StartCapture(String appInstanceId, int serviceHandle, String fileUri, String fileDestination) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        this.fileUri = fileUri;
        this.fileDestination = fileDestination;
    }

    StartCapture(Parcel in) {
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
            body.put("fileDestination", fileDestination);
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
            fileDestination = body.has("fileDestination") ? body.getString("fileDestination") : null;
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

    public String getFileDestination() {
        return fileDestination;
    }
}
