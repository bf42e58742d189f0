/*
 * Replaces the WebView's JavaScript alert, confirm, prompt and beforeunload dialogs with
 * app-styled AlertDialogs on Lollipop and later, and falls back to the default WebChromeClient
 * behaviour below it. Each override inflates a layout, fills in its message view and wires the
 * buttons and cancellation to the JsResult. It then returns true to tell the WebView the dialog is
 * handled. Each button and the cancel listener end in a single confirm or cancel, which the page's
 * script waits for.
 */
package net.daum.mf.login.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import net.daum.mf.login.R;

public class BrowserWebChromeClient extends WebChromeClient {

	@Override
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			final JsPromptResult result) {
		// OK confirms with the edited text, which starts as defaultValue; Cancel or dismissing the
		// dialog cancels.
		if (isLowerThanLollipop()) return super.onJsPrompt(view, url, message, defaultValue, result);

		Context context = view.getContext();
		View promptView = LayoutInflater.from(context).inflate(R.layout.view_webview_js_prompt, null);
		TextView messageView = (TextView) promptView.findViewById(R.id.message);
		messageView.setText(message);
		final EditText editText = (EditText) promptView.findViewById(R.id.description);
		editText.setText(defaultValue);
		DialogInterface.OnClickListener negOnclickListener = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						result.confirm(editText.getText().toString());
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						result.cancel();
						break;
				}
			}
		};
		new AlertDialog.Builder(view.getContext()).setView(promptView)
				.setTitle(newJsDialogTitle(context, url)).setPositiveButton(R.string.dialog_ok, negOnclickListener)
				.setNegativeButton(R.string.dialog_cancel, negOnclickListener)
				.setOnCancelListener(newJsDialogCancelListener(result)).show();
		return true;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
		if (isLowerThanLollipop()) return super.onJsAlert(view, url, message, result);

		Context context = view.getContext();
		View promptView = LayoutInflater.from(context).inflate(R.layout.view_webview_js_alert_confirm, null);
		TextView messageView = (TextView) promptView.findViewById(R.id.message);
		messageView.setText(message);

		// Same title rule as newJsDialogTitle: the URL's authority formatted into dialog_js_title,
		// or the raw URL when it has none.
		String title = url;
		Uri uri = Uri.parse(url);
		if (uri != null && !TextUtils.isEmpty(uri.getAuthority())) {
			title = context.getString(R.string.dialog_js_title, uri.getAuthority());
		}
		// An alert offers only OK; dismissing it cancels the result.
		new AlertDialog.Builder(view.getContext()).setView(promptView).setTitle(title)
				.setPositiveButton(R.string.dialog_ok, newJsDialogClickListener(result))
				.setOnCancelListener(newJsDialogCancelListener(result)).show();
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		if (isLowerThanLollipop()) return super.onJsConfirm(view, url, message, result);

		Context context = view.getContext();
		View promptView = LayoutInflater.from(context).inflate(R.layout.view_webview_js_alert_confirm, null);
		TextView messageView = (TextView) promptView.findViewById(R.id.message);
		messageView.setText(message);
		DialogInterface.OnClickListener orgOnclickListener = newJsDialogClickListener(result);
		// Confirm uses the shared click listener, so OK confirms and Cancel cancels.
		new AlertDialog.Builder(view.getContext()).setView(promptView).setTitle(newJsDialogTitle(context, url))
				.setPositiveButton(R.string.dialog_ok, orgOnclickListener)
				.setNegativeButton(R.string.dialog_cancel, orgOnclickListener)
				.setOnCancelListener(newJsDialogCancelListener(result)).show();
		return true;
	}

	@Override
	public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
		if (isLowerThanLollipop()) return super.onJsBeforeUnload(view, url, message, result);

		Context context = view.getContext();
		View promptView = LayoutInflater.from(context).inflate(R.layout.view_webview_js_before_unload, null);
		TextView messageView = (TextView) promptView.findViewById(R.id.message);
		messageView.setText(message);
		DialogInterface.OnClickListener orgOnclickListener = newJsDialogClickListener(result);
		// Leave is the positive button, whose confirm lets the navigation proceed; stay is the
		// negative button, whose cancel keeps the page.
		new AlertDialog.Builder(context).setView(promptView).setTitle(R.string.beforeunload_js_alert_leave_title)
				.setPositiveButton(R.string.beforeunload_leave_this_page, orgOnclickListener)
				.setNegativeButton(R.string.beforeunload_stay_this_page, orgOnclickListener)
				.setOnCancelListener(newJsDialogCancelListener(result)).show();
		return true;
	}

	private boolean isLowerThanLollipop() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Shared by alert, confirm and beforeunload: positive confirms, negative cancels, and other
	 * button ids are ignored.
	 */
	private DialogInterface.OnClickListener newJsDialogClickListener(final JsResult result) {
		return new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case DialogInterface.BUTTON_POSITIVE:
						result.confirm();
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						result.cancel();
						break;
				}
			}
		};
	}

	private String newJsDialogTitle(Context context, String url) {
		String title = url;
		if (TextUtils.isEmpty(url)) {
			title = "";
		} else {
			Uri uri = Uri.parse(url);
			if (uri != null && !TextUtils.isEmpty(uri.getAuthority())) {
				title = context.getString(R.string.dialog_js_title, uri.getAuthority());
			}
		}
		return title;
	}

	/**
	 * A dialog cancelled, for example by Back, cancels the result so the script is not left
	 * waiting.
	 */
	private DialogInterface.OnCancelListener newJsDialogCancelListener(final JsResult result) {
		return new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				result.cancel();
			}
		};
	}
}
