/*
 * Runs the startup checks as a chain of callbacks: a popup notice, then the app version, then auto
 * login, then the listener's onComplete. Each step starts the next only from its own callbacks, so
 * the order is fixed. A shown notice, a major update, or accepting a minor update ends the chain
 * without calling onComplete. Every other path reaches checkLogin, including failed requests.
 */
package net.daum.android.tvpot.utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.R;
import net.daum.android.tvpot.activity.FragmentBaseActivity;
import net.daum.android.tvpot.command.PopupNotiCommand;
import net.daum.android.tvpot.command.VersionCommand;
import net.daum.android.tvpot.command.base.CommandCallbackImpl;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.VersionBean;
import net.daum.android.tvpot.model.api.tvpot.apps.Noti_v1_0_get_popup_noti;
import net.daum.android.tvpot.model.api.tvpot.apps.Validate_v1_0_check_app_version;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.SimpleLoginListener;

public class AppStartCheckUtil {

	public interface AppStartCheckListener{
		void onComplete();
	}

	/**
	 * Returns at once after starting the chain. onComplete arrives later from some callback, or
	 * never if a dialog ends the chain.
	 */
	public static void check(FragmentBaseActivity activity, AppStartCheckListener listener){
		TvpotLog.d("tvpot", "start check");
		checkPopupNoti(activity, listener);
	}

	private static void checkPopupNoti(final FragmentBaseActivity fActivity, final AppStartCheckListener listener){
		TvpotLog.d("tvpot", "start checkPopupNoti");
		PopupNotiCommand command = new PopupNotiCommand(fActivity);
		command.setCallback(new CommandCallbackImpl<Noti_v1_0_get_popup_noti>(){

			@Override
			public boolean onSuccess(Noti_v1_0_get_popup_noti result) {
				try {
					// When a notice is present, the chain stops here. The dialog cannot be closed
					// by back or an outside touch, and its positive button finishes the activity.
					// The optional second button only opens the address, so no path from this
					// dialog reaches checkVersion.
					if(result.getResult() != null){
						final String message = result.getResult().getContents();
						final String url = result.getResult().getAddress();

						AlertDialog.Builder dialog = MessageUtil.create(fActivity, "", message);
						dialog.setCancelable(false);
						dialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								fActivity.finish();
							}
						});

						if(StringUtils.isNotBlank(url))
							dialog.setNegativeButton("자세히", new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									fActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
								}
							});

						dialog.show();
					}else{
						checkVersion(fActivity, listener);
					}
				} catch (Exception e) {
					checkVersion(fActivity, listener);
				}

				return super.onSuccess(result);
			}

			@Override
			public boolean onFailed(Exception exception) {
				checkVersion(fActivity, listener);
				return super.onFailed(exception);
			}

		});

		command.load(fActivity.getSupportLoaderManager(), R.id.loader_popup_noti, null);
	}

	private static void checkVersion(final FragmentBaseActivity fActivity, final AppStartCheckListener listener){
		TvpotLog.d("tvpot", "start checkVersion");
		// The same installed version string goes into the request bundle and into getUpdateType,
		// so both use one value.
		final String currentVersion = PackageUtils.getVersion(fActivity.getApplicationContext());

		VersionCommand command = (VersionCommand) new VersionCommand(fActivity).setCallback(new CommandCallbackImpl<Validate_v1_0_check_app_version>(){
			@Override
			public boolean onSuccess(Validate_v1_0_check_app_version result) {
				final VersionBean versionResult = result.getResult();

				final String title = versionResult.getTitle();
				final String message = versionResult.getDescription();

				// Shared by the major and minor dialogs. It opens update_url in a viewer and does
				// not continue the chain.
				DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						fActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionResult.getUpdate_url())));
					}
				};

				switch (versionResult.getUpdateType(currentVersion)) {
				// A major update has no decline button. A cancel by back or outside touch finishes
				// the activity instead of continuing.
				case MAJOR:
					AlertDialog.Builder dialog = MessageUtil.create(fActivity, title, message);
					dialog.setPositiveButton(R.string.common_ok, positive);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							dialog.dismiss();
							fActivity.finish();
						}
					});

					dialog.show();
					break;
				// A minor update lets the user go on: the cancel button and a cancel by back both
				// continue to checkLogin, while OK leaves for the update page.
				case MINOR:
					MessageUtil.showDialog(fActivity, title, message, positive,  new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							checkLogin(fActivity, listener);
						}
					}, new DialogInterface.OnCancelListener(){
						@Override
						public void onCancel(DialogInterface dialog) {
							checkLogin(fActivity, listener);
						}
					});
					break;
				// Any other value of getUpdateType continues straight to the login step.
				default:
					checkLogin(fActivity, listener);
					break;
				}

				return true;
			}

			@Override
			public boolean onFailed(Exception exception) {
				checkLogin(fActivity, listener);
				return super.onFailed(exception);
			}
		});

		command.load(fActivity.getSupportLoaderManager(), R.id.loader_validate_version, VersionCommand.getBundle(currentVersion));
	}

	private static void checkLogin(final FragmentBaseActivity fActivity, final AppStartCheckListener listener){
		TvpotLog.d("tvpot", "start checkLogin");
		LoginListener loginListener = new SimpleLoginListener(){

			@Override
			public void onLoginSuccess(LoginStatus status) {
				if(listener != null)
					listener.onComplete();
			}

			@Override
			public void onLoginFail(int errorCode, String errorMessage) {
				if(listener != null)
					listener.onComplete();
			}

		};

		// Auto login is tried only when no one is logged in and auto login is enabled. onComplete
		// then waits for the login callback, which fires it on success and failure alike.
		// Otherwise onComplete runs at once, and a null listener is allowed on every path.
		if(!LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().isAutoLogin())
			LoginManager.getInstance().startAutoLogin(loginListener);
		else{
			if(listener != null){
				TvpotLog.d("tvpot", "start checkLogin listener complete");
				listener.onComplete();
			}
		}
	}

}
