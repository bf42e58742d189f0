/*
 * Builds and reads the JSON envelope the messages share: {"message": {"appInstanceId", "header":
 * {"type", "version", "typeId"}, "body"}}. CreateHeader and CreateFinalJsonObj compose it on the
 * sending side. The public getters pull single values back out, returning a default instead of
 * throwing when parsing fails.
 */
package com.qualcomm.ltebc.aidl;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	
	/**
	 * typeId is the value that TypeIdMap's IdMap holds for typeStr, so the same type string always
	 * yields the same header.
	 */
	static JSONObject CreateHeader(String typeStr) {
		TypeIdMap IdMapObj = new TypeIdMap();
		JSONObject jsonHeaderObj = new JSONObject();
	     
	    try {
	    	jsonHeaderObj.put("type", typeStr);
	        jsonHeaderObj.put("version", "20.08.00");
	        jsonHeaderObj.put("typeId", IdMapObj.IdMap.get(typeStr));
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    
	    return jsonHeaderObj;
	}
	
	static JSONObject CreateFinalJsonObj(String instanceId, JSONObject headerObj, JSONObject bodyObj) {	
		JSONObject jsonObj = new JSONObject();
	    JSONObject jsonMsgObj = new JSONObject();
	     
	    try {
	    	jsonMsgObj.put("appInstanceId", instanceId);
	    	jsonMsgObj.put("header", headerObj);
	    	jsonMsgObj.put("body", bodyObj);
	    	jsonObj.put("message", jsonMsgObj);
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    
	    return jsonObj;
	}
	
	/**
	 * Returns 0 when the string does not parse or lacks message.header.typeId.
	 */
	public static int GetMsgTypeId(String jsonMsg) {
		int msgTypeId = 0;					
  	     
		try {
			JSONObject jObj = new JSONObject(jsonMsg);
			JSONObject msgObj = (JSONObject)jObj.getJSONObject("message");
			JSONObject headerObj = msgObj.getJSONObject("header");
			msgTypeId = headerObj.getInt("typeId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return msgTypeId;
	}
	/**
	 * Returns null when the string does not parse or lacks message.appInstanceId.
	 */
	public static String GetAppInstanceId(String jsonMsg) {
		String appInstanceId = null;
		try {
			JSONObject jObj = new JSONObject(jsonMsg);
			JSONObject msgObj = (JSONObject)jObj.getJSONObject("message");
			appInstanceId = msgObj.getString("appInstanceId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return appInstanceId;
	}
	
	/**
	 * Returns -1 for a null string, a missing body or requestTypeId, or a parse error; a missing
	 * "message" also ends in the catch and gives -1.
	 */
	public static int GetRequestTypeIdOfSuccessMsg(String jsonMsg) {
	    JSONObject jObj = null;
	    JSONObject msgObj = null;
	    JSONObject bodyObj = null;

	    int requestTypeId = -1;
	    try {
	        if (jsonMsg != null) {
	            jObj = new JSONObject(jsonMsg);
	            msgObj = jObj.getJSONObject("message");
	            if (msgObj.has("body")) {
	                bodyObj = msgObj.getJSONObject("body");
	                if (bodyObj.has("requestTypeId")) {
	                    requestTypeId = bodyObj.getInt("requestTypeId");
	                }
	            }
	        }
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    return requestTypeId;
	}
}
