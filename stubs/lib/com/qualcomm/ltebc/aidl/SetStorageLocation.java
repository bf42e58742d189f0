package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): SetStorageLocation, written from its callers. */
public class SetStorageLocation implements Parcelable {
    private static final String TYPE = "SetStorageLocation";

    private String appInstanceId;
    private String mountPoint;

    public static final Parcelable.Creator<SetStorageLocation> CREATOR = new Parcelable.Creator<SetStorageLocation>() {
        public SetStorageLocation createFromParcel(Parcel in) {
            return new SetStorageLocation(in);
        }

        public SetStorageLocation[] newArray(int size) {
            return new SetStorageLocation[size];
        }
    };

    public SetStorageLocation() {
    }

    public SetStorageLocation(String appInstanceId, String mountPoint) {
        this.appInstanceId = appInstanceId;
        this.mountPoint = mountPoint;
    }

    SetStorageLocation(Parcel in) {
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
            body.put("mountPoint", mountPoint);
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
            mountPoint = body.has("mountPoint") ? body.getString("mountPoint") : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public String getMountPoint() {
        return mountPoint;
    }
}
