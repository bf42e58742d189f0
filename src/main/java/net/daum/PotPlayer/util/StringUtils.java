/*
 * Null-safe emptiness checks: each Not variant is the exact negation of its partner, so null
 * counts as both empty and blank.
 */
package net.daum.PotPlayer.util;

/**
 * Null-safe checks on text: blank means null, empty or only white space.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence cs) {
        return !isEmpty(cs);
    }

    public static boolean isBlank(CharSequence cs) {
        if (isEmpty(cs)) {
            return true;
        }
        // Text such as " \t" has only white space and ends true; the first other character returns
        // false at once.
        for (int i = 0; i < cs.length(); i++) {
            if (!Character.isWhitespace(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }
}
