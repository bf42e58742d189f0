/*
 * Parses a URL string with Uri.parse and passes the resulting Uri to the Uri overload.
 */
package net.daum.android.tvpot.utils;

import android.net.Uri;

public class SchemeUtil {
    public static void receiveScheme(String url){
        Uri uri = Uri.parse(url);
        receiveScheme(uri);
    }

    public static void receiveScheme(Uri uri){

    }
}
