/* Stand-in for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): SetServiceClassFilter, written from its callers. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetServiceClassFilter extends JsonParcelable {
    private List<String> serviceClassNames;

    public static final Parcelable.Creator<SetServiceClassFilter> CREATOR = creator(SetServiceClassFilter::new, SetServiceClassFilter[]::new);

    public SetServiceClassFilter() {
    }

    public SetServiceClassFilter(String appInstanceId, List<String> serviceClassNames) {
        this.appInstanceId = appInstanceId;
        this.serviceClassNames = serviceClassNames;
    }

    SetServiceClassFilter(Parcel in) {
        readFromParcel(in);
    }

    @Override
    void writeBody(JSONObject body) throws JSONException {
        body.put("serviceClassNames", serviceClassNames == null ? null : new JSONArray(serviceClassNames));
    }

    @Override
    void readBody(JSONObject body) throws JSONException {
        JSONArray serviceClassNames_arr = body.optJSONArray("serviceClassNames");
        serviceClassNames = new ArrayList<String>();
        for (int i = 0; serviceClassNames_arr != null && i < serviceClassNames_arr.length(); i++) {
            serviceClassNames.add(serviceClassNames_arr.getString(i));
        }
    }

    public List<String> getServiceClassNames() {
        return serviceClassNames;
    }
}
