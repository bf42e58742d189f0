/*
 * Carries a LoginClientResult between processes by flattening its login action, error code, token,
 * IDs, error texts, redirect URL and two account flags into a Parcel. The public constructor
 * copies these from a LoginClientResult, and writeToParcel writes them. CREATOR reads them back in
 * the same order through the private constructor, and createLoginClientResult turns the copy into
 * a new LoginClientResult. Buttons and login cookies are not carried, so a rebuilt result has both
 * null.
 */
package net.daum.mf.login.impl.core;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 다른 프로세스와 데이터를 주고받기 위한 인증 결과 객체
 */
public class LoginClientParcelableResult implements Parcelable {

    public static final String EXTRA_LOGIN_PARCELABLE_RESULT = "extra.login.parcelable.result";

    /**
     * Static factory that Android's Parcelable mechanism looks up by the name CREATOR to rebuild
     * instances from a Parcel.
     */
    public static final Parcelable.Creator<LoginClientParcelableResult> CREATOR = new Parcelable.Creator<LoginClientParcelableResult>() {
        @Override
        public LoginClientParcelableResult createFromParcel(Parcel in) {
            return new LoginClientParcelableResult(in);
        }

        @Override
        public LoginClientParcelableResult[] newArray(int size) {
            return new LoginClientParcelableResult[size];
        }
    };

    private int mLoginAction;
    private int mErrorCode;
    private String mToken;
    private String mLoginId;
    private String mAssociatedDaumId;
    private String mKakaoEmailId;
    private String mErrorTitle;
    private String mErrorMessage;
    private String mRedirectUrl;
    private boolean mPrevKakaoAccount; // 이전에 카카오 계정으로 로그인했던 계정인가
    private boolean isKakaoAccountLinked; // 카카오 계정과 연동된 계정인가

    /**
     * Copies fields from originalResult, which must not be null.
     */
    public LoginClientParcelableResult(LoginClientResult originalResult) {
        mLoginAction = originalResult.getLoginAction();
        mErrorCode = originalResult.getErrorCode();
        mToken = originalResult.getToken();
        mLoginId = originalResult.getLoginId();
        mAssociatedDaumId = originalResult.getAssociatedDaumId();
        mKakaoEmailId = originalResult.getKakaoEmailId();
        mErrorTitle = originalResult.getErrorTitle();
        mErrorMessage = originalResult.getErrorMessage();
        mRedirectUrl = originalResult.getRedirectUrl();
        mPrevKakaoAccount = originalResult.isPrevKakaoAccount();
        isKakaoAccountLinked = originalResult.isKakaoAccountLinked();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; moving one read shifts every
     * later field into the wrong member.
     */
    private LoginClientParcelableResult(Parcel src) {
        mLoginAction = src.readInt();
        mErrorCode = src.readInt();
        mToken = src.readString();
        mLoginId = src.readString();
        mAssociatedDaumId = src.readString();
        mKakaoEmailId = src.readString();
        mErrorTitle = src.readString();
        mErrorMessage = src.readString();
        mRedirectUrl = src.readString();
        // Flags travel as strings; parseBoolean yields true only for "true" in any letter case,
        // and false for null or anything else.
        mPrevKakaoAccount = Boolean.parseBoolean(src.readString());
        isKakaoAccountLinked = Boolean.parseBoolean(src.readString());
    }

    /**
     * The rebuilt result starts from the no-argument constructor, so its buttons and login cookies
     * stay null.
     */
    public LoginClientResult createLoginClientResult() {
        LoginClientResult clientResult = new LoginClientResult();
        clientResult.setLoginAction(mLoginAction);
        clientResult.setErrorCode(mErrorCode);
        clientResult.setToken(mToken);
        clientResult.setLoginId(mLoginId);
        clientResult.setAssociatedDaumId(mAssociatedDaumId);
        clientResult.setKakaoEmailId(mKakaoEmailId);
        clientResult.setErrorTitle(mErrorTitle);
        clientResult.setErrorMessage(mErrorMessage);
        clientResult.setRedirectUrl(mRedirectUrl);
        clientResult.setPrevKakaoAccount(mPrevKakaoAccount);
        clientResult.setKakaoAccountLinked(isKakaoAccountLinked);
        return clientResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mLoginAction);
        dest.writeInt(mErrorCode);
        dest.writeString(mToken);
        dest.writeString(mLoginId);
        dest.writeString(mAssociatedDaumId);

        dest.writeString(mKakaoEmailId);
        dest.writeString(mErrorTitle);
        dest.writeString(mErrorMessage);

        dest.writeString(mRedirectUrl);
        // Booleans are written as "true" or "false" strings, matched by parseBoolean on the
        // reading side.
        dest.writeString(Boolean.toString(mPrevKakaoAccount));

        dest.writeString(Boolean.toString(isKakaoAccountLinked));
    }
}
