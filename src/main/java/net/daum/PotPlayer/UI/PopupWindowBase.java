/*
 * Shared base for the player's modal popups: it inflates a layout, wraps it in a styled Dialog,
 * registers itself with the activity server and shows it. CreateLayoutView must run before
 * CreatePopupWindow or SetTextMsg, since both look up views in m_LayoutView. Dismiss unregisters
 * from the server and drops the dialog. onConfigurationChanged toggles fullscreen by orientation,
 * and ExEditText and ShowKeyboard handle the soft keyboard for popups with text input.
 */
package net.daum.PotPlayer.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.daum.PotPlayer.R;

public class PopupWindowBase
{
	/**
	 * Null before CreatePopupWindow and again after Dismiss.
	 */
	protected Dialog m_Dialog = null;
	protected View m_LayoutView = null;
	protected PotActivityInterface.IPotActivityServer m_PotServer = null;
	protected DialogInterface.OnDismissListener m_OnDismiss = null;
	protected Button m_BtnOK = null;
	protected Button m_BtnCancel = null;
	
	/**
	 * Set only by onConfigurationChanged, so it stays false until the first orientation change;
	 * ExEditText reads it to decide whether the back key closes the dialog.
	 */
	public boolean m_bLand = false;
	public boolean m_bSoftKey = false; 
	public boolean m_bFullHeight = false;
	
	public void CreateLayoutView(PotActivityInterface.IPotActivityServer PotServer,ViewGroup ParentView,int resource) 
	{
		LayoutInflater Inflater = (LayoutInflater)PotServer.GetActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		m_LayoutView = Inflater.inflate(resource, ParentView, false);
	}
	
	/**
	 * FullHeight stretches the window to match the parent in both directions. Only buttons found
	 * in the layout are touched, and a null listener leaves any listener already set on that
	 * button. When CanCencel is false, back and outside touches do not cancel and OK gets a fixed
	 * label. The popup is registered with the server just before show.
	 */
	public void CreatePopupWindow(PotActivityInterface.IPotActivityServer PotServer, boolean FullHeight, DialogInterface.OnDismissListener OnDismiss, View.OnClickListener OnOk, View.OnClickListener OnCancle, boolean CanCencel)
	{
		m_PotServer = PotServer;
		m_OnDismiss = OnDismiss;


		m_Dialog = new Dialog(PotServer.GetActivity(), R.style.potplayer_CustomDialog);
		{
			m_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			m_Dialog.setContentView(m_LayoutView);
			m_Dialog.setTitle(null);
			m_Dialog.setCancelable(CanCencel);

			m_bFullHeight = FullHeight;
			m_BtnOK = (Button)m_LayoutView.findViewById(R.id.button_ok);
			if(m_BtnOK != null)
			{
				if(OnOk != null)
					m_BtnOK.setOnClickListener(OnOk);
				if(CanCencel == false)
				{
					m_BtnOK.setText("확인");
				}
			}
			m_BtnCancel = (Button)m_LayoutView.findViewById(R.id.button_cancel);
			if(m_BtnCancel != null)
			{
				if(OnCancle != null)
				{
					m_BtnCancel.setOnClickListener(OnCancle);
				}
			}
			Window window = m_Dialog.getWindow();
			if(FullHeight)
			{
				ViewGroup.LayoutParams params = window.getAttributes();
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				window.setAttributes((WindowManager.LayoutParams) params);
			}
		}
		m_Dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(m_OnDismiss != null)
					m_OnDismiss.onDismiss(dialog);
			}
			
		});
		m_PotServer.AddPopupWindow(this);
		m_Dialog.show();
	}
	
	public void SetTextMsg(String title,String msg)
	{
		TextView title_text = (TextView)m_LayoutView.findViewById(R.id.popup_text_title);
		title_text.setText(title);
		
		TextView text = (TextView)m_LayoutView.findViewById(R.id.popup_text);
		text.setText(msg);
	}
	
	/**
	 * With bCancle true, dialog.dismiss() is skipped and only the server registration and
	 * reference are dropped. With false, the dialog is also dismissed, which fires its dismiss
	 * listener.
	 */
	public void Dismiss(boolean bCancle){
		
		if(m_PotServer != null) m_PotServer.DelPopupWindow(this);

		if(m_Dialog != null && bCancle == false)
		{
			m_Dialog.dismiss();
		}
		m_Dialog = null;
	}
	public void onConfigurationChanged(Configuration newConfig) {
		
		m_bLand = (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
		

		Window window = m_Dialog.getWindow();
		
		// Exceptions from forwarding the configuration to the window are swallowed, so the
		// fullscreen flag below is still applied.
		try	{
			window.onConfigurationChanged(newConfig);
		}catch(Exception e)
		{
			
		}
		// Landscape sets FLAG_FULLSCREEN to hide the status bar; portrait clears it.
		if(m_bLand)
		{
			window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		else
		{
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}	
	}
	protected class  ExEditText  extends EditText {
		
		
		  public ExEditText(Context a_context) {
		    super(a_context);
		  
		  }

		  public ExEditText(Context a_context, AttributeSet a_attributeSet) {
		    super(a_context, a_attributeSet);
		    }
		  
		  /**
		   * In portrait, releasing the back key hides the soft keyboard through the server,
		   * dismisses the dialog and returns false. Every other key event, and any key in
		   * landscape, goes through dispatchKeyEvent and returns its result.
		   */
		  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		    
			  
			  if(keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getAction() == KeyEvent.ACTION_UP && m_bLand == false){
					  
					  
					m_PotServer.SoftKeyVisible(this, false);
					
					if(m_Dialog != null)
						m_Dialog.dismiss();
			  }
			  else{
				  return super.dispatchKeyEvent(event);
			  }
			  return false;
		   }
	}
	/**
	 * Focus is requested first, and showSoftInput runs 100 ms later from the view's queue, after
	 * the focus request has been handled.
	 */
	public void ShowKeyboard(final EditText editText) {


		editText.requestFocus();

		editText.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager keyboard = (InputMethodManager)m_PotServer.GetActivity().getSystemService(Context.INPUT_METHOD_SERVICE); 
				keyboard.showSoftInput(editText, 0);
			}
		},100);
	}
};
