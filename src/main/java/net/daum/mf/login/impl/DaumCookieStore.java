/*
 * Caches a login account's cookies in private SharedPreferences, encrypted with the login id as
 * the key and stored with an expiry time. writeDaumCookieStore joins the header values with ';'
 * and sets the expiry to now plus TaskManager's update period. getValidCookies decrypts and splits
 * them back, and clears the entry if it can't be decrypted or is within 30 minutes of expiry.
 * setApplicationContext must be called first, because every method reads the static context.
 */
package net.daum.mf.login.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.daum.mf.account.AccountEncryptionUtils;
import net.daum.mf.login.impl.tasks.TaskManager;

import org.apache.http.Header;

public final class DaumCookieStore
{
    // 30분
    private static final long MIN_COOKIE_VALID_TIME = 30 * 60 * 1000L;
    
    /**
     * Name of the preferences file; each account uses two keys in it, loginId + ".expired_date"
     * and loginId + ".cookies".
     */
    private static final String PREF_LOGIN_ACCOUNTS_COOKIES = "net.daum.mf.login.cookie";
    
    /**
     * Shared by all methods; if setApplicationContext was never called, any read or write throws a
     * NullPointerException.
     */
    private static Context _context;
    
    private DaumCookieStore()
    {
        // 인스턴스 생성 방지
    }
    
    public static void setApplicationContext(Context context)
    {
        _context = context;
    }
    
    /**
     * 30 * 60 * 1000 = 1,800,000 ms; this fits in an int before it is widened to long.
     */
    public static long getValidMinCookieTime()
    {
        // 30분 리턴한다.
        return 30 * 60 * 1000;
    }
    
    /**
     * Returns null when either stored value is empty or missing, when decryption yields null, or
     * when fewer than 30 minutes remain before expiry; in the last two cases the stored entry is
     * also removed.
     */
    public static ArrayList<String> getValidCookies(String loginId)
    {
        SharedPreferences sharedPreferences = _context.getSharedPreferences(PREF_LOGIN_ACCOUNTS_COOKIES, Context.MODE_PRIVATE);
        String sharedCookieExpiredDateStr = sharedPreferences.getString(loginId + ".expired_date", null);
        String sharedCookiesStr = sharedPreferences.getString(loginId + ".cookies", null);

        ArrayList<String> cookies = null;
        if (!TextUtils.isEmpty(sharedCookieExpiredDateStr) && !TextUtils.isEmpty(sharedCookiesStr))
        {
            // The login id is the encryption key, so cookies stored under one id cannot be
            // decrypted with another.
            String sharedCookies = AccountEncryptionUtils.decryptAes(sharedCookiesStr, loginId);
            if (sharedCookies != null)
            {
                // The stored value was written as String.valueOf(long) by writeDaumCookieStore; a
                // non-numeric value would make Long.valueOf throw NumberFormatException.
                long expDate = Long.valueOf(sharedCookieExpiredDateStr);
                long nowDate = System.currentTimeMillis();

                // Example: cookies expiring 40 minutes from now leave 40 - 30 = 10 minutes, so
                // they are returned; with 20 minutes left the result is negative and the entry is
                // cleared.
                if ((expDate - nowDate - getValidMinCookieTime()) > 0)
                {
                    // The writer appends ';' after every value; String.split drops the trailing
                    // empty string, so "a;b;" gives ["a", "b"].
                    cookies = new ArrayList<String>(Arrays.asList(sharedCookies.split(";")));
                }
                else
                {
                    clearDaumCookieStore(loginId);
                }
            }
            else
            {
                clearDaumCookieStore(loginId);
            }
        }
        
        return cookies;
    }
    
    /**
     * A null list stores nothing; an empty list stores an encrypted empty string with a fresh
     * expiry.
     */
    public static void writeDaumCookieStore(String loginId, List<Header> cookies)
    {
        if (cookies != null)
        {
            Iterator<Header> iterator = cookies.iterator();
            StringBuilder builder = new StringBuilder();
            Header header = null;
            while (iterator.hasNext())
            {
                header = iterator.next();
                // Only each header's value is kept, not its name, with ';' after each one.
                builder.append(header.getValue());
                builder.append(';');
            }
            
            String cookie = builder.toString();
            String encrytedCookie = AccountEncryptionUtils.encryptAes(cookie, loginId);
            // If encryption returns null, the method writes nothing and any earlier entry for this
            // id stays as it was.
            if (encrytedCookie != null)
            {
                SharedPreferences sharedPreferences = _context.getSharedPreferences(PREF_LOGIN_ACCOUNTS_COOKIES, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                long nowTime = System.currentTimeMillis();
                // Expiry is absolute wall-clock time: now plus the TaskManager update period, in
                // ms.
                editor.putString(loginId + ".expired_date", String.valueOf(nowTime + TaskManager.getUpdatePeriod()));
                editor.putString(loginId + ".cookies", encrytedCookie);
                // commit() writes synchronously, so the cookies can be read back right after this
                // returns.
                editor.commit();
            }
        }
    }
    
    public static void clearDaumCookieStore(String loginId)
    {
        // A null or empty id is ignored, so no shared keys like ".cookies" are removed.
        if (!TextUtils.isEmpty(loginId))
        {
            SharedPreferences sharedPreferences = _context.getSharedPreferences(PREF_LOGIN_ACCOUNTS_COOKIES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(loginId + ".expired_date");
            editor.remove(loginId + ".cookies");
            editor.commit();
        }
    }
}
