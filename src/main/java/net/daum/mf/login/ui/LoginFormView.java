/*
 * Drives a login form built from an inflated layout. onFinishInflate finds the child views and
 * wires the click and text listeners, and each user action is forwarded to a LoginFormListener
 * that does the real work. While the view is detached, a no-op listener takes that listener's
 * place. The auto-login and simple-login checkbox states are written to shared preferences on
 * change and read back on each attach. A mode switch makes the id field take either an account id
 * or a phone number, and an in-layout image keypad slides open or closed while the form beneath it
 * is shifted by an animation plus a top-margin change.
 */
package net.daum.mf.login.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import net.daum.mf.login.R;
import net.daum.mf.login.util.CommonUtils;
import net.daum.mf.login.util.SharedPreferenceUtil;

/**
 * One onClick dispatches on view id for most children; the simple-login checkbox has its own
 * replaceable listener instead.
 */
public class LoginFormView extends FrameLayout implements View.OnClickListener {
	/**
	 * Callbacks to the hosting screen, which performs the actual login, browser launch or alert;
	 * the view only collects input and reports which action was chosen.
	 */
	public static interface LoginFormListener {
		void onRequestLoginForDaumLogin(String loginId, String password);

		void onRequestLoginForKakaoLogin();

		void onRequestBrowser(String url);

		void onRequestAlert(int resId);
	}

	/**
	 * No-op listener so every callback site can call the active listener without a null check; it
	 * is active before a listener is assigned and whenever the view is detached.
	 */
	private static LoginFormListener sDummyListener = new LoginFormListener() {
		@Override
		public void onRequestLoginForDaumLogin(String loginId, String password) {
		}

		@Override
		public void onRequestLoginForKakaoLogin() {
		}

		@Override
		public void onRequestBrowser(String url) {
		}

		@Override
		public void onRequestAlert(int resId) {
		}
	};

	/**
	 * mLoginFormListener is the one actually called; mAssignedLoginFormListener keeps the caller's
	 * choice so onAttachedToWindow can restore it after onDetachedFromWindow swapped in the no-op
	 * listener.
	 */
	private LoginFormListener mLoginFormListener = sDummyListener;
	private LoginFormListener mAssignedLoginFormListener = sDummyListener;

	/**
	 * Preference file name passed to SharedPreferenceUtil; the two keys below hold the checkbox
	 * states written by updateCheckPreference.
	 */
	public static final String PREF_LOGIN = "net.daum.mf.login";
	public static final String PREF_KEY_AUTO_LOGIN = "preference.key.auto.login";
	public static final String PREF_KEY_SIMPLE_LOGIN = "preference.key.simple.login";

	/**
	 * Only these two values are handled by setLoginTypeMode's switch; any other value is stored
	 * but changes no view.
	 */
	public static final int LOGIN_TYPE_MODE_ID = 1;
	public static final int LOGIN_TYPE_MODE_PHONE_NUMBER = 2;

	private View mTitleBar;
	private TextView mTitleTextView;
	private EditText mLoginIdEditText;
	private View mLoginIdClearView;
	private EditText mPasswordEditText;
	private View mPasswordClearView;
	private View mOptionCheckBoxes;
	private CheckedTextView mCheckedAutoLogin;
	private CheckedTextView mCheckedSimpleLogin;
	private TextView mLoginDescription;
	private Button mLoginButton;
	private View mFindLoginIdButton;
	private View mFindPasswordButton;
	private View mHelpTootipButton;
	private View mJoinButton;
	private View mKakaoLoginButton;
	private TextView mLoginTypeButton;
	private View mSeperatorView;
	private View mMiddleDot;

	private InputMethodManager mInputMethodManager;
	private SharedPreferences mSharedPreferences;

	/**
	 * Starts in id mode, but the hint and input type come from the layout until setLoginTypeMode
	 * is called.
	 */
	private int mLoginTypeMode = LOGIN_TYPE_MODE_ID;
	private ToggleButton mVirtualKeyboard;
	private ToggleButton mSpecialKeyboard;
	/**
	 * Last value passed to showVirtualKeyboard; it is only consulted while the keypad area is
	 * visible.
	 */
	private int mVirtualKeypadStatus = KEYPAD_NONE;

	public LoginFormView(Context context) {
		super(context);
	}

