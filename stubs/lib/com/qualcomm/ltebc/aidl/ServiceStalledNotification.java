/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): ServiceStalledNotification, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceStalledNotification extends JsonParcelable {
    private int serviceHandle;
    private int errorId;
    private String errorMsg;

    public static final Parcelable.Creator<ServiceStalledNotification> CREATOR = creator(ServiceStalledNotification::new, ServiceStalledNotification[]::new);

    public ServiceStalledNotification() {
    }

    public ServiceStalledNotification(String appInstanceId, int serviceHandle, int errorId, String errorMsg) {
        this.appInstanceId = appInstanceId;
        this.serviceHandle = serviceHandle;
        this.errorId = errorId;
        this.errorMsg = errorMsg;
    }

    ServiceStalledNotification(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("serviceHandle", serviceHandle);
        body.put("errorId", errorId);
        body.put("errorMsg", errorMsg);
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        serviceHandle = body.has("serviceHandle") ? body.getInt("serviceHandle") : 0;
        errorId = body.has("errorId") ? body.getInt("errorId") : 0;
        errorMsg = body.has("errorMsg") ? body.getString("errorMsg") : null;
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
