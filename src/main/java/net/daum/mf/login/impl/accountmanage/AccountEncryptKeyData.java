package net.daum.mf.login.impl.accountmanage;

import android.content.Context;
import android.provider.Settings;

/**
 * The seeds that account data is encrypted with, and the hex form of the encrypted bytes.
 */
public class AccountEncryptKeyData {

    private AccountEncryptKeyData() {
    }

    /**
     * The current seed: the package name joined with the device's id.
     */
    public static String getMasterKey2(Context context) {
        return context.getPackageName() + ":" + getMasterKey(context);
    }

    /**
     * The older seed: the device's id alone, null when the device has none.
     */
    public static String getMasterKey(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The seed that data was written with on a device without an id.
     */
    public static String getNullMasterKey() {
        return String.valueOf((Object) null);
    }

    public static String byteArrayToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static byte[] hexToByteArray(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
