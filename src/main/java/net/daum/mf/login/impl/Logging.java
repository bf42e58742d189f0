/*
 * Wraps android.util.Log with the "SimpleLogin" tag as the default; each level has one-, two- and
 * three-argument forms that pass a null throwable and the default tag down to the three-argument
 * form. Debug output appears only when DEBUG is true; error, info and warn always log.
 */
package net.daum.mf.login.impl;

import android.util.Log;

public class Logging
{
    /**
     * Log 사용시 로그를 쉽게 구분하기 위해 시작에 SimpleLogin이 붙어서 나온다.
     * 전체 로그를 확인하고자 할때는 'SimpleLogin'을 filter로 사용한다.
     */
    public static final String LOG_TAG = "SimpleLogin";
    
    /**
     * Public and mutable at runtime; it gates only the debug methods.
     */
    public static boolean DEBUG = false;
    
    public static void debug(String message)
    {
        debug(message, null);
    }

    public static void debug(String message, Throwable t)
    {
        debug(LOG_TAG, message, t);
    }
    
    public static void debug(String tag, String message, Throwable t)
    {
        if (DEBUG)
        {
            Log.d(tag, message, t);
        }
    }
    
    public static void error(String message)
    {
        error(message, null);
    }

    public static void error(String message, Throwable t)
    {
        error(LOG_TAG, message, t);
    }

    public static void error(String tag, String message, Throwable t)
    {
        Log.e(tag, message, t);
    }
    
    public static void info(String message)
    {
        info(message, null);
    }

    public static void info(String message, Throwable t)
    {
        info(LOG_TAG, message, t);
    }
    
    public static void info(String tag, String message, Throwable t)
    {
        Log.i(tag, message, t);
    }
    
    public static void warn(String message)
    {
        warn(message, null);
    }

    public static void warn(String message, Throwable t)
    {
        warn(LOG_TAG, message, t);
    }
    
    public static void warn(String tag, String message, Throwable t)
    {
        Log.w(tag, message, t);
    }
}
