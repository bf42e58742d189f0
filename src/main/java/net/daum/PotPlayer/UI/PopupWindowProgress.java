/*
 * Shows a full-height waiting dialog with one text line, using a fixed default message when Msg is
 * null, and without button listeners. SetProgressText replaces that line while the dialog is open.
 * CanCencel decides whether the user can back out, and OnDismissListener hears the close.
 */
package net.daum.PotPlayer.UI;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import net.daum.PotPlayer.R;

public class PopupWindowProgress extends PopupWindowBase
{
	TextView m_Text;
	public PopupWindowProgress(PotActivityInterface.IPotActivityServer PotServer, ViewGroup ParentView,String Msg, DialogInterface.OnDismissListener OnDismissListener,boolean CanCencel)
	{
		CreateLayoutView(PotServer, ParentView, R.layout.potplayer_popup_open_progress);
		
		m_Text = (TextView)m_LayoutView.findViewById(R.id.Title);
		
		Msg = Msg == null ? "잠시만 기다려주세요." : Msg;
		m_Text.setText(Msg);

		CreatePopupWindow(PotServer, true, OnDismissListener, null, null, CanCencel);
	}
	
	public void SetProgressText(String text)
	{
		m_Text.setText(text);
	}
}
