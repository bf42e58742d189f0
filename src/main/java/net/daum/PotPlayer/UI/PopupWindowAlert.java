/*
 * Builds a modal alert with a title, message and OK/Cancel buttons on top of PopupWindowBase, and
 * can press one of the buttons by itself after a delay. The constructor inflates the layout and
 * wires both buttons to internal listeners. Each listener stops any pending timer, runs the
 * caller's listener and dismisses. It then shows the dialog through CreatePopupWindow.
 * SetClickTimer posts one delayed message to an AlertHandler, which replays the matching internal
 * listener as if the button had been tapped. Dismissing or clicking clears every queued message.
 */
package net.daum.PotPlayer.UI;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.daum.PotPlayer.R;

public class PopupWindowAlert extends PopupWindowBase
{
	private Button m_OkBtn;
	private Button m_CancelBtn;
	
	private static final int TIMER_ALERT_OK = 1;
	private static final int VIDEO_ALERT_CANCEL = 2;
	
	private AlertHandler m_TimerHandler = null;
	public PopupWindowAlert(PotActivityInterface.IPotActivityServer PotServer, ViewGroup ParentView, String title, String Msg, View.OnClickListener OnOk, View.OnClickListener OnCancel, final DialogInterface.OnDismissListener OnDismiss, boolean CencelBtn)
	{
		CreateLayoutView(PotServer, ParentView, R.layout.potplayer_popup_view);

		// These are read by the wrappers at click time, so a null here just skips the caller's
		// callback while the dialog still dismisses.
		m_OnOkClick = OnOk;
		m_OnCancelClick = OnCancel;
			
		TextView title_text = (TextView)m_LayoutView.findViewById(R.id.popup_text_title);
		if(title_text != null)
		{
			if(title == null)
				title_text.setVisibility(View.GONE);
			else			
				title_text.setText(title);
		}
		
		TextView text = (TextView)m_LayoutView.findViewById(R.id.popup_text);
		text.setText(Msg == null ? "" : Msg);
		
		m_OkBtn = (Button)m_LayoutView.findViewById(R.id.button_ok);
		m_OkBtn.setOnClickListener(m_OnOk);
		
		m_CancelBtn = (Button)m_LayoutView.findViewById(R.id.button_cancel);
		m_CancelBtn.setOnClickListener(m_OnCancel);
		
		if(CencelBtn == false)
		{
			m_OkBtn.setText("확인");
			m_CancelBtn.setVisibility(View.GONE);
		}		
		
		// Null OK/Cancel listeners make the base keep the wrappers set above, and true for
		// cancelable keeps the base from relabelling OK; the dismiss wrapper clears pending timer
		// messages before forwarding to the caller.
		CreatePopupWindow(PotServer, true, new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(m_TimerHandler != null)
					m_TimerHandler.removeCallbacksAndMessages(null);
				if(OnDismiss != null)
					OnDismiss.onDismiss(dialog);
			}
		}, null, null, true);
	}
	/**
	 * Only the first call arms a timer, because once m_TimerHandler exists later calls do nothing,
	 * even after the message has fired or been removed. For example, SetClickTimer(true, 3000)
	 * taps OK after three seconds unless a button is pressed or the dialog is dismissed first.
	 */
	public void SetClickTimer(boolean IsOk,int ms)
	{
		if(m_TimerHandler == null)
		{
			m_TimerHandler = new AlertHandler(this);
			Message msg = m_TimerHandler.obtainMessage(IsOk ? TIMER_ALERT_OK : VIDEO_ALERT_CANCEL, 0, 0);
			m_TimerHandler.sendMessageDelayed(msg, ms);
		}
	}
	/**
	 * Removes only queued messages of the given kind and keeps the handler, so SetClickTimer
	 * cannot arm a new timer afterwards.
	 */
	public void CancelClickTimer(boolean IsOk)
	{
		if(m_TimerHandler != null)
		{
			m_TimerHandler.removeMessages(IsOk ? TIMER_ALERT_OK : VIDEO_ALERT_CANCEL);
		}
	}
	private View.OnClickListener m_OnOkClick;

	private View.OnClickListener m_OnOk = new View.OnClickListener() {
		
		@Override
		public void onClick(View Caller) {
			if(m_TimerHandler != null)
				m_TimerHandler.removeCallbacksAndMessages(null);
			if(m_OnOkClick != null) {
				m_OnOkClick.onClick(Caller);
			}
			Dismiss(false);
		}
	};
	private View.OnClickListener m_OnCancelClick;
	
	private View.OnClickListener m_OnCancel = new View.OnClickListener() {
		
		@Override
		public void onClick(View Caller) {
			if(m_TimerHandler != null)
				m_TimerHandler.removeCallbacksAndMessages(null);
			if(m_OnCancelClick != null) {
				m_OnCancelClick.onClick(Caller);
			}
			Dismiss(false);
		}
		
	};
	
	/**
	 * A static nested class with an explicit owner reference, running on the Looper of the thread
	 * that built it. Each message calls the owner's internal listener with the real button as
	 * caller, so the caller's listener and Dismiss run the same way as on a tap.
	 */
	private static class AlertHandler extends Handler
	{
		private PopupWindowAlert m_Owner;
	    private AlertHandler(PopupWindowAlert Owner) 
	    {
	    	m_Owner = Owner;
	    }
	    
	    public void handleMessage(Message msg) 
	    {
			switch(msg.what)
			{
				case TIMER_ALERT_OK: 
				{
					m_Owner.m_OnOk.onClick(m_Owner.m_OkBtn);
				}break;
				case VIDEO_ALERT_CANCEL:{
					m_Owner.m_OnCancel.onClick(m_Owner.m_CancelBtn);
				}break;
			}
	    
	    }
	}
}
