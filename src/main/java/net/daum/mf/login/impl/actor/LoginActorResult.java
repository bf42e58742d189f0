/*
 * Holds the fields of a login server JSON reply and builds them from a string in
 * parseFromJsonString. Parsing never throws: a null, empty or malformed string becomes an empty
 * JSON object, so every string field ends as "" and the linked flag as false. String fields are
 * read through optString, which maps absent keys and JSON nulls to "". A button array becomes a
 * list of Button entries, each with a title and a redirect URL.
 */
package net.daum.mf.login.impl.actor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActorResult {
	private String result;
	private String daumid;
	private String kakaoEmailId;
	/**
	 * Stays null unless the reply's button array held at least one JSON object.
	 */
	private List<Button> button;
	private String redirectUrl;
	private String title;
	private String message;
	private String loginid;
	private String authToken;
	private boolean isKakaoAccountLinked;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getLoginid() {
		return loginid;
	}

	public void setLoginid(String loginid) {
		this.loginid = loginid;
	}

	public String getDaumid() {
		return daumid;
	}

	public void setDaumid(String daumid) {
		this.daumid = daumid;
	}

	public String getKakaoEmailId() {
		return kakaoEmailId;
	}

	public void setKakaoEmailId(String kakaoEmailId) {
		this.kakaoEmailId = kakaoEmailId;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String token) {
		authToken = token;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<Button> getButton() {
		return button;
	}

	public void setButton(List<Button> button) {
		this.button = button;
	}

	public boolean isKakaoAccountLinked() {
		return isKakaoAccountLinked;
	}

	public void setKakaoAccountLinked(boolean isKakaoAccountLinked) {
		this.isKakaoAccountLinked = isKakaoAccountLinked;
	}

	public static LoginActorResult parseFromJsonString(String jsonString) {
		LoginActorResult loginActorResult = new LoginActorResult();
		JSONObject result = null;

		try {
			// A null input is replaced by "", which JSONObject rejects. Control then reaches the
			// catch, so the null and malformed cases share one fallback.
			result = new JSONObject(jsonString == null ? "" : jsonString);
		} catch (JSONException e) {
			result = new JSONObject();
		}

		loginActorResult.setResult(optString(result, LoginActor.KEY_RESULT_CODE));
		loginActorResult.setLoginid(optString(result, LoginActor.KEY_LOGIN_ID));
		loginActorResult.setDaumid(optString(result, LoginActor.KEY_DAUM_ID));
		loginActorResult.setKakaoEmailId(optString(result, LoginActor.KEY_KAKAO_EMAIL_ID));
		loginActorResult.setAuthToken(optString(result, LoginActor.KEY_AUTH_TOKEN));
		loginActorResult.setRedirectUrl(optString(result, LoginActor.KEY_REDIRECT_URL));
		loginActorResult.setTitle(optString(result, LoginActor.KEY_TITLE));
		loginActorResult.setMessage(optString(result, LoginActor.KEY_MESSAGE));
		// optBoolean gives false when the key is missing or its value is not a boolean or boolean
		// string.
		loginActorResult.setKakaoAccountLinked(result.optBoolean(LoginActor.KEY_KAKAO_ACCOUNT_LINKED));

		JSONArray jsonButtons = result.optJSONArray(LoginActor.KEY_BUTTON);
		
		if (jsonButtons != null) {
			ArrayList<Button> buttons = new ArrayList<Button>();
			// Entries that are not JSON objects are skipped. For example, [{"title":"A"}, 5]
			// yields one button with title "A" and redirect URL "".
			for (int i = 0, size = jsonButtons.length(); i < size; i++) {
				JSONObject jsonButton = jsonButtons.optJSONObject(i);
				
				if (jsonButton != null) {
					Button button = new Button();
					
					button.setTitle(optString(jsonButton, LoginActor.KEY_TITLE));
					button.setRedirectUrl(optString(jsonButton, LoginActor.KEY_REDIRECT_URL));
					
					buttons.add(button);
				}
			}
			
			// An empty list is never stored, so callers see null rather than an empty list when no
			// usable buttons were found.
			if (!buttons.isEmpty()) {
				loginActorResult.setButton(buttons);
			}
		}
		
		return loginActorResult;
	}
	
	/**
	 * isNull is true both for a missing key and for JSON null, so either gives "" rather than the
	 * text "null" that optString would return for a JSON null.
	 */
	private static String optString(JSONObject jsonObject, String key) {
		return jsonObject.isNull(key) ? "" : jsonObject.optString(key);
	}

	/**
	 * One server-supplied action taken from the reply's button array: its label and the URL it
	 * leads to, each "" when absent.
	 */
	public static class Button {
		private String title;
		private String redirectUrl;

		public Button() {
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getRedirectUrl() {
			return redirectUrl;
		}

		public void setRedirectUrl(String redirectUrl) {
			this.redirectUrl = redirectUrl;
		}
	}
}
