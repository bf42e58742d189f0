/*
 * Runs its TaskCallback's doInBackground on a background thread and wraps the outcome in a
 * CommandResult. The last delivered result is kept, so a restarted loader hands it back at once
 * instead of loading again. Start and stop events are forwarded to the callback.
 */
package net.daum.android.tvpot.command.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

public class TaskLoader<D> extends AsyncTaskLoader<CommandResult<D>>{

	private Bundle args;
	private TaskCallback<D> callback;
	/**
	 * Last result passed to deliverResult; onReset clears it.
	 */
	private CommandResult<D> data;
	
	public TaskLoader(Context context) {
		super(context);
	}
	
	public TaskLoader(Context context, Bundle args) {
		super(context);
		this.args = args;
	}
	
	@Override
    public void deliverResult(CommandResult<D> data) {
        this.data = data;
        super.deliverResult(data);
    }
	
	@Override
	public CommandResult<D> loadInBackground() {
		// A thrown exception becomes RESULT_FAIL carrying that exception. With no callback set,
		// the result is a success holding null, which Command's onLoadFinished still treats as a
		// failure.
		D result = null;
		try{
			if(callback != null){
				result = callback.doInBackground(args);
			}
		}catch(Exception e){
			e.printStackTrace();
			return new CommandResult<D>(CommandResult.RESULT_FAIL, result, e);
		}
		return new CommandResult<D>(CommandResult.RESULT_SUCCESS, result, null);
	}
	
	/**
	 * Handles a request to start the Loader.
	 */
	@Override
    protected void onStartLoading() {
		if(callback != null){
			callback.onStartLoading();
		}
		
        // With a cached result no load will run, so the stop event is sent right away. Otherwise a
        // load starts only after a content change, so the first load depends on the caller's
        // forceLoad.
        if (data != null) {
        	if(callback != null){
        		callback.onStopLoading();
        	}
        	deliverResult(data);
        } else if (takeContentChanged()) {
        	forceLoad();
        }
    }
	
	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected void onStopLoading() { 
		if(callback != null){
			callback.onStopLoading();
		}
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}
	
	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() { 
		super.onReset();
		
		// Ensure the loader is stopped
		onStopLoading();
		data = null;
	}
	
	public TaskLoader<D> setTaskCallback(TaskCallback<D> callback){
		this.callback = callback;
		return this;
	}
	
	interface TaskCallback<D>{
		void onStartLoading();
		void onStopLoading();
		public D doInBackground(Bundle args) throws Exception;
	}
}
