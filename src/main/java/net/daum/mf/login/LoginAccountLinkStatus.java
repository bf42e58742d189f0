/*
 * Carries a login id, its associated id and a token, and writes the three strings to an Android
 * Parcel so the status can be rebuilt through CREATOR on the reading side.
 */
package net.daum.mf.login;

import android.os.Parcel;
import android.os.Parcelable;

public class LoginAccountLinkStatus implements Parcelable {
	public LoginAccountLinkStatus() {
	}

	public LoginAccountLinkStatus(String loginId, String associatedDaumId, String token) {
		this.loginId = loginId;
		this.associatedDaumId = associatedDaumId;
		this.token = token;
	}

	public LoginAccountLinkStatus(Parcel in) {
		// Reads the three strings in the same order writeToParcel writes them: login id,
		// associated id, token; any reordering must change both places.
		loginId = in.readString();
		associatedDaumId = in.readString();
		token = in.readString();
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

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private String loginId;
	public  String associatedDaumId;
	private String token;

	// Parcelable behaviors

	public static final Parcelable.Creator<LoginAccountLinkStatus> CREATOR = new Parcelable.Creator<LoginAccountLinkStatus>() {
		public LoginAccountLinkStatus createFromParcel(Parcel in) {
			return new LoginAccountLinkStatus(in);
		}

		public LoginAccountLinkStatus[] newArray(int size) {
			return new LoginAccountLinkStatus[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Flags are unused; null strings are written as-is and read back as null.
		out.writeString(loginId);
		out.writeString(associatedDaumId);
		out.writeString(token);
	}
}
