/*
 * Runs one background request through the support LoaderManager and turns its outcome into
 * callback events. load registers this object as the loader callbacks, after waiting on an
 * auto-login when one is pending. The LoaderManager then calls onCreateLoader, which builds a
 * TaskLoader that calls back into the subclass's doInBackground. onLoadFinished sorts the
 * CommandResult into onSuccess or onFail, then runs onFinish, which destroys the loader and
 * dismisses any progress dialog. Error toasts and the progress dialog are opt-in flags that must
 * be set before loading starts.
 */
package net.daum.android.tvpot.command.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import net.daum.android.tvpot.R;
import net.daum.android.tvpot.TvpotApplication;
import net.daum.android.tvpot.command.base.TaskLoader.TaskCallback;
import net.daum.android.tvpot.command.exception.TvpotException;
import net.daum.android.tvpot.dialog.ProgressDialog;
import net.daum.android.tvpot.login.LoginManager;
import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.utils.MessageUtil;
import net.daum.android.tvpot.utils.NetworkUtil;
import net.daum.mf.login.LoginListener;
import net.daum.mf.login.LoginStatus;
import net.daum.mf.login.SimpleLoginListener;

/**
 * Runs a task in a TaskLoader and hands its result to a CommandCallbackImpl.
 */
public abstract class Command<Result> implements LoaderCallbacks<CommandResult<Result>>, TaskCallback<Result>{

	protected Context context;
	protected Bundle args;
	
	/**
	 * Held weakly so a pending command does not keep a closed activity alive; getActivity returns
	 * null once it has been collected.
	 */
	private WeakReference<FragmentActivity> fActivity;
	private int loaderId;
	private LoaderManager loaderManager;
	/**
	 * Default that ignores every event, so the on* methods can call it without a null check until
	 * setCallback replaces it.
	 */
	private CommandCallbackImpl<Result> callback = new CommandCallbackImpl<Result>() {

        @Override
        public boolean onSuccess(Result result) {
            return false;
        }
    };
	private ProgressDialog progressDialog;
	private boolean needLogin;
    private boolean isHandleError = false;
    private boolean useProgress = false;

    public Command(FragmentActivity fActivity) {
        this(fActivity, false);
	}
	
	/**
	 * Keeps the application context rather than the activity, falling back to the application
	 * singleton when no activity is given.
	 */
	public Command(FragmentActivity fActivity, boolean needLogin){
		this.fActivity = new WeakReference<FragmentActivity>(fActivity);
		this.needLogin = needLogin;
		
		if(fActivity != null){
			this.context = fActivity.getApplicationContext();
		}else{
			this.context = TvpotApplication.getInstance().getApplicationContext();
		}
	}

	/**
	 * This constructor leaves needLogin false; the stored manager is only used by onFinish once
	 * load has also set a nonzero loaderId.
	 */
	public Command(FragmentActivity fActivity, LoaderManager loaderManager){
		this.fActivity = new WeakReference<FragmentActivity>(fActivity);
		this.loaderManager = loaderManager;
		if(fActivity != null){
			this.context = fActivity.getApplicationContext();
		}else{
			this.context = TvpotApplication.getInstance().getApplicationContext();
		}
	}
	
	// ----------------------------------------------------------------------------------------------------------
	// Overriding
	// ----------------------------------------------------------------------------------------------------------
	protected int id;

	/**
	 * With needLogin set and no user logged in, the loader is returned unstarted and is
	 * force-loaded only after the login screen reports success. If the activity is already gone,
	 * no login screen opens and the loader never runs.
	 */
	@Override
	public Loader<CommandResult<Result>> onCreateLoader(int id, final Bundle args) {
		this.id = id;
		this.args = args;
		
		final TaskLoader<Result> loader = new TaskLoader<Result>(context, args).setTaskCallback(this);
		if(needLogin){
			final TaskLoader<Result> loader2 = loader;
			if(!LoginManager.getInstance().isLoggedIn()){
				FragmentActivity activity = getActivity();
				if(activity != null){
					LoginListener listener = new SimpleLoginListener(){
						@Override
						public void onLoginSuccess(LoginStatus status) {
							loader2.forceLoad();
						}
						
					};
					LoginManager.getInstance().startServiceSimpleLoginActivity(activity, listener);
				}
			}else{
				loader.forceLoad();
			}
		}else{
			loader.forceLoad();
		}
		
		return loader;
	}

