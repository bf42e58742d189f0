/*
 * Encrypts a timestamp with AES and returns it as lowercase hex. getKey turns any string into a
 * 16-character key, the constructor builds one encrypting Cipher from such a key, and encode
 * encrypts the decimal text of a long and hex-encodes the result through toHexString.
 */
package net.daum.android.tvpot.utils;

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
    /**
     * Set up once in the constructor and reused; doFinal leaves it ready for the next encode call.
     */
    private Cipher cipher = null;

    /**
     * Creates an AES encryptor from a key of at least 16 characters.
     * 
     * @throws NoSuchPaddingException
     * @throws NoSuchAlgorithmException
     * @throws UnsupportedEncodingException
     * @throws InvalidKeyException
     */
    public AES(String key) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException {
        if (key == null || key.length() < 16) {
            throw new IllegalArgumentException();
        }

        cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
    }

    public String encode(long time) throws IllegalBlockSizeException, BadPaddingException {
        // The decimal digits are what gets encrypted, so 1500 becomes the bytes of "1500".
        byte[] value = Long.toString(time).getBytes();
        byte[] encryptedData = cipher.doFinal(value);
        return toHexString(encryptedData);
    }

    public static String getKey(String owner) {
        if (owner == null) {
            return null;
        } else if(owner.length() >= 16) {
            // Keeps the last 16 characters, so a 20-character owner loses its first 4.
            return owner.substring(owner.length() - 16);
        } else {
            // pad short keys up to the 16 characters AES needs
            StringBuilder sb = new StringBuilder(owner);
            // Example: "abc" gets 13 copies of DUMMY, giving "abcDDDDDDDDDDDDD".
            for (int i = owner.length(); i < 16; i++) {
                sb.append(DUMMY);
            }

            return sb.toString();
        }
    }

    public static String toHexString(byte[] data) {
        if (data == null) {
            return null;
        } else {
            StringBuffer buffer = new StringBuffer();

            for (byte b : data) {
                // Masking before the shift keeps the sign bits out, so each byte gives two digits:
                // byte -1 gives 15 and 15, written "ff", and byte 10 gives "0a".
                int first = (b & 0xF0) >> 4;
                int last = b & 0x0F;

                buffer.append(Integer.toString(first, 16));
                buffer.append(Integer.toString(last, 16));
            }

            return buffer.toString();
        }
    }
}
