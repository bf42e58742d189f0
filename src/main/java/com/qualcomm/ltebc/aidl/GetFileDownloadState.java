/*
 * Carries a request for an application's file download state across a Binder boundary as a single
 * JSON string. The sending side builds the JSON once, in the constructor, from the app instance id
 * and an empty body. The parcel holds only that string, and the receiving side, or setJsonString,
 * reads the app instance id back out of it.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class GetFileDownloadState implements Parcelable {
	
    private String appInstanceId;
    private String jsonString;
    private static final String TYPE = "getFileDownloadState";
    
    public GetFileDownloadState(Parcel in) {
    	readFromParcel(in);
    }
    
    /**
     * jsonString is fixed here, so the parcelled form always carries this id even if nothing else
     * is set later.
     */
    public GetFileDownloadState(String appInstanceId) {
    	this.appInstanceId = appInstanceId;
        jsonString = toJsonString();
    }
    
    private String toJsonString() {    	
    	JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE); 	 
    	JSONObject jsonBodyObj = new JSONObject();
    	JSONObject jsonObj = JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj);
    	
    	Log.i("AIDL", "GetFileDownloadState toJsonString " + jsonObj.toString());
    	
    	return jsonObj.toString();
    }
    
    /**
     * Used by Parcel to rebuild instances through the Parcel constructor, which re-parses the
     * JSON.
     */
    static final Parcelable.Creator<GetFileDownloadState> CREATOR
            = new Parcelable.Creator<GetFileDownloadState>() {
        public GetFileDownloadState createFromParcel(Parcel in) {
            return new GetFileDownloadState(in);
        }

        public GetFileDownloadState[] newArray(int size) {
            return new GetFileDownloadState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(jsonString);
    }

    void readFromParcel(Parcel in) {
    	jsonString = in.readString();
    	parseJson(jsonString);	
    }
    
    public void setJsonString(String msgJsonStr) {
    	jsonString = msgJsonStr;
    	parseJson(jsonString);
    }
    
    /**
     * A null string leaves all fields unchanged. appInstanceId takes whatever GetAppInstanceId
     * returns, which is null for unparsable text, before the "message" and "body" lookups run. A
     * JSONException from those lookups is printed and swallowed.
     */
    private void parseJson(String jsonStr) {
    	if(jsonStr == null)
    		return;
    	
    	Log.i("AIDL", "getFileDownloadState parseJson " + jsonStr.toString());

    	try {
			appInstanceId = JsonUtils.GetAppInstanceId(jsonStr);
			JSONObject jObj = new JSONObject(jsonStr);
	    	JSONObject msgObj = jObj.getJSONObject("message");
	    	JSONObject bodyObj = msgObj.getJSONObject("body");
		} catch (JSONException e) {			
			e.printStackTrace();
		}
    }
    
    public String getJsonString() {
    	return jsonString;
    }
    
    public String getAppInstanceId() {
        return appInstanceId;
    }
}
