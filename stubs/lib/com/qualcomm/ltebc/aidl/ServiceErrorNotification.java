package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ServiceErrorNotification, written from its callers. */
public class ServiceErrorNotification implements Parcelable {
    private static final String TYPE = "ServiceErrorNotification";

    private String appInstanceId;
    private int serviceHandle;
    private int errorId;
    private String errorMsg;

    public static final Parcelable.Creator<ServiceErrorNotification> CREATOR = new Parcelable.Creator<ServiceErrorNotification>() {
        public ServiceErrorNotification createFromParcel(Parcel in) {
            return new ServiceErrorNotification(in);
        }

        public ServiceErrorNotification[] newArray(int size) {
            return new ServiceErrorNotification[size];
        }
    };

    public ServiceErrorNotification() {
    }

    public ServiceErrorNotification(String appInstanceId, int serviceHandle, int errorId, String errorMsg) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        this.errorId = errorId;
        this.errorMsg = errorMsg;
    }

    ServiceErrorNotification(Parcel in) {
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

    public void setServiceHandle(int serviceHandle) {
        this.serviceHandle = serviceHandle;
    }

    public void setErrorId(int errorId) {
        this.errorId = errorId;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
