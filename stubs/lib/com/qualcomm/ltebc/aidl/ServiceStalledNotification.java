package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ServiceStalledNotification, written from its callers. */
public class ServiceStalledNotification implements Parcelable {
    private static final String TYPE = "ServiceStalledNotification";

    private String appInstanceId;
    private int serviceHandle;
    private int errorId;
    private String errorMsg;

    public static final Parcelable.Creator<ServiceStalledNotification> CREATOR = new Parcelable.Creator<ServiceStalledNotification>() {
        public ServiceStalledNotification createFromParcel(Parcel in) {
            return new ServiceStalledNotification(in);
        }

        public ServiceStalledNotification[] newArray(int size) {
            return new ServiceStalledNotification[size];
        }
    };

    public ServiceStalledNotification() {
    }

    public ServiceStalledNotification(String appInstanceId, int serviceHandle, int errorId, String errorMsg) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        this.errorId = errorId;
        this.errorMsg = errorMsg;
    }

    ServiceStalledNotification(Parcel in) {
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
            body.put("errorId", errorId);
            body.put("errorMsg", errorMsg);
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
            errorId = body.has("errorId") ? body.getInt("errorId") : 0;
            errorMsg = body.has("errorMsg") ? body.getString("errorMsg") : null;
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

    public int getErrorId() {
        return errorId;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
