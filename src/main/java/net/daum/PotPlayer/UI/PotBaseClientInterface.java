/*
 * Default client base for UI panels: it keeps the server and parent view and implements player,
 * orientation and key events as no-ops. It shows or hides the panel layout with optional
 * animations. Show, Hide and IsVisible act only once m_LayoutView is set, which this base never
 * does itself. FinalView removes the layout and clears all three references.
 */
package net.daum.PotPlayer.UI;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import net.daum.PotPlayer.CastList.CastItem;

class PotBaseClientInterface implements PotActivityInterface.IPotActivityClient
{
	public PotBaseClientInterface(PotActivityInterface.IPotActivityServer PotServer)
	{
		m_PotServer = PotServer;
	}
	protected PotActivityInterface.IPotActivityServer m_PotServer;
	protected ViewGroup m_ParentView;
	protected ViewGroup m_LayoutView;
	
	/**
	 * Records the parent and reports false without creating a layout.
	 */
	public boolean InitView(ViewGroup ParentView)
	{
		m_ParentView = ParentView;
		return false;
	}
	@Override
	public void FinalView()
	{
		// Removes the layout from the parent only when both exist, but clears the server reference
		// in every case.
		if(m_LayoutView != null && m_ParentView != null)
		{
			m_ParentView.removeView(m_LayoutView);
		}
		m_LayoutView = null;
		m_ParentView = null;
		m_PotServer = null;
	}
	public void ChangeOrientation(Configuration newConfig,boolean bChat)
	{
		
	}

	@Override
	public void OnCastInfoChange() 
	{
	}
	@Override
	public void OpenPlayer(CastItem castItem)	
	{
	}
	@Override
	public void StartPlayer(CastItem castItem)	
	{
	}
	
	@Override
	public void ClosePlayer() 
	{
	}

	@Override
	public void Show(Animation Ani)
	{
		if(m_LayoutView != null)
		{	
			// With an animation, the layout becomes visible at once and the animation plays over
			// it; its end only clears the animation.
			if(Ani != null)
			{
				Ani.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) 
					{
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) 
					{
					}
					
					@Override
					public void onAnimationEnd(Animation animation) 
					{
						if(m_LayoutView != null)m_LayoutView.clearAnimation();
					}
				});
				
				m_LayoutView.clearAnimation();
				m_LayoutView.startAnimation(Ani);
				m_LayoutView.setVisibility(View.VISIBLE);
				
			}
			else
			{
				m_LayoutView.clearAnimation();
				m_LayoutView.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void Hide(Animation Ani) 
	{
		if(m_LayoutView != null)
		{
			// With an animation, the layout stays visible until the end callback hides it. The
			// null check there covers FinalView having run first.
			if(Ani != null)
			{
				Ani.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) 
					{
						if(m_LayoutView != null)
						{
							m_LayoutView.setVisibility(View.GONE);
							m_LayoutView.clearAnimation();
						}
					}
				});
				m_LayoutView.clearAnimation();
				m_LayoutView.startAnimation(Ani);
			}
			else
			{
				m_LayoutView.clearAnimation();
				m_LayoutView.setVisibility(View.GONE);				
			}
		}
	}	
	@Override
	public boolean IsVisible() {
		// A layout that is mid hide animation still counts as visible until its end callback sets
		// GONE.
		return m_LayoutView != null && m_LayoutView.getVisibility() == View.VISIBLE;
	}
	
	public View GetView() {
		return m_LayoutView;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	 return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
