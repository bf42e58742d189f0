/*
 * Keeps login accounts of a single account type in Android's AccountManager. Each account's token
 * is stored as hex-encoded AES ciphertext in user data, next to a validity marker and a migration
 * marker. Writers encrypt with the key from getMasterKey2. Readers try getMasterKey2, then
 * getMasterKey, then getNullMasterKey, and for each key they try a PBE-derived AES key before the
 * SecureRandom-derived one. Many AccountManager calls are wrapped so that a SecurityException
 * posts a toast to the main thread and the method returns false, null or the shared empty list.
 * Accounts added successfully have contacts sync switched off.
 */
package net.daum.mf.login.impl.accountmanage;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

import net.daum.mf.login.R;
import net.daum.mf.login.impl.Logging;

public abstract class AccountManageUtils {

    private static final String KEY_ASSOCIATED_DAUM_ID = "associated_daum_id";
    private static final String KEY_TOKEN = "key_token";
    private static final String KEY_TOKEN_VALID = "key_token_valid";
    /**
     * One marker value serves both KEY_TOKEN_VALID and KEY_MIGRATION. getOldAccounts reports any
     * account whose migration entry differs from it, including a missing entry.
     */
    private static final String VALUE_TOKEN_VALID = "valid";
    private static final String KEY_MIGRATION = "key_migration";

    /**
     * Every Account built or queried here uses this type, so accounts of other types are never
     * seen.
     */
    private static final String ACCOUNT_TYPE = "net.daum.android.account";
    /**
     * Sync authority that is turned off for each newly added account.
     */
    private static final String CONTACTS_PROVIDER = "net.daum.android.contacts";

    /**
     * Returned by getAccounts and getOldAccounts when there is nothing to list, instead of a new
     * list.
     */
    private static final ArrayList<String> EMPTY_ACCOUNTS = new ArrayList<String>();

    public static boolean addAccount(Context context, String id, String token) {
        // Same as the associated-id variant with no associated id, so any existing account of that
        // name is replaced.
        return addAccountWithAssociatedDaumId(context, id, null, token);
    }

