/*
 * Collects a report: the user picks one of four reason radio buttons and types content, then
 * confirms in a second popup before the IReportExecute callback runs. The radio buttons are kept
 * exclusive by hand. The accept button validates the text and opens the confirmation. Confirming
 * there closes both popups, calls the callback and sends a statistics event. The outer dialog's OK
 * button only closes it.
 */
package net.daum.PotPlayer.UI;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import net.daum.PotPlayer.R;

public class PopupWindowReport extends PopupWindowBase
{
	/**
	 * Receives the reason index 0 to 3 and the content text as typed, not the space-stripped copy.
	 */
	public interface IReportExecute
	{
		void OnReportExecute(int subject,final String Content);
	}
	
	
	private EditText m_EtcText;
	private RadioButton m_Siren1;
	private RadioButton m_Siren2;
	private RadioButton m_Siren3;
	private RadioButton m_Siren4;
	private IReportExecute m_ReportExecute;
	
	
	public PopupWindowReport(final PotActivityInterface.IPotActivityServer PotServer, final ViewGroup ParentView, DialogInterface.OnDismissListener OnDismiss, IReportExecute ReportExecute)
	{
		CreateLayoutView(PotServer, ParentView, R.layout.potplayer_report_view);
		m_ReportExecute = ReportExecute;
		
		m_EtcText = (EditText)m_LayoutView.findViewById(R.id.siren_editText);
		
		m_Siren1 = (RadioButton)m_LayoutView.findViewById(R.id.siren_radio_button_1);
		m_Siren2 = (RadioButton)m_LayoutView.findViewById(R.id.siren_radio_button_2);
		m_Siren3 = (RadioButton)m_LayoutView.findViewById(R.id.siren_radio_button_3);
		m_Siren4 = (RadioButton)m_LayoutView.findViewById(R.id.siren_radio_button_4);
		
		// The four radio buttons are not grouped, so each click unchecks the other three while the
		// clicked one keeps the state its own click gave it.
		View.OnClickListener sirenListener = new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				if(m_Siren1 != v)
				{
					m_Siren1.setChecked(false);
				}
				if(m_Siren2 != v)
				{
					m_Siren2.setChecked(false);
				}
				if(m_Siren3 != v)
				{
					m_Siren3.setChecked(false);
				}
				if(m_Siren4 != v)
				{
					m_Siren4.setChecked(false);
				}
				
			}
			
		};
		
		m_Siren1.setOnClickListener(sirenListener);
		m_Siren2.setOnClickListener(sirenListener);
		m_Siren3.setOnClickListener(sirenListener);
		m_Siren4.setOnClickListener(sirenListener);
					
		Button btn = (Button)m_LayoutView.findViewById(R.id.buttonAccept);
		btn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v) 
			{
				// A later checked button overwrites an earlier one. With none checked, the subject
				// stays 0 and the label stays null, which String.format prints as "null".
				int Subject = 0;
				String strSubject = null;
				if(m_Siren1.isChecked())
				{
					Subject = 0;
					strSubject = "spam";
				}

				if(m_Siren2.isChecked())
				{
					Subject = 1;
					strSubject = "copyright";
						
				}

				if(m_Siren3.isChecked())
				{
					Subject = 2;
					strSubject = "private";
				}

				if(m_Siren4.isChecked())
				{
					Subject = 3;
					strSubject = "etc";
				}
					
				final String Content = m_EtcText.getText().toString();
				// Only spaces are stripped, so content such as "   " gives length 0 and is refused
				// with an alert, while content of only tabs or newlines passes.
				final String replace = Content.replace(" ", "");
				
				if(Content.length()< 1 || replace.length()<1)
				{
					m_PotServer.ShowAlertDialog(2 ,"", "신고 내용을 입력해 주세요", null, null, null, false);
					m_EtcText.requestFocus();
					return;
				}	

				final int FinalSubject = Subject;
				final String FinalContent = Content;
				final String FinalStr = strSubject;
				// A plain PopupWindowBase on the alert layout serves as the confirmation. Since
				// CanCencel is false it cannot be cancelled by back, and its OK button gets the
				// fixed label.
				final PopupWindowBase popup = new PopupWindowBase();
				
				popup.CreateLayoutView(PotServer, ParentView ,R.layout.potplayer_popup_view);
				popup.SetTextMsg("신고하기", "선택하신 방송을 신고 하시겠습니까?");
				popup.CreatePopupWindow(PotServer, false, null, new View.OnClickListener(){

					@Override
					public void onClick(View v) {

						// The confirmation closes first, then the report popup, then the callback
						// runs. The statistics call runs whether or not a callback was given,
						// because the if guards only the next statement.
						popup.Dismiss(false);
						PopupWindowReport.this.Dismiss(false);
						if(m_ReportExecute != null)
						m_ReportExecute.OnReportExecute(FinalSubject, FinalContent);
						{							
							m_PotServer.SendStatistics("player", "click", String.format("share&add1=%s", FinalStr));
						}
					}
					
				}, new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						popup.Dismiss(false);
					}
					
				}, false);
			}

		});

		// The report dialog is shown last, after every listener is set. Its OK button only
		// dismisses it, and true lets back cancel it.
		CreatePopupWindow(PotServer, true, OnDismiss, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				PopupWindowReport.this.Dismiss(false);
			}
			
		}, null, true);
	}
	
	
}
