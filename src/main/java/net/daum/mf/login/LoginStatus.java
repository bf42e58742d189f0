/*
 * Wraps a LoginAccount with a logged-in flag and a redirect URL, and writes all three to a Parcel
 * so the state can be rebuilt through CREATOR. Most account queries delegate straight to the
 * wrapped account, so it must be set before they are called.
 */
package net.daum.mf.login;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 로그인 상태 모델.
 */
public class LoginStatus implements Parcelable {
    
    private LoginAccount mLoginAccount;
    private boolean mIsLoggedIn;
    private String mRedirectUrl;

    /**
     * Copies field by field, but the account is the same object reference, so later setter calls
     * on that account show through both statuses.
     */
    public LoginStatus(LoginStatus loginStatus) {
        this.setLoginAccount(loginStatus.getLoginAccount());
        this.setLoggedIn(loginStatus.isLoggedIn());
        this.setRedirectUrl(loginStatus.getRedirectUrl());
    }

    /**
     * Leaves the logged-in flag false and the redirect URL null until set.
     */
    public LoginStatus(LoginAccount loginAccount) {
        this.mLoginAccount = loginAccount;
    }

    // Parcelable behaviors
    
    public LoginStatus(Parcel in) {
        this.mLoginAccount = in.readParcelable(LoginAccount.class.getClassLoader());
        // The flag travels as the string "true" or "false"; Boolean.valueOf turns anything else,
        // including null, into false.
        this.mIsLoggedIn = Boolean.valueOf(in.readString());
        this.mRedirectUrl = in.readString();
    }
    
	public static final Parcelable.Creator<LoginStatus> CREATOR = new Parcelable.Creator<LoginStatus>() {
        public LoginStatus createFromParcel(Parcel in) {
            return new LoginStatus(in);
        }

        public LoginStatus[] newArray(int size) {
            return new LoginStatus[size];
        }
    };

    public boolean isAutoLogin() {
        // Delegates to the wrapped account; a null account throws NullPointerException here and in
        // the other delegating getters.
        return this.mLoginAccount.isAutoLogin();
    }
    
    public boolean isSimpleAccount() {
    	return this.mLoginAccount.isSimpleAccount();
    }

    public boolean isKakaoAcount() {
        return this.mLoginAccount.isKakaoAccount();
    }

    public boolean isLoggedIn() {
        return mIsLoggedIn;
    }

    public void setLoggedIn(boolean mIsLoggedIn) {
        this.mIsLoggedIn = mIsLoggedIn;
    }

    public String getLoginId() {
        return this.mLoginAccount.getLoginId();
    }

    public String getAssociatedDaumId() {
        return this.mLoginAccount.getAssociatedDaumId();
    }    
    public String getKakaoEmailId() {
        return this.mLoginAccount.getKakaoEmailId();
    }
    public String getRedirectUrl() {
        return mRedirectUrl;
    }

    public void setRedirectUrl(String mRedirectUrl) {
        this.mRedirectUrl = mRedirectUrl;
    }

    public LoginAccount getLoginAccount() {
        return mLoginAccount;
    }

    public void setLoginAccount(LoginAccount mLoginAccount) {
        this.mLoginAccount = mLoginAccount;
    }

    public boolean isKakaoAccountLinked() {
        return this.mLoginAccount.isKakaoAccountLinked();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        // Field order here must match the Parcel constructor: account, flag string, redirect URL.
        out.writeParcelable(mLoginAccount, flags);
        out.writeString(Boolean.toString(mIsLoggedIn));
        out.writeString(mRedirectUrl);
    }
}