    /**
     * Matching is by exact, case-sensitive account name. If listing throws SecurityException, a
     * toast is shown and the result is false.
     */
    public static boolean hasAccount(Context context, String id) {
        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = null;
        try {
            accounts = am.getAccountsByType(ACCOUNT_TYPE);
        } catch (SecurityException e) {
            showToast(context, R.string.error_simple_login_not_available);
        }
        if (accounts != null && accounts.length > 0) {
            for (Account account : accounts) {
                if (account.name.equals(id)) {
                    // 이미 등록된 아이디
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Blocks the calling thread on future.getResult until AccountManager finishes the removal.
     * Cancellation, authenticator or I/O failures leave the result false, and a SecurityException
     * from removeAccount returns false after a toast.
     */
    public static boolean removeAccount(Context context, String id) {
        Account account = new Account(id, ACCOUNT_TYPE);
        Bundle userData = new Bundle();
        userData.putString(KEY_TOKEN_VALID, VALUE_TOKEN_VALID);

        AccountManager systemService = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        AccountManagerFuture<Boolean> future;
        try {
            future = systemService.removeAccount(account, null, null);
        } catch (SecurityException e) {
            // remove 부터 exception이 발생하기도 한다.
            showToast(context, R.string.error_simple_login_not_available);
            return false;
        }
        Boolean result = false;
        try {
            result = future.getResult();
        } catch (OperationCanceledException e) {
        } catch (AuthenticatorException e) {
        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Overwrites the token, sets both markers and clears the password on the named account. It
     * reports false only when AccountManager throws SecurityException.
     */
    public static boolean updateToken(Context context, String id, String token) {
        Account account = new Account(id, ACCOUNT_TYPE);
        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // getEncryptedData returns null for an empty token or a failed encryption, so in those
        // cases an empty string is stored as the token.
        String encToken = getEncryptedData(context.getApplicationContext(), token);
        // encToken이 null이거나 비어 있으면 빈 값을 넣는다.
        encToken = TextUtils.isEmpty(encToken) ? "" : encToken;
        boolean isTokenUpdateSucceeded = true;
        try {
            am.setUserData(account, KEY_TOKEN, encToken);
            am.setUserData(account, KEY_TOKEN_VALID, VALUE_TOKEN_VALID);
            am.setUserData(account, KEY_MIGRATION, VALUE_TOKEN_VALID);
            am.setPassword(account, "");
        } catch (SecurityException e) {
            showToast(context, R.string.error_simple_login_not_available);
            isTokenUpdateSucceeded = false;
        }
        return isTokenUpdateSucceeded;
    }

    /**
     * Returns names in the reverse of AccountManager's order: accounts a, b, c give the list c, b,
     * a.
     */
    public static List<String> getAccounts(Context context) {
        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = null;
        try {
            accounts = am.getAccountsByType(ACCOUNT_TYPE);
        } catch (SecurityException e) {
            showToast(context, R.string.error_simple_login_not_available);
        }
        if (accounts != null && accounts.length > 0) {
            ArrayList<String> ids = new ArrayList<String>();
            for (int i = accounts.length - 1; i >= 0; i--) {
                Account account = accounts[i];
                ids.add(account.name);
            }
            return ids;
        } else {
            return EMPTY_ACCOUNTS;
        }
    }

    /**
     * Uses the same reverse order as getAccounts but keeps only accounts whose migration entry is
     * not the marker value. Accounts written by updateToken or addAccountWithAssociatedDaumId
     * carry the marker, so they are never listed.
     */
    public static List<String> getOldAccounts(Context context) {
        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account[] accounts = null;
        try {
            accounts = am.getAccountsByType(ACCOUNT_TYPE);
        } catch (SecurityException e) {
            showToast(context, R.string.error_simple_login_not_available);
        }

        if (accounts != null && accounts.length > 0) {
            ArrayList<String> ids = new ArrayList<String>();
            for (int i = accounts.length - 1; i >= 0; i--) {
                Account account = accounts[i];
                String validValue = am.getUserData(account, KEY_MIGRATION);
                if (!VALUE_TOKEN_VALID.equals(validValue)) {
                    ids.add(account.name);
                }
            }
            return ids;
        } else {
            return EMPTY_ACCOUNTS;
        }

    }

    /**
     * Returns null when no token is stored, when reading throws SecurityException, or when no key
     * in the decryption chain succeeds.
     */
    public static String getToken(Context context, String id) {

        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account account = new Account(id, ACCOUNT_TYPE);

        String savedValue = null;
        try {
            savedValue = am.getUserData(account, KEY_TOKEN);
        } catch (SecurityException e) {
            showToast(context, R.string.error_simple_login_not_available);
        }
        String token = getDecryptedData(context.getApplicationContext(), savedValue);
        return token;
    }

    /**
     * The stored password goes through the same decryption chain as the token. Accounts added here
     * have no password, and updateToken sets it to an empty string, both of which decrypt to null.
     */
    public static String getPassword(Context context, String id) {

        Account account = new Account(id, ACCOUNT_TYPE);

        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);

        String password = null;
        try {
            password = am.getPassword(account);
        } catch (SecurityException e) {
            showToast(context, R.string.error_simple_login_not_available);
        }
        String decryptedData = getDecryptedData(context.getApplicationContext(), password);
        return decryptedData;
    }

    /**
     * Builds all user data, including the encrypted token, before touching the account, so the new
     * entry is created already filled in.
     */
    public static boolean addAccountWithAssociatedDaumId(Context context, String id, String associatedId, String token) {
        Account account = new Account(id, ACCOUNT_TYPE);

        Bundle userData = new Bundle();

        String encToken = getEncryptedData(context.getApplicationContext(), token);
        // encToken이 null이거나 비어 있으면 빈 값을 넣는다.
        encToken = TextUtils.isEmpty(encToken) ? "" : encToken;
        userData.putString(KEY_TOKEN, encToken);
        userData.putString(KEY_ASSOCIATED_DAUM_ID, associatedId);
        userData.putString(KEY_TOKEN_VALID, VALUE_TOKEN_VALID);
        userData.putString(KEY_MIGRATION, VALUE_TOKEN_VALID);

        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // addAccountExplicitly returns false for a name that already exists, so any previous
        // account is removed first. Re-adding therefore replaces the token and the associated id.
        removeAccount(context, id);

        boolean result = false;
        try {
            result = am.addAccountExplicitly(account, null, userData);
        } catch (SecurityException e) {
            showToast(context, R.string.error_simple_login_not_available);
        }

        // Sync is changed only after a successful add. The contacts authority is set to
        // non-automatic and non-syncable for this account.
        if (result) {
            ContentResolver.setSyncAutomatically(account, CONTACTS_PROVIDER, false);
            ContentResolver.setIsSyncable(account, CONTACTS_PROVIDER, 0);
        }
        return result;
    }

    /**
     * Returns the id stored at add time. It is null if none was given or if reading throws
     * SecurityException.
     */
    public static String getAssociatedDaumId(Context context, String id) {
        AccountManager am = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        Account account = new Account(id, ACCOUNT_TYPE);
        String savedValue = null;
        try {
            savedValue = am.getUserData(account, KEY_ASSOCIATED_DAUM_ID);
        } catch (SecurityException e) {
            showToast(context, R.string.error_simple_login_not_available);
        }
        return savedValue;
    }

    /**
     * Returns null for empty input. Otherwise it returns the hex string from encryptAes keyed by
     * getMasterKey2, which is itself null when encryption fails.
     */
    private static String getEncryptedData(Context context, String data) {
        String encrypedData = null;
        if (!TextUtils.isEmpty(data)) {
            String masterKey = AccountEncryptKeyData.getMasterKey2(context);
            encrypedData = encryptAes(data, masterKey);
        }
        return encrypedData;
    }

    /**
     * Makes up to six attempts. Each master key is passed to decryptAes, which tries the PBE key
     * and then the legacy key. getMasterKey is skipped when it is null. For example, data written
     * with getMasterKey and the legacy key is recovered on the fourth attempt.
     */
    private static String getDecryptedData(Context context, String encrypedData) {
        String decryptedData = null;
        if (!TextUtils.isEmpty(encrypedData)) {
            String masterKey = AccountEncryptKeyData.getMasterKey2(context);
            decryptedData = decryptAes(encrypedData, masterKey);
            if (decryptedData == null) {
                masterKey = AccountEncryptKeyData.getMasterKey(context);
                if (masterKey != null) {
                    decryptedData = decryptAes(encrypedData, masterKey);
                }

                if (decryptedData == null) {
                    masterKey = AccountEncryptKeyData.getNullMasterKey();
                    decryptedData = decryptAes(encrypedData, masterKey);
                }
            }
        }
        return decryptedData;
    }

    /**
     * Derives a 128-bit key with 10000 PBE iterations and reuses its raw bytes as an AES key. It
     * returns null when the PBE algorithm or key spec is unsupported, which sends encryptAes to
     * getRawKey.
     */
    private static byte[] getSecureRawKey(String seed) {
        char[] humanPassphrase = seed.toCharArray();
        byte[] salt20byte = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        PBEKeySpec mykeyspec = new PBEKeySpec(humanPassphrase, salt20byte, 10000, 128);

        byte[] encoded = null;
        try {
            SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("PBEWITHSHAANDTWOFISH-CBC");
            SecretKey sk = keyfactory.generateSecret(mykeyspec);

            byte[] skAsByteArray = sk.getEncoded();
            SecretKey skforAES = new SecretKeySpec(skAsByteArray, "AES");
            encoded = skforAES.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (InvalidKeySpecException e) {
            return null;
        }
        return encoded;
    }

    /**
     * Builds an AES key by seeding a SHA1PRNG from the "Crypto" provider and generating 128 bits.
     * Decryption depends on the same seed yielding the same key. The method returns null if the
     * algorithm or provider is missing, or on a NullPointerException.
     */
    @Deprecated
    private static byte[] getRawKey(byte[] seed) {
        byte[] encoded = null;
        try {
            KeyGenerator kgen = KeyGenerator.getInstance("AES");
            SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
            sr.setSeed(seed);
            kgen.init(128, sr);
            SecretKey skey = kgen.generateKey();
            encoded = skey.getEncoded();
        } catch (NoSuchAlgorithmException e) {
            return null;
        } catch (NullPointerException e) {
            return null;
        } catch (NoSuchProviderException e) {
            return null;
        }
        return encoded;
    }

    /**
     * Returns null for an empty value or seed and for any exception. Plain "AES" takes the
     * provider's default mode and padding, and both decrypt methods use the same transformation so
     * the ciphertext reads back.
     */
    private static String encryptAes(String clear, String seed) {
        String encrypted = null;
        if (TextUtils.isEmpty(clear)) {
            return null;
        } else if (TextUtils.isEmpty(seed)) {
            return null;
        }

        try {
            byte[] byteKey = getSecureRawKey(seed); // 변경된 알고리즘으로 생성된 키
            // If both key derivations fail, byteKey stays null. SecretKeySpec then throws, and the
            // catch below returns null.
            if (byteKey == null) {
                byteKey = getRawKey(seed.getBytes()); // 과거 알고리즘으로 생성된 키
            }
            SecretKeySpec skeySpec = new SecretKeySpec(byteKey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] byteArray = cipher.doFinal(clear.getBytes());
            encrypted = AccountEncryptKeyData.byteArrayToHex(byteArray);
        } catch (Exception e) {
            return null;
        }
        return encrypted;
    }

    /**
     * Tries the PBE-derived key first. Any exception, including a null key or bad padding, leaves
     * the result null.
     */
    private static String decryptAes(String encrypted, String seed) {
        String decrypted = null;
        if (TextUtils.isEmpty(encrypted)) {
            return null;
        } else if (TextUtils.isEmpty(seed)) {
            return null;
        }

        try {
            byte[] byteKey = getSecureRawKey(seed);
            SecretKeySpec skeySpec = new SecretKeySpec(byteKey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encryptedByteArray = AccountEncryptKeyData.hexToByteArray(encrypted);
            decrypted = new String(cipher.doFinal(encryptedByteArray));
        } catch (BadPaddingException e) {
        } catch (Exception e) {
        }

        // An empty result counts as a failure here, so it also falls through to the legacy key.
        if (TextUtils.isEmpty(decrypted)) {
            // old algorithm of aes
            return decryptAesOld(encrypted, seed);
        }

        return decrypted;
    }

    /**
     * Uses only the SecureRandom-derived key. Any failure returns null.
     */
    private static String decryptAesOld(String encrypted, String seed) {
        String decrypted = null;
        try {
            byte[] byteKey = getRawKey(seed.getBytes());
            SecretKeySpec skeySpec = new SecretKeySpec(byteKey, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encryptedByteArray = AccountEncryptKeyData.hexToByteArray(encrypted);
            decrypted = new String(cipher.doFinal(encryptedByteArray));
        } catch (BadPaddingException e) {
        } catch (Exception e) {
        }
        return decrypted;
    }

    private static void showToast(final Context context, final int resId) {

        // Posting to the main looper lets this be called from background threads, since the
        // AccountManager helpers above may run off the UI thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The context is checked when the Runnable runs. A missing string resource is
                // logged rather than thrown.
                if (context != null) {
                    try {
                        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                    } catch (Resources.NotFoundException e) {
                        Logging.error(null, e);
                    }
                }
            }
        });
    }
}
