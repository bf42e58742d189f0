/* Stand-in for the LTE-broadcast MSP client SDK (vendor library, not available): EwHttpResponse, written from its callers. */
package com.galtenex.msp.rpc;

import java.io.InputStream;
import java.util.Map;

public class EwHttpResponse {
    public int code;
    public String message;
    public Map<String, String> headers;
    public InputStream in;

    /** 2xx statuses are successes. */
    public static boolean isOk(int code) {
        return code >= 200 && code < 300;
    }

    public boolean isOk() {
        return isOk(code);
    }
}
