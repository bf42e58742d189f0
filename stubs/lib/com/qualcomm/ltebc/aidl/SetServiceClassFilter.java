package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): SetServiceClassFilter, written from its callers. */
public class SetServiceClassFilter implements Parcelable {
    private static final String TYPE = "SetServiceClassFilter";

    private String appInstanceId;
    private List<String> serviceClassNames;

    public static final Parcelable.Creator<SetServiceClassFilter> CREATOR = new Parcelable.Creator<SetServiceClassFilter>() {
        public SetServiceClassFilter createFromParcel(Parcel in) {
            return new SetServiceClassFilter(in);
        }

        public SetServiceClassFilter[] newArray(int size) {
            return new SetServiceClassFilter[size];
        }
    };

    public SetServiceClassFilter() {
    }

    public SetServiceClassFilter(String appInstanceId, List<String> serviceClassNames) {
        this.appInstanceId = appInstanceId;
        this.serviceClassNames = serviceClassNames;
    }

    SetServiceClassFilter(Parcel in) {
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
            body.put("serviceClassNames", serviceClassNames == null ? null : new JSONArray(serviceClassNames));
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
            JSONArray serviceClassNames_arr = body.optJSONArray("serviceClassNames");
            serviceClassNames = new ArrayList<String>();
            for (int i = 0; serviceClassNames_arr != null && i < serviceClassNames_arr.length(); i++) {
                serviceClassNames.add(serviceClassNames_arr.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }

    public List<String> getServiceClassNames() {
        return serviceClassNames;
    }
}
