package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ServiceInitiatedNotification, written from its callers. */
public class ServiceInitiatedNotification implements Parcelable {
    private static final String TYPE = "ServiceInitiatedNotification";

    private String appInstanceId;
    private int serviceHandle;

    public static final Parcelable.Creator<ServiceInitiatedNotification> CREATOR = new Parcelable.Creator<ServiceInitiatedNotification>() {
        public ServiceInitiatedNotification createFromParcel(Parcel in) {
            return new ServiceInitiatedNotification(in);
        }

        public ServiceInitiatedNotification[] newArray(int size) {
            return new ServiceInitiatedNotification[size];
        }
    };

    public ServiceInitiatedNotification() {
    }

    public ServiceInitiatedNotification(String appInstanceId, int serviceHandle) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
    }

    ServiceInitiatedNotification(Parcel in) {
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
}
