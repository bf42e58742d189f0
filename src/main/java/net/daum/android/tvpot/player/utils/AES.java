/*
 * Encrypts a millisecond value with AES under a string key and returns the ciphertext as lowercase
 * hex. getKey shapes any string into a 16-character key, the constructor builds one cipher fixed
 * in encrypt mode, and encode reuses that cipher on every call.
 */
package net.daum.android.tvpot.player.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AES {
    private static final String DUMMY = "D";
    private Cipher cipher = null;

    /**
     * Only null keys and keys under 16 characters are rejected here. The UTF-8 bytes of the whole
     * string must still have a length AES accepts (16, 24 or 32), or init throws
     * InvalidKeyException.
     */
    public AES(String key) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException {
        if(key == null || key.length() < 16) throw new IllegalArgumentException();
        cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
    }

    public String encode(long milliseconds) throws IllegalBlockSizeException, BadPaddingException {
        final byte[] value = Long.toString(milliseconds).getBytes();
        final byte[] encryptedData = cipher.doFinal(value);
        return toHexString(encryptedData);
    }

    /**
     * Keeps the last 16 characters of a long key, so a 20-character key loses its first 4. A short
     * key is padded with DUMMY, so "abc" gains 13 copies.
     */
    public static String getKey(String urlKey) {
        String s = null;
        if(urlKey == null) {
            s = null;
        } else if(urlKey.length() >= 16) {
            return urlKey.substring(urlKey.length() - 16);
        } else  {
            // pad short keys up to the 16-character AES key length
            final StringBuilder builder = new StringBuilder(urlKey);
            for(int i = urlKey.length(); i < 16; i++) {
                builder.append(DUMMY);
            }
            return builder.toString();
        }

        return s;
    }

    public static String toHexString(byte[] bytes) {
        String ret = null;
        if (bytes == null) {
            ret = null;
        } else {
            StringBuffer buf = new StringBuffer();
            for (byte b : bytes) {
                // Masking before the shift stops sign extension, so byte 0xFF gives "f" then "f"
                // rather than a negative digit.
                buf.append(Integer.toString((b & 0xF0) >> 4, 16));
                buf.append(Integer.toString((b & 0x0F), 16));
            }
            ret = buf.toString();
        }
        return ret;
    }
}
