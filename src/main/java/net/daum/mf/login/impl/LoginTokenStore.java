/*
 * Caches one login token and one password in a shared-preferences file, encrypting each value
 * before it is stored. The token uses a fixed key, and the password is keyed by the login id. The
 * constructor decrypts both once. setToken stores the new encrypted token and deletes the password
 * entry, and removeToken deletes both.
 */
package net.daum.mf.login.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import net.daum.mf.account.AccountEncryptionUtils;
import net.daum.mf.login.util.SharedPreferenceUtil;

public class LoginTokenStore {
    public static final String PREF_LOGIN_ACCOUNTS = "net.daum.mf.ex.login";
    public static final String KEY_TOKEN = "key_token";

    private Context _context;
    private String _loginId;
    private String _token;
    private String _password;

    public LoginTokenStore(Context context, String daumId) {
        _context = context.getApplicationContext();
        _loginId = daumId;

        // Both values are read only here, so writes made later through another instance are not
        // seen by this one.
        _token = getDecryptedStringFromPref(KEY_TOKEN);
        _password = getDecryptedStringFromPref(_loginId);
    }

    private String getDecryptedStringFromPref(String key) {
        SharedPreferences prefs = SharedPreferenceUtil.getSharedPref(_context, PREF_LOGIN_ACCOUNTS);
        String encrypted = prefs.getString(key, null);
        // A missing or empty stored value yields null without attempting decryption.
        return !TextUtils.isEmpty(encrypted) ? AccountEncryptionUtils.getDecryptedData(_context, encrypted) : null;
    }

    public String getToken() {
        return _token;
    }

    public String getPassword() {
        return _password;
    }

    public void setToken(String token) {
        _token = token;
        SharedPreferences preferences = SharedPreferenceUtil.getSharedPref(_context, PREF_LOGIN_ACCOUNTS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(KEY_TOKEN, AccountEncryptionUtils.getEncryptedData(_context, token));
        // Saving a token deletes the stored password for this id from the file, although _password
        // in this instance keeps its loaded value.
        editor.remove(_loginId);

        // apply() first appeared in Gingerbread, so older devices fall back to the synchronous
        // commit(), and newer ones write in the background.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    public void removeToken() {
        _token = null;
        SharedPreferences preferences = SharedPreferenceUtil.getSharedPref(_context, PREF_LOGIN_ACCOUNTS);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(KEY_TOKEN);
        // Deletes the stored password for this id as well as the token.
        editor.remove(_loginId);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            editor.commit();
        } else {
            editor.apply();
        }
    }
}
