/*
 * URL-encodes and decodes strings as UTF-8 form data. A null input gives an empty string instead
 * of throwing.
 */
package net.daum.android.tvpot.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class WebUtil {
    
    /**
     * @description 이스케이프화 한다
     */
    public static String escapeUrl(String data) {
        String encodedData = "";

        try {
            // UTF-8 is a charset every JVM must support, so the catch is not reached in practice,
            // and the "" default only covers null input.
            encodedData = data == null ? "" : URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        
        return encodedData;
    }
    
    /**
     * @description 언 이스케이프화
     */
    public static String unescapeUrl(String data) {
        String decodedData = "";

        try {
        	decodedData = data == null ? "" : URLDecoder.decode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        
        return decodedData;
    }
}
