/*
 * Declares what a video view controller must offer: request handlers that take a message code and
 * sometimes a size, resume and pause hooks, readiness and view access, and callbacks for the three
 * stages of a SurfaceHolder surface's life.
 */
package net.daum.PotPlayer.CorePlayer;

import android.view.SurfaceHolder;
import android.view.View;

interface IVideoViewCtrl
{
	public void SetPotPlayer(int PotPlayer);
	public void CreateRequest(int msg);
	public void DestroyRequest(int msg);
	public void LayoutChange(int width, int height);
	public void RenderRequest(int msg, int width, int height);
	public void UpdateRequest(int msg, int width, int height);
	public void EventRequest(int msg, int width, int height);
	public void MakeDestroyEvent();
	
	public View GetView();
	public boolean IsReady();
	public void DoResume();
	public void DoPause();
	public void SetSurfaceSize(int width, int height);
	
	public void OnSurfaceCreated(SurfaceHolder holder);
    public void OnSurfaceDestroyed(SurfaceHolder holder);
    public void OnSurfaceChanged(SurfaceHolder holder, int format, int width, int height);
}
