/**
 * Stand-in for the maker's account library class net.daum.mf.account.AccountEncryptionUtils, which
 * can't be had. Encrypts the stored login tokens and cookies with AES (CBC, a random IV put before
 * the cipher text, Base64). The key is the SHA-256 of the seed: the app's package name for
 * get(En|De)cryptedData, the given seed for (en|de)cryptAes. Any failure gives null.
 */
package net.daum.mf.account;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AccountEncryptionUtils {

	private static final String TAG = "AccountEncryptionUtils";
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final int IV_LENGTH = 16;

	private AccountEncryptionUtils() {
	}

	public static String getEncryptedData(Context context, String clearText) {
		return encryptAes(clearText, context.getPackageName());
	}

	public static String getDecryptedData(Context context, String encrypted) {
		return decryptAes(encrypted, context.getPackageName());
	}

	public static String encryptAes(String clearText, String seed) {
		if (clearText == null || seed == null) {
			return null;
		}
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, seed, iv).doFinal(clearText.getBytes(UTF8));
			byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
			System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			Log.w(TAG, "encryptAes failed", e);
			return null;
		}
	}

	public static String decryptAes(String encrypted, String seed) {
		if (encrypted == null || seed == null) {
			return null;
		}
		try {
			byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
			if (in.length <= IV_LENGTH) {
				return null;
			}
			byte[] iv = Arrays.copyOf(in, IV_LENGTH);
			byte[] clear = cipher(Cipher.DECRYPT_MODE, seed, iv).doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
			return new String(clear, UTF8);
		} catch (Exception e) {
			Log.w(TAG, "decryptAes failed", e);
			return null;
		}
	}

	private static Cipher cipher(int mode, String seed, byte[] iv) throws Exception {
		byte[] key = MessageDigest.getInstance("SHA-256").digest(seed.getBytes(UTF8));
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key, 0, 16, "AES"), new IvParameterSpec(iv));
		return cipher;
	}
}