	/**
	 * Success needs a task that did not throw and a non-null result, and a CommonResult must also
	 * carry status 200. For example, status 500 with a message shows a toast when enabled, then
	 * calls onFail with a TvpotException. A null result without an exception gets a plain
	 * Exception, so onFail never receives null.
	 */
	@Override
	public void onLoadFinished(Loader<CommandResult<Result>> loader, CommandResult<Result> data) {
		Result result = data.getResult();
		if(data.getResultState() == CommandResult.RESULT_SUCCESS && result != null){
            if (result instanceof CommonResult) {
                CommonResult tvpotResult = (CommonResult) result;
                if (tvpotResult != null && tvpotResult.getStatus() == 200) {
                    onSuccess(result);
                } else {
                    handleError(tvpotResult.getStatus(), tvpotResult.getResult_msg());
                    TvpotException e = new TvpotException(tvpotResult.getStatus(), tvpotResult.getResult_msg());
                    onFail(e);
                }
            } else {
                onSuccess(data.getResult());
            }
		}else{
			Exception e = data.getException();
			if(e == null){
				e = new Exception();
			}

			// The network toast is added only when the device reports a network error; onFail runs
			// either way.
			if(NetworkUtil.getNetworkStatus(context) == NetworkUtil.NETWORK_STATUS.ERROR){
                handleError(404, context.getString(R.string.error_network_title));
			}
			
			onFail(e);
		}
		onFinish();
	}

    /**
     * Shows the message only after setHandleError(true); the status argument is not used.
     */
    private void handleError(int status, final String message) {
        if (isHandleError) {
            if (context != null) {
                MessageUtil.showToast(context, message, Toast.LENGTH_SHORT);
            }
        }
    }

	@Override
	public void onLoaderReset(Loader<CommandResult<Result>> loader) {}

	// ----------------------------------------------------------------------------------------------------------
	// TaskLoader.TaskCallback Overriding
	// ----------------------------------------------------------------------------------------------------------
	@Override
	public void onStartLoading() {
		// Called from TaskLoader.onStartLoading; the dialog needs a live activity, so no progress
		// is shown once the activity is gone.
		callback.onStartLoading();
        if (useProgress) {
            if (useProgress) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.show();
                }
            }
        }
	}

	@Override
	public void onStopLoading() {
		callback.onStopLoading();
	}
	
	// ----------------------------------------------------------------------------------------------------------
	// Public Methods
	// ----------------------------------------------------------------------------------------------------------
	protected void onSuccess(Result result){
		// Dismissing first means the dialog is already closed when the caller's callback runs.
		dismissProgresseDialog();
		callback.onSuccess(result);
	}
	
	protected void onFail(Exception e){
		dismissProgresseDialog();
		callback.onFailed(e);
	}
	
	/**
	 * Destroying the loader lets the next load with the same id create a fresh loader instead of
	 * getting this finished one back. This happens only when load supplied a nonzero id.
	 */
	protected void onFinish(){
		if (loaderManager != null && loaderId != 0) {
			loaderManager.destroyLoader(loaderId);
		}
		dismissProgresseDialog();
		callback.onFinish();
	}

	/**
	 * Returns this typed as LoaderCallbacks so the result can be passed straight to initLoader.
	 */
	public LoaderCallbacks<CommandResult<Result>> setCallback(CommandCallbackImpl<Result> callback){
		this.callback = callback;
		return this;
	}

	/**
	 * initLoader creates a new loader through onCreateLoader only when no loader exists under this
	 * id, which is why the old one is destroyed first. The manager and id are also stored so
	 * onFinish can destroy the loader afterwards.
	 */
	public void load(final LoaderManager loaderManager, final int loaderId, final Bundle bundle){
		// Drop any loader still registered under this id
		if (loaderManager != null && loaderId != 0) {
			loaderManager.destroyLoader(loaderId);
		}
		
		this.loaderManager = loaderManager;
		this.loaderId = loaderId;
		
		// When a saved auto-login exists but the user is not logged in, loading waits for the
		// login attempt and then starts whether it succeeds or fails.
		if(!LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().isAutoLogin()){
			LoginManager.getInstance().startAutoLogin(new SimpleLoginListener() {

				@Override
				public void onLoginSuccess(LoginStatus status) {
					loaderManager.initLoader(loaderId, bundle, Command.this);
				}

				@Override
				public void onLoginFail(int errorCode, String errorMessage) {
					// 로그인을 매번 하려는건 아니니,... 그냥 로그인을 실패하더라도 작업해주자
					loaderManager.initLoader(loaderId, bundle, Command.this);
				}
			});
		}else{
			loaderManager.initLoader(loaderId, bundle, this);
		}
	}
	
	/**
	 * Clearing the field keeps the onSuccess or onFail call and the onFinish call that follows it
	 * from acting on the same dialog twice.
	 */
	private void dismissProgresseDialog(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

    /**
     * Enables toasts for non-200 statuses and network failures in onLoadFinished.
     */
    public void setHandleError(boolean isHandleError) {
        this.isHandleError = isHandleError;
    }

    /**
     * Must be set before loading starts, because the dialog is created in onStartLoading.
     */
    public void setUseProgress(boolean useProgress){
        this.useProgress = useProgress;
    }
	
	// ----------------------------------------------------------------------------------------------------------
	// Private Methods
	// ----------------------------------------------------------------------------------------------------------
	private FragmentActivity getActivity(){
		return fActivity != null ? fActivity.get() : null;
	}
}
