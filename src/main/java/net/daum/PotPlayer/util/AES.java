/*
 * Encrypts a millisecond timestamp with AES into lowercase hex, keyed by a string such as a URL
 * path. getKey pads or trims that string to 16 characters, the constructor builds one encrypt-mode
 * Cipher from it, and encode reuses that Cipher on each call.
 */
package net.daum.PotPlayer.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES
 */
public class AES {

    /**
     * Filler that getKey appends to inputs shorter than 16 characters.
     */
    private static final String DUMMY = "D";

    private Cipher cipher = null;

    /**
     * <pre>
     * AES 클래스 생성자
     * </pre>
     *
     * @param key 16자리 이상 입력
     */
    public AES(String key) throws InvalidKeyException, UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException {
        // Only the character count is checked here; Cipher.init still rejects a key whose UTF-8
        // length is not 16, 24 or 32 bytes, with InvalidKeyException.
        if (key == null || key.length() < 16) {
            throw new IllegalArgumentException();
        }

        this.cipher = Cipher.getInstance("AES");
        this.cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
    }

    /**
     * <pre>
     * 시간을 암호화
     * <pre>
     */
    public String encode(long milliseconds) throws IllegalBlockSizeException, BadPaddingException {
    	// The decimal digits are what gets encrypted, e.g. 13 ASCII bytes for a current timestamp.
    	byte[] value = Long.toString(milliseconds).getBytes();
        byte[] encryptedData = cipher.doFinal(value);
        return AES.toHexString(encryptedData);
    }

    /**
     * URL path를 이용해 마지막 16바이트를 key로 설정
     */
    public static String getKey(String urlKey) {
        String key;
        // Null stays null; a 20-character input keeps its last 16 characters; "/abc" becomes
        // "/abc" followed by twelve "D".
        if (urlKey == null)
            key = null;
        else if (urlKey.length() >= 16)
            key = urlKey.substring(urlKey.length() - 16);
        else {
            StringBuilder sb = new StringBuilder(urlKey);
            for (int i = urlKey.length(); i < 16; i++)
                sb.append(DUMMY);
            key = sb.toString();
        }

        return key;
    }

    /**
     * byte[]를 hex String으로 변환
     */
    public static String toHexString(byte[] bytes) {
        String hex;
        if (bytes == null) {
            hex = null;
        } else {
            StringBuffer sb = new StringBuffer();

            for (byte tmpByte : bytes) {
                // Masking splits each byte into two nibbles and drops sign extension, so byte -1
                // gives "ff" and 10 gives "0a".
                sb.append(Integer.toString((tmpByte & 0xf0) >> 4, 16));
                sb.append(Integer.toString(tmpByte & 0x0f, 16));
            }
            hex = sb.toString();
        }

        return hex;
    }

}
