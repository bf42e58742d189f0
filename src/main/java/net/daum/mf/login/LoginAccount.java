/*
 * Holds one login account's type code, ids, linked email, link flag and creation date, and writes
 * them to an Android Parcel and rebuilds them from one. Callers fill it through setters or the
 * one-argument constructor, then pass it inside LoginStatus, which parcels it as a nested
 * Parcelable. The type code drives isAutoLogin, isSimpleAccount and isKakaoAccount.
 */
package net.daum.mf.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginAccount implements Parcelable {
	/**
	 * Type codes kept in accountType; an account from the no-argument constructor reads as
	 * LOGIN_ACCOUNT_TYPE_NORMAL because the int field defaults to 0, not as UNKNOWN.
	 */
	public static final int LOGIN_ACCOUNT_TYPE_UNKNOWN = -1;
	public static final int LOGIN_ACCOUNT_TYPE_NORMAL = 0;
	public static final int LOGIN_ACCOUNT_TYPE_AUTO = 1;
	public static final int LOGIN_ACCOUNT_TYPE_SIMPLE = 2;
	public static final int LOGIN_ACCOUNT_TYPE_KAKAO = 3;
		
	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getAssociatedDaumId() {
		return associatedDaumId;
	}

	public void setAssociatedDaumId(String associatedDaumId) {
		this.associatedDaumId = associatedDaumId;
	}


	public String getKakaoEmailId() {
		return kakaoEmailId;
	}

	public void setKakaoEmailId(String kakaoEmailId) {
		this.kakaoEmailId = kakaoEmailId;
	}

	public boolean isKakaoAccountLinked() {
		// The flag is stored as a string so it travels as a parcel string; parseBoolean gives true
		// only for "true" in any letter case, so null or an unset field reads as false.
		return Boolean.parseBoolean(isKakaoAccountLinked);
	}

	public void setKakaoAccountLinked(boolean isKakaoAccountLinked) {
		this.isKakaoAccountLinked = String.valueOf(isKakaoAccountLinked);
	}

	
	public String getLoginAccountCreationDate() {
		return loginAccountCreationDate;
	}

	public void setLoginAccountCreationDate(String loginAccountCreationDate) {
		this.loginAccountCreationDate = loginAccountCreationDate;
	}


	private int accountType;
	private String loginId;
	private String associatedDaumId;
	private String kakaoEmailId;
	private String isKakaoAccountLinked;

	private String loginAccountCreationDate;

	public LoginAccount() {
	}

	/**
	 * Non-auto login 계정 생성용
	 */
	public LoginAccount(String loginId) {
		super();
		this.loginId = loginId;
		// With no separate associated id, the login id fills both fields, and the account is typed
		// as a normal login.
		this.associatedDaumId = loginId;
		this.accountType = LoginAccount.LOGIN_ACCOUNT_TYPE_NORMAL;
	}
	
	// Parcelable behaviors
	
	public LoginAccount(Parcel in) {
		// Reads fields in exactly the order writeToParcel(Parcel) writes them; changing either
		// side alone scrambles the fields.
		accountType = in.readInt();
		loginId = in.readString();
		associatedDaumId = in.readString();
		kakaoEmailId = in.readString();
		isKakaoAccountLinked = in.readString();
		loginAccountCreationDate = in.readString();
	}
	
	public static final Parcelable.Creator<LoginAccount> CREATOR = new Parcelable.Creator<LoginAccount>() {
        public LoginAccount createFromParcel(Parcel in) {
            return new LoginAccount(in);
        }

        public LoginAccount[] newArray(int size) {
            return new LoginAccount[size];
        }
    };

    public boolean isAutoLogin() {
        // True for AUTO, SIMPLE and KAKAO types; NORMAL and UNKNOWN give false.
        return (accountType == LOGIN_ACCOUNT_TYPE_AUTO || accountType == LOGIN_ACCOUNT_TYPE_SIMPLE || accountType == LOGIN_ACCOUNT_TYPE_KAKAO);
    }

    public boolean isSimpleAccount() {
        return accountType == LOGIN_ACCOUNT_TYPE_SIMPLE;
    }

	public boolean isKakaoAccount() { return accountType == LOGIN_ACCOUNT_TYPE_KAKAO; }

    public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) {
		// The flags argument is dropped, so both overloads write the same six fields.
		writeToParcel(out);
	}
	
	public void writeToParcel(Parcel out) {
		out.writeInt(accountType);
		out.writeString(loginId);
		out.writeString(associatedDaumId);
		out.writeString(kakaoEmailId);
		out.writeString(isKakaoAccountLinked);
		out.writeString(loginAccountCreationDate);
	}


	// for debug
	public String toString() {
		return "loginAccountCreationDate=" + loginAccountCreationDate + 
				",loginid=" + loginId + 
				",daumid=" + associatedDaumId + 
				",type=" + accountType + 
				",kakaoEmailId=" + kakaoEmailId +
				",isKakaoAccountLinked=" + isKakaoAccountLinked;
	}
}
