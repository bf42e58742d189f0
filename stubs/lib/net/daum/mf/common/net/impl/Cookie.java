/**
 * Stands in for the maker's cookie class of the same name: one Set-Cookie value parsed into its
 * name, domain, secure flag and expiry time.
 */
package net.daum.mf.common.net.impl;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Cookie {
    private String name;
    private String value;
    private String domain;
    private boolean secure;
    private long expires;

    /**
     * Parses "name=value; Domain=..; Expires=..; Max-Age=..; Secure". Expires is in epoch
     * milliseconds, 0 for a session cookie. Returns null when there is no name.
     */
    public static Cookie parseCookie(String setCookieValue) {
        if (setCookieValue == null) {
            return null;
        }
        String[] parts = setCookieValue.split(";");
        int eq = parts[0].indexOf('=');
        if (eq <= 0) {
            return null;
        }
        Cookie cookie = new Cookie();
        cookie.name = parts[0].substring(0, eq).trim();
        cookie.value = parts[0].substring(eq + 1).trim();
        if (cookie.name.length() == 0) {
            return null;
        }
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            int at = part.indexOf('=');
            String key = (at < 0 ? part : part.substring(0, at)).trim();
            String val = at < 0 ? "" : part.substring(at + 1).trim();
            if (key.equalsIgnoreCase("domain")) {
                cookie.domain = val;
            } else if (key.equalsIgnoreCase("secure")) {
                cookie.secure = true;
            } else if (key.equalsIgnoreCase("max-age")) {
                try {
                    cookie.expires = System.currentTimeMillis() + Long.parseLong(val) * 1000L;
                } catch (NumberFormatException ignore) {
                }
            } else if (key.equalsIgnoreCase("expires") && cookie.expires == 0) {
                cookie.expires = parseDate(val);
            }
        }
        return cookie;
    }

    private static long parseDate(String date) {
        String[] patterns = {"EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yyyy HH:mm:ss zzz", "EEE, dd-MMM-yy HH:mm:ss zzz"};
        for (String pattern : patterns) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            try {
                return format.parse(date).getTime();
            } catch (ParseException ignore) {
            }
        }
        return 0;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isSecure() {
        return secure;
    }

    public long getExpires() {
        return expires;
    }
}
