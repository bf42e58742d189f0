/*
 * Carries an application's registration request across a Binder boundary as a JSON string. Unlike
 * the other messages here, the sender's JSON is built at writeToParcel time from the current
 * fields. That means setRegTimeToLive calls made before parcelling are included. The receiving
 * side keeps only the raw string and the app instance id, and its other fields stay null.
 */
package com.qualcomm.ltebc.aidl;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterFdApp implements Parcelable {
	
    private String appInstanceId;
    private Integer regTimeToLive;
    private String wakeupNotificationDestinationId;
    private String jsonString;
	private String mountPoint;
	
	private static final String TYPE = "registerFdApp";
	
    
    static final Parcelable.Creator<RegisterFdApp> CREATOR
            = new Parcelable.Creator<RegisterFdApp>() {
        public RegisterFdApp createFromParcel(Parcel in) {
            return new RegisterFdApp(in);
        }

        public RegisterFdApp[] newArray(int size) {
            return new RegisterFdApp[size];
        }
    };
    
    /**
     * Leaves timeToLive out of the body and sends empty strings for the destination id and the
     * mount point.
     */
    public RegisterFdApp(String appInstanceId) {
    	this.appInstanceId = appInstanceId;
    	regTimeToLive = null;
    	wakeupNotificationDestinationId = "";
		mountPoint = "";
    }
    
    public RegisterFdApp(String appInstanceId, Integer regTimeToLive, String wakeupNotificationDestinationId) {
    	this.appInstanceId = appInstanceId;
    	this.regTimeToLive = regTimeToLive;
    	this.wakeupNotificationDestinationId = wakeupNotificationDestinationId;
		this.mountPoint = "";
    }
    public RegisterFdApp(String appInstanceId, Integer regTimeToLive, String wakeupNotificationDestinationId, String mntPoint) {

		  Log.i("AIDL"," appInstanceId " + appInstanceId + ", regTimeToLive = " + regTimeToLive + ", wakeupNotificationDestinationId = " + wakeupNotificationDestinationId + ", mntPoint = "+mntPoint);        
		this.appInstanceId = appInstanceId;
    	this.regTimeToLive = regTimeToLive;
    	this.wakeupNotificationDestinationId = wakeupNotificationDestinationId;
		this.mountPoint = mntPoint;
    }
    
    RegisterFdApp(Parcel in) {
    	readFromParcel(in);
    }
    
    /**
     * Only jsonString and appInstanceId are restored; regTimeToLive,
     * wakeupNotificationDestinationId and mountPoint stay null on this instance.
     */
    void readFromParcel(Parcel in) {
    	jsonString = in.readString();
    	appInstanceId = JsonUtils.GetAppInstanceId(jsonString);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {    	
        String objJsonStr = toJsonString();
    	dest.writeString(objJsonStr);
    }
    
    /**
     * Example: regTimeToLive 30 with the other defaults gives a body of
     * {"timeToLive":30,"wakeupNotificationDestinationId":"","mountPoint":""} inside the shared
     * envelope; with regTimeToLive null, the timeToLive key is absent. Each put has its own catch,
     * so a failure on one key does not drop the others.
     */
    private String toJsonString() {    	
    	JSONObject jsonHeaderObj = JsonUtils.CreateHeader(TYPE); 	 
    	JSONObject jsonBodyObj = new JSONObject();
    	if (regTimeToLive != null) {
    		try {
    			jsonBodyObj.put("timeToLive", regTimeToLive);
    		} catch (JSONException e) {
        	   e.printStackTrace();
    		}    
    	} 	
    	try { 
    	    jsonBodyObj.put("wakeupNotificationDestinationId", wakeupNotificationDestinationId);
    	} catch (JSONException e) {
    	    e.printStackTrace();
    	}
		try { 
				jsonBodyObj.put("mountPoint", mountPoint);
		} catch (JSONException e) { 
				e.printStackTrace(); 
		} 

		Log.i("AIDL"," toJsonString() appInstanceId " + appInstanceId + ", regTimeToLive = " + regTimeToLive + ", wakeupNotificationDestinationId = " + wakeupNotificationDestinationId + ", mntPoint = "+mountPoint);		        
    	
    	JSONObject jsonObj = JsonUtils.CreateFinalJsonObj(appInstanceId, jsonHeaderObj, jsonBodyObj);
    	return jsonObj.toString();
    }
    
    /**
     * Set only by readFromParcel, so it returns null on an instance built by a public constructor.
     */
    public String getJsonString() {
    	return jsonString;
    }
    
    public String getAppInstanceId() {
        return appInstanceId;
    }
    
    public Integer getRegTimeToLive() {
    	return regTimeToLive;
    }
    
    public void setRegTimeToLive(Integer regTimeToLive) {
    	this.regTimeToLive = regTimeToLive;
    }

}
