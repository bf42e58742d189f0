/* Shared part of the stand-ins for the AIDL types of the LTE-broadcast middleware com.qualcomm.ltebc (vendor library, not available): each type travels in a parcel as one JSON string, {"message":{"appInstanceId":..,"header":{type,version,typeId},"body":{..}}}, its type the class name; a type writes and reads its own body. */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.function.Function;
import java.util.function.IntFunction;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonParcelable implements Parcelable {
    String appInstanceId;

    static <T> Parcelable.Creator<T> creator(final Function<Parcel, T> fromParcel, final IntFunction<T[]> newArray) {
        return new Parcelable.Creator<T>() {
            public T createFromParcel(Parcel in) {
                return fromParcel.apply(in);
            }

            public T[] newArray(int size) {
                return newArray.apply(size);
            }
        };
    }

    void writeBody(JSONObject body) throws JSONException {
    }

    void readBody(JSONObject body) throws JSONException {
    }

    void readFromParcel(Parcel in) {
        try {
            JSONObject msgObj = new JSONObject(in.readString()).getJSONObject("message");
            appInstanceId = msgObj.optString("appInstanceId", null);
            readBody(msgObj.getJSONObject("body"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getJsonString());
    }

    public String getJsonString() {
        JSONObject body = new JSONObject();
        try {
            writeBody(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return JsonUtils.CreateFinalJsonObj(appInstanceId, JsonUtils.CreateHeader(getClass().getSimpleName()), body).toString();
    }

    public String getAppInstanceId() {
        return appInstanceId;
    }
}
