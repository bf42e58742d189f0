package net.daum.PotPlayer.util;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * A request body of a JSON object, sent as UTF-8 with the application/json content type.
 */
public class JSONEntity extends StringEntity {

    public JSONEntity(JSONObject json) throws UnsupportedEncodingException {
        super(json.toString(), "UTF-8");
        setContentType("application/json; charset=UTF-8");
    }
}
