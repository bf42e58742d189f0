/*
 * Snapshots the error-side fields of a LoginClientResult (action, error code, title, message,
 * redirect URL and buttons) into public fields; token and IDs are left out.
 */
package net.daum.mf.login.impl.core;

import java.util.List;

import net.daum.mf.login.impl.actor.LoginActorResult;

/**
 * Login API의 결과 값을 모아둔 DTO 객체. 필요한 값만 뽑아서 쓴다.
 *
 */
public final class LoginErrorResult {
    public List<LoginActorResult.Button> buttons = null;
    public String errorTitle;
    public String errorMessage;
    public int errorCode;
    public int action;
    public String redirectUrl;

    /**
     * clientResult must not be null; the buttons list is shared with it, not copied.
     */
    public static LoginErrorResult getLoginErrorResult(LoginClientResult clientResult) {
        LoginErrorResult loginErrorResult = new LoginErrorResult();
        loginErrorResult.action = clientResult.getLoginAction();
        loginErrorResult.errorTitle = clientResult.getErrorTitle();
        loginErrorResult.errorMessage = clientResult.getErrorMessage();
        loginErrorResult.errorCode = clientResult.getErrorCode();
        loginErrorResult.redirectUrl = clientResult.getRedirectUrl();
        loginErrorResult.buttons = clientResult.getButtons();
        return loginErrorResult;
    }
}