	public LoginFormView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoginFormView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@TargetApi(21)
	public LoginFormView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
	}

	/**
	 * Sets both fields so the listener takes effect at once and also survives later detach and
	 * attach cycles.
	 */
	public void setLoginFormListener(LoginFormListener listener) {
		mLoginFormListener = listener;
		mAssignedLoginFormListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Preferences are loaded here so they exist before onAttachedToWindow reads them and
		// before any checkbox click writes them.
		mSharedPreferences = SharedPreferenceUtil.getSharedPref(getContext(), PREF_LOGIN);
		mTitleBar = findViewById(R.id.mf_mlex_custom_title_bar);
		mTitleTextView = (TextView)findViewById(R.id.mf_mlex_custom_title_bar_title);

		mLoginIdEditText = (EditText)findViewById(R.id.mf_mlex_login_id);
		mLoginIdClearView = findViewById(R.id.mf_mlex_login_id_remove);
		// Each looked-up id must exist in the inflated layout, otherwise the following
		// setOnClickListener call throws a NullPointerException.
		mLoginIdClearView.setOnClickListener(this);

		mPasswordEditText = (EditText)findViewById(R.id.mf_mlex_login_password);
		mPasswordClearView = findViewById(R.id.mf_mlex_login_password_remove);
		mPasswordClearView.setOnClickListener(this);

		setLoginIdEditTextListeners();
		setPasswordEditTextListeners();

		mOptionCheckBoxes = findViewById(R.id.optionCheckBoxes);
		mCheckedAutoLogin = (CheckedTextView)findViewById(R.id.checked_auto_login);
		mCheckedAutoLogin.setOnClickListener(this);

		mCheckedSimpleLogin = (CheckedTextView)findViewById(R.id.checked_simple_login);
		// The field initializer for mDefaultCheckedSimpleLoginClickListener has already run at
		// this point, so the listener is non-null even though it is declared further down.
		mCheckedSimpleLogin.setOnClickListener(mDefaultCheckedSimpleLoginClickListener);

		mLoginDescription = (TextView)findViewById(R.id.mf_mlex_login_desc);

		mLoginButton = (Button)findViewById(R.id.mf_mlex_login_btn);
		mLoginButton.setOnClickListener(this);

		mFindLoginIdButton = findViewById(R.id.mf_mlex_find_id_btn);
		mFindLoginIdButton.setOnClickListener(this);

		mMiddleDot = findViewById(R.id.middle_dot);

		mFindPasswordButton = findViewById(R.id.mf_mlex_find_pw_btn);
		mFindPasswordButton.setOnClickListener(this);

		mHelpTootipButton = findViewById(R.id.mf_mlex_ico_help_tip);
		mHelpTootipButton.setOnClickListener(this);

		mJoinButton = findViewById(R.id.mf_mlex_regi_btn);
		mJoinButton.setOnClickListener(this);

		mLoginTypeButton = (TextView)findViewById(R.id.mf_mlex_toggle_login_type);
		mLoginTypeButton.setOnClickListener(this);

		mSeperatorView = findViewById(R.id.mf_mlex_seperator);

		mKakaoLoginButton = findViewById(R.id.kakao_login_button);
		mKakaoLoginButton.setOnClickListener(this);

		mVirtualKeyboard = (ToggleButton)findViewById(R.id.mf_mlex_show_keyboard_button);
		mVirtualKeyboard.setOnClickListener(this);
		mSpecialKeyboard = (ToggleButton)findViewById(R.id.mf_mlex_show_special_keyboard_button);
		mSpecialKeyboard.setOnClickListener(this);

		View v = findViewById(R.id.mf_mlex_customer_help_text);
		v.setOnClickListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The input method manager is only obtained here, so a showInputMethod runnable that runs
		// before the first attach does nothing.
		mInputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mLoginFormListener = mAssignedLoginFormListener;
		// Stored checkbox states are reloaded on every attach, overwriting any value set through
		// setCheckedAutoLogin while detached; with no stored value both default to checked.
		loadCheckBoxStatus();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mLoginButton != null) {
			// The login button only supplies a window token to hide the soft keyboard, whichever
			// field had focus.
			hideInputMethod(mLoginButton);
		}
		// Events arriving after detach reach the no-op listener instead of the host.
		mLoginFormListener = sDummyListener;
	}

	private void showInputMethod(final View view) {
		// The 300 ms delay lets layout and focus settle before the keyboard is requested; the
		// manager is checked when the runnable runs, not when it is posted.
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mInputMethodManager != null) {
					view.requestFocus();
					mInputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 300);
	}

	private void hideInputMethod(View view) {
		if (mInputMethodManager != null && view != null) {
			// Below API 11 no flags are passed; from 11 on, HIDE_NOT_ALWAYS is used.
			if (Build.VERSION.SDK_INT < 11) {
				mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			else {
				mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	private void loadCheckBoxStatus() {
		if (mCheckedAutoLogin != null && mCheckedSimpleLogin != null && mSharedPreferences != null) {
			mCheckedAutoLogin.setChecked(mSharedPreferences.getBoolean(PREF_KEY_AUTO_LOGIN, true));
			mCheckedSimpleLogin.setChecked(mSharedPreferences.getBoolean(PREF_KEY_SIMPLE_LOGIN, true));
		}
	}

	private void setLoginIdEditTextListeners() {
		mLoginIdEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// The keyboard's Next action moves focus to the password field and returns true to
				// consume the event; other actions fall through to default handling.
				if (actionId == EditorInfo.IME_ACTION_NEXT) {
					mPasswordEditText.requestFocus();
					return true;
				} else {
					return false;
				}
			}
		});
		mLoginIdEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// Text is bold only while the field is non-empty, so the hint keeps the normal
				// weight.
				mLoginIdEditText.setTypeface(mLoginIdEditText.getText().length() > 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (mLoginIdClearView != null) {
					// The clear button is shown only while there is text to clear.
					mLoginIdClearView.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
				}
			}
		});
		// Clears the password when the id was changed while the field had focus.
		mLoginIdEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			// Id captured when the field gains focus. Example: focus with "abc", edit to "abd",
			// leave: the password is cleared. An empty previous id never clears it, so typing a
			// first id keeps an already entered password.
			private String previousId;
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v != mLoginIdEditText) {
					return;
				}
				String id = mLoginIdEditText.getText().toString();
				if (hasFocus) {
					previousId = id;
					return;
				}
				if (TextUtils.isEmpty(previousId) || previousId.equals(id)) {
					return;
				}
				mPasswordEditText.getText().clear();
			}

		});
	}

	private void setPasswordEditTextListeners() {
		// Masking is applied in code, so the layout's input type alone does not control it.
		mPasswordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mPasswordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
				// The keyboard's Done action submits exactly what the login button submits.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					mLoginFormListener.onRequestLoginForDaumLogin(mLoginIdEditText.getText().toString(), mPasswordEditText.getText().toString());
					return true;
				} else {
					return false;
				}
			}
		});
		mPasswordEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				mPasswordEditText.setTypeface(mPasswordEditText.getText().length() > 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

			}

			@Override
			public void afterTextChanged(Editable editable) {
				if (mPasswordClearView != null) {
					mPasswordClearView.setVisibility(TextUtils.isEmpty(editable) ? View.GONE : View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if(id == R.id.mf_mlex_show_keyboard_button){
			showVirtualKeyboard(KEYPAD);
		} else if(id == R.id.mf_mlex_show_special_keyboard_button){
			showVirtualKeyboard(SPECIAL_KEYPAD);
		} else if (id == R.id.mf_mlex_login_id_remove) {
			mLoginIdEditText.getText().clear();
		} else if (id == R.id.mf_mlex_login_password_remove) {
			mPasswordEditText.getText().clear();
		} else if (id == R.id.checked_auto_login) {
			// Unchecking auto-login also unchecks simple-login, keeping the rule that simple-login
			// is only checked together with auto-login; the result is persisted at once.
			mCheckedAutoLogin.toggle();
			if (!mCheckedAutoLogin.isChecked()) {
				mCheckedSimpleLogin.setChecked(false);
			}
			updateCheckPreference();
		} else if (id == R.id.mf_mlex_login_btn) {
			mLoginFormListener.onRequestLoginForDaumLogin(mLoginIdEditText.getText().toString(), mPasswordEditText.getText().toString());
		} else if (id == R.id.mf_mlex_find_id_btn) {
			mLoginFormListener.onRequestBrowser("https://member.portal.example/m/find/id.do");
		} else if (id == R.id.mf_mlex_find_pw_btn) {
			// In phone-number mode the find-password address carries an extra query parameter; in
			// id mode the plain address is used.
			mLoginFormListener.onRequestBrowser(mLoginTypeMode == LOGIN_TYPE_MODE_ID ?
					"https://member.portal.example/m/find/password.do" :
					"https://member.portal.example/m/find/password.do?action=loginid-check");
		} else if (id == R.id.mf_mlex_ico_help_tip) {
			// The tooltip only becomes visible in phone-number mode, where setLoginTypeMode shows
			// it.
			mLoginFormListener.onRequestAlert(R.string.mf_mlex_tooltip_for_password_missing);
		} else if (id == R.id.mf_mlex_regi_btn) {
			mLoginFormListener.onRequestBrowser("https://member.portal.example/m/join/join.do");
		} else if (id == R.id.mf_mlex_toggle_login_type) {
			toggleLoginTypeMode();
		} else if (id == R.id.kakao_login_button) {
			mLoginFormListener.onRequestLoginForKakaoLogin();
		} else if (id == R.id.mf_mlex_customer_help_text) {
			mLoginFormListener.onRequestBrowser("http://cs.portal.example/m/faq/site/297");
		}
	}

	/**
	 * Toggles first, then corrects. If checking is not allowed because
	 * CommonUtils.shouldDisableModifyAccounts is true, it reverts and asks the host for an alert.
	 * Otherwise, checking simple-login also checks auto-login, so both click paths keep
	 * simple-login implying auto-login.
	 */
	private OnClickListener mDefaultCheckedSimpleLoginClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			mCheckedSimpleLogin.toggle();

			if (mCheckedSimpleLogin.isChecked() && CommonUtils.shouldDisableModifyAccounts(getContext())) {
				mCheckedSimpleLogin.setChecked(false);
				mLoginFormListener.onRequestAlert(R.string.mf_mlex_need_to_login_as_primary_user);
			} else if (mCheckedSimpleLogin.isChecked() && !mCheckedAutoLogin.isChecked()) {
				mCheckedAutoLogin.setChecked(true);
			}
			updateCheckPreference();
		}
	};

	/**
	 * Passing null restores the default listener; a custom listener replaces all of the default's
	 * linking and persistence.
	 */
	public void setCheckedSimpleLoginClickListener(OnClickListener listener) {
		if (listener != null) {
			mCheckedSimpleLogin.setOnClickListener(listener);
		} else {
			mCheckedSimpleLogin.setOnClickListener(mDefaultCheckedSimpleLoginClickListener);
		}
	}

	public void setTitle(int resId) {
		mTitleTextView.setText(resId);
	}

	public void setTitleCompoundDrawablesWithIntrinsicBounds(int left, int top, int right, int bottom) {
		mTitleTextView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	/**
	 * Setting text fires the watchers, so the bold style and clear button update. About 300 ms
	 * later the password field takes focus and the keyboard is shown. If the id field had focus
	 * with a different non-empty id, that focus loss also clears the password.
	 */
	public void setLoginId(String loginId) {
		mLoginIdEditText.setText(loginId);
		showInputMethod(mPasswordEditText);
		mPasswordEditText.setCursorVisible(true);
	}

	public void setLoginIdEnabled(boolean enabled) {
		mLoginIdEditText.setEnabled(enabled);
		// Enabling shows the clear button even when the field is empty; the next text change
		// recomputes it.
		mLoginIdClearView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setOptionCheckBoxesVisibility(int visibility) {
		mOptionCheckBoxes.setVisibility(visibility);
	}

	public void setCheckedSimpleLoginVisibility(int visibility) {
		mCheckedSimpleLogin.setVisibility(visibility);
	}

	public void setFindPwAndJoinSeparatorVisivility(int visivility) {
		// The visibility setters here and below look their target up on each call instead of
		// keeping a field.
		View seperatorview = findViewById(R.id.mf_mlex_seperator_between_findpw_regi);
		seperatorview.setVisibility(visivility);
	}

	public void setFindPwAndJoinGapVisivility(int visivility) {
		View seperatorview = findViewById(R.id.mf_mlex_gap_between_findpw_regi);
		seperatorview.setVisibility(visivility);
	}

	public void setJoinAndPhoneLoginGapVisivility(int visivility) {
		View seperatorview = findViewById(R.id.mf_mlex_gap_between_regi_phonelogin);
		seperatorview.setVisibility(visivility);
	}

	public void setJoinVisivility(int visivility) {
		// Despite the variable name, this targets the join button itself.
		View seperatorview = findViewById(R.id.mf_mlex_regi_btn);
		seperatorview.setVisibility(visivility);
	}

	public void setCheckedAutoLogin(boolean checked) {
		// Unlike setCheckedSimpleLogin, this neither persists the state nor applies the link to
		// simple-login.
		mCheckedAutoLogin.setChecked(checked);
	}

	public boolean isCheckedAutoLogin() {
		return mCheckedAutoLogin.isChecked();
	}

	public void setCheckedSimpleLogin(boolean checked) {
		mCheckedSimpleLogin.setChecked(checked);
		// Persists both checkbox states, not just this one.
		updateCheckPreference();
	}

	public boolean isCheckedSimpleLogin() {
		return mCheckedSimpleLogin.isChecked();
	}

	public void setLoginReason(String message, int visibility) {
		mLoginDescription.setText(message);
		mLoginDescription.setVisibility(visibility);
	}

	public void setLoginButtonText(int resId) {
		mLoginButton.setText(resId);
	}

	public void setLoginTypeButtonVisibility(int visibility) {
		// The separator is shared with hideKakaoLoginButton, so hiding either button hides it too.
		mSeperatorView.setVisibility(visibility);
		mLoginTypeButton.setVisibility(visibility);
	}

	private void toggleLoginTypeMode() {
		// Both fields are cleared before switching, so an id typed for one mode never carries over
		// into the other.
		mLoginIdEditText.getText().clear();
		mPasswordEditText.getText().clear();
		setLoginTypeMode(mLoginTypeMode == LOGIN_TYPE_MODE_ID ? LOGIN_TYPE_MODE_PHONE_NUMBER : LOGIN_TYPE_MODE_ID);
	}

	/**
	 * Only the id field's hint and input type and the help row change. In phone mode, the find-id
	 * button and middle dot are hidden and the help tooltip is shown. The toggle button's text
	 * always names the mode it will switch to.
	 */
	public void setLoginTypeMode(int mode) {
		mLoginTypeMode = mode;
		switch (mLoginTypeMode) {
			case LOGIN_TYPE_MODE_ID:
				mLoginIdEditText.setHint(R.string.mlex_authentication_hint_id);
				mLoginIdEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				mFindLoginIdButton.setVisibility(View.VISIBLE);
				mMiddleDot.setVisibility(View.VISIBLE);
				mHelpTootipButton.setVisibility(View.GONE);
				mLoginTypeButton.setText(R.string.mf_mlex_login_by_phone_number);
				break;
			case LOGIN_TYPE_MODE_PHONE_NUMBER:
				mLoginIdEditText.setHint(R.string.mlex_authentication_hint_phone_number);
				mLoginIdEditText.setInputType(InputType.TYPE_CLASS_PHONE);
				mMiddleDot.setVisibility(View.GONE);
				mFindLoginIdButton.setVisibility(View.GONE);
				mHelpTootipButton.setVisibility(View.VISIBLE);
				mLoginTypeButton.setText(R.string.mf_mlex_login_by_id);
				break;
		}
	}

	public int getLoginTypeMode() {
		return mLoginTypeMode;
	}

	public void hideKakaoLoginButton() {
		mSeperatorView.setVisibility(View.GONE);
		mKakaoLoginButton.setVisibility(View.GONE);
	}


	/**
	 * KEYPAD_NONE is the initial status and closes the keypad when passed to showVirtualKeyboard.
	 */
	private static final int KEYPAD_NONE = 0,
		KEYPAD = 1,
		SPECIAL_KEYPAD = 2;

	/**
	 * Visibility of the keypad area decides between open and swap. For example, pressing the
	 * keypad button while closed sets the keypad image, opens, and sets status 1. Pressing special
	 * next keeps it open, swaps the image and sets status 2. Pressing special again closes it. The
	 * other toggle is always unchecked first. Any value, including unknown ones, is stored as the
	 * status.
	 */
	public void showVirtualKeyboard(int keyboard){
		View vKeypadArea = findViewById(R.id.mf_mlex_virtual_keyboard);
		ImageView vImgKeypad = (ImageView)findViewById(R.id.mf_mlex_keypad_image);
		if (keyboard == KEYPAD) {
			mSpecialKeyboard.setChecked(false);

			if (vKeypadArea.getVisibility() == View.VISIBLE) {
				if (mVirtualKeypadStatus == keyboard) {
					_closeVirtualKeypad();
				} else {
					vImgKeypad.setImageResource(R.drawable.mf_mlex_btn_keypad_spel);
				}
			} else {
				vImgKeypad.setImageResource(R.drawable.mf_mlex_btn_keypad_spel);
				_openVirtualKeypad();
			}
		} else if(keyboard == SPECIAL_KEYPAD) {
			mVirtualKeyboard.setChecked(false);

			if (vKeypadArea.getVisibility() == View.VISIBLE) {
				if(mVirtualKeypadStatus == keyboard){
					_closeVirtualKeypad();
				} else {
					vImgKeypad.setImageResource(R.drawable.mf_mlex_img_keypad_special);
				}
			} else {
				vImgKeypad.setImageResource(R.drawable.mf_mlex_img_keypad_special);
				_openVirtualKeypad();
			}
		} else if(keyboard == KEYPAD_NONE){
			_closeVirtualKeypad();
		}
		mVirtualKeypadStatus = keyboard;
	}

	/**
	 * Duration of the form's translate animation; the keypad area uses the timing from its
	 * animation resource.
	 */
	private static final int ANIMATION_DURATION_KEYBOARD = 400;
	private void _closeVirtualKeypad(){
		View vKeypadArea = findViewById(R.id.mf_mlex_virtual_keyboard);
		View login_layout = findViewById(R.id.mf_mlex_login_layout);
		startCloseAnimation(vKeypadArea,login_layout);
		// Both toggles are unchecked on close, including the one whose press triggered it.
		mVirtualKeyboard.setChecked(false);
		mSpecialKeyboard.setChecked(false);
	}

	/**
	 * The form's top margin drops to 0 at once, while the translate starts it at keyboard height
	 * minus title bar height and slides it to 0, so it appears to move from its old place. For
	 * example, a 300 px keyboard with a 50 px title bar starts at +250. The cast requires the
	 * form's parent to be a LinearLayout.
	 */
	private void startCloseAnimation(View vKeypadArea,View login_layout){
		int titleBarHeight = mTitleBar.getHeight();
		int virtual_keyboard_height = getResources().getDimensionPixelSize(R.dimen.virtual_keyboard_height);

		Animation loginviewAnimation = new TranslateAnimation(0,
			0,
			(virtual_keyboard_height) - titleBarHeight,
			0);
		loginviewAnimation.setDuration(ANIMATION_DURATION_KEYBOARD);
		login_layout.setAnimation(loginviewAnimation);

		Animation closeAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.mf_mlex_slide_up);
		vKeypadArea.setAnimation(closeAnimation);
		// Visibility is set after the animation is attached, so the slide-up runs as the area is
		// hidden.
		vKeypadArea.setVisibility(View.GONE);

		LinearLayout.LayoutParams layoutparmas = (LinearLayout.LayoutParams)login_layout.getLayoutParams();
		layoutparmas.topMargin = 0;
		login_layout.requestLayout();
	}

	private void _openVirtualKeypad(){
		View vKeypadArea = findViewById(R.id.mf_mlex_virtual_keyboard);
		View login_layout = findViewById(R.id.mf_mlex_login_layout);
		startOpenAnimation(vKeypadArea,login_layout);
	}

	/**
	 * Mirror of startCloseAnimation. The margin jumps to keyboard height minus title bar height,
	 * for example 250 px, and the translate starts at -250 and slides to 0, hiding the jump. Since
	 * the title bar height is read live, it is 0 if called before layout.
	 */
	private void startOpenAnimation(View vKeypadArea,View login_layout){
		int virtual_keyboard_height = getResources().getDimensionPixelSize(R.dimen.virtual_keyboard_height);
		int titleBarHeight = mTitleBar.getHeight();

		Animation loginviewAnimation = new TranslateAnimation(0,
			0,
			-((virtual_keyboard_height) - titleBarHeight),
			0);
		loginviewAnimation.setDuration(ANIMATION_DURATION_KEYBOARD);
		login_layout.setAnimation(loginviewAnimation);

		Animation openAnimation = AnimationUtils.loadAnimation(this.getContext(), R.anim.mf_mlex_slide_down);
		vKeypadArea.setAnimation(openAnimation);
		vKeypadArea.setVisibility(View.VISIBLE);

		LinearLayout.LayoutParams layoutparmas = (LinearLayout.LayoutParams)login_layout.getLayoutParams();
		layoutparmas.topMargin = virtual_keyboard_height - titleBarHeight;
		login_layout.requestLayout();
	}

	/**
	 * Writes both states on every call. commit is used below API 9 because apply only exists from
	 * API 9 on, and apply writes to disk asynchronously.
	 */
	private void updateCheckPreference() {
		SharedPreferences.Editor e = mSharedPreferences.edit();
		e.putBoolean(PREF_KEY_AUTO_LOGIN, mCheckedAutoLogin.isChecked());
		e.putBoolean(PREF_KEY_SIMPLE_LOGIN, mCheckedSimpleLogin.isChecked());
		if (android.os.Build.VERSION.SDK_INT < 9) {
			e.commit();
		} else {
			e.apply();
		}
	}
}
