/*
 * Runs a sponsorship panel. The user enters a cash amount and a message; the panel checks the
 * amount against the shown balance and fixed limits, then sends a sponsor request, and a second
 * panel shows the outcome. Network replies come into OnAsyncHttpResponse, which parses the JSON
 * and posts numbered messages to two AsyncTaskSponsorHandler instances, so widget updates happen
 * in handleMessage. InitView must run before ChangeOrientation, SetTouchLock or SetResultView,
 * because they use the widgets it looks up. FinalView detaches listeners, drops queued messages
 * and releases references.
 */
package net.daum.PotPlayer.UI;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.daum.PotPlayer.BrowserActivity;
import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.CorePlayer.PotPlayerConst;
import net.daum.PotPlayer.R;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class SponsorView extends PotBaseClientInterface implements PotPlayerApp.IAsyncHttpResponseEvent
{
	/**
	 * Server error text from the last failed sponsor reply, read by handler message 100 to fill
	 * the alert.
	 */
	public String msg;
	/**
	 * Spendable balance from the last successful balance reply, written to both balance TextViews
	 * by handler message 400.
	 */
	public int m_amount;
	/**
	 * Counts balance refetches after non-200 replies; it is never reset here, so at most three
	 * such refetches happen over the view's lifetime.
	 */
	int retry = 0;
	private Activity m_Activity;
	private PotPlayerApp m_PotApp;
	/**
	 * Both handlers share one class and one message switch; the split only groups sponsor results
	 * (100, 300) apart from balance work (200, 400).
	 */
	private AsyncTaskSponsorHandler m_AsyncTaskeMBMSHandler = new AsyncTaskSponsorHandler(this);
	private AsyncTaskSponsorHandler m_AsyncTaskGetCashHandler = new AsyncTaskSponsorHandler(this);
	private int m_Orientation = Configuration.ORIENTATION_PORTRAIT;
	/**
	 * Index 0 is the title bar, 1 to 3 hold the form sections and 4 to 5 the result panel;
	 * ChangeOrientation and FinalView depend on this order.
	 */
	private ViewGroup []m_frameView = new ViewGroup[6];
	private TextView []m_descText = new TextView[6];
	/**
	 * Set when a sponsor request is sent and cleared when its reply arrives or building it fails,
	 * so the sponsor button cannot send a second request while one is pending.
	 */
	private boolean m_bAlreadySpon = false;
	private boolean m_IsFinalled = false;
	private boolean m_bTouchLock;
	
	private ViewGroup m_sponsorResultView;
	private ViewGroup m_sponsorView;
	
	/**
	 * Tag passed with each HTTP request and handed back in the callback; only Arg is read, to tell
	 * "mycash" from "sponsor" replies.
	 */
	private static class AsyncHttpParam {
		int Cmd;
		String Arg;
	}
	
	public SponsorView(PotActivityInterface.IPotActivityServer PotServer) {
		super(PotServer);
		m_Activity = PotServer.GetActivity();
		m_PotApp = PotServer.GetPotPlayerApp();
	}
	
	@Override
	public void OnAsyncHttpResponse(boolean IsInThread, HttpResponse Response,
			Object Param) {
		// Any exception here, such as a missing JSON key or a failed cast, is dropped without
		// notice, and no handler message is posted for that reply.
		try
		{
			AsyncHttpParam param = (AsyncHttpParam)Param;
			
			if (param.Arg.equals("mycash")){
				String ret = PotPlayerApp.HttpResponse2String(Response);				
				Log.i("PotPlayer", String.format("CashInfo Response %s", ret));
				if(ret!=null){
					Log.i("PotPlayer", String.format("CashInfo Response2 %s", ret));
					JSONObject json1= new JSONObject(ret);
					int result = json1.getInt("status");
					if(result == 200){
						JSONObject accountWallet =  json1.getJSONObject("accountWallet");
						int amount = accountWallet.getInt("spendableAmount");
						m_amount = amount;
						// Widgets are only touched through message 400; the 100 ms delay posts the
						// update instead of changing the TextViews from inside the response
						// callback.
						m_AsyncTaskGetCashHandler.sendMessageDelayed(m_AsyncTaskGetCashHandler.obtainMessage(400), 100);
					}else{
						if(retry < 3 ){
							retry++;
							m_AsyncTaskGetCashHandler.sendMessageDelayed(m_AsyncTaskGetCashHandler.obtainMessage(200), 100);
						}
					}
				}
			}else if (param.Arg.equals("sponsor")){
				
				// Cleared before the body is read, so even a null or unparsable reply lets the
				// user press sponsor again.
				m_bAlreadySpon = false;
				String ret = PotPlayerApp.HttpResponse2String(Response);	
				if(ret!=null){
					Log.i("PotPlayer", String.format("sponsor Response %s", ret));
					JSONObject json1= new JSONObject(ret);
					int result = json1.getInt("status");
					
					
					// A non-200 status shows the server's result_msg in an alert (message 100);
					// status 200 switches to the result panel (message 300).
					if(result !=200){
						String summery = json1.getString("result_msg");
						msg = summery;							
						m_AsyncTaskeMBMSHandler.sendMessageDelayed(m_AsyncTaskeMBMSHandler.obtainMessage(100), 100);
					}else{
						m_AsyncTaskeMBMSHandler.sendMessageDelayed(m_AsyncTaskeMBMSHandler.obtainMessage(300), 10);
					}
				}
			}
		}
		catch(Exception e) {
		}
	}

	@Override
	public void FinalView()
	{
		// Only frames 0 to 3 were given the touch listener in InitView, so only those are cleared.
		for ( int i =0 ; i < 4 ; i++ ){
			m_frameView[i].setOnTouchListener(null);
		}
		
		// Runs before m_Activity is set to null, because HideKeyboard reads the focused view and
		// input service through it.
		HideKeyboard();
		
		super.FinalView();
		
		m_Activity = null;
		m_PotApp = null;
		
		// Queued messages are removed before the handlers are dropped, so a pending 100 to 400
		// cannot run against released widgets.
		m_AsyncTaskeMBMSHandler.removeCallbacksAndMessages(null);
		m_AsyncTaskGetCashHandler.removeCallbacksAndMessages(null);
		m_AsyncTaskeMBMSHandler = null;
		m_AsyncTaskGetCashHandler = null;
		m_frameView = null;
		
		
		m_title = null;
		m_closeBtn = null;
		
		m_sponsorView = null;
		m_sponsorResultView = null;
		m_pdname = null;
		m_descText = null;
		m_cash = null;
		m_msg = null;
		m_scrollView = null;
	}
	
	private ScrollView m_scrollView;
	private TextView m_title;
	private ImageButton m_closeBtn;
	private FrameLayout m_line;
	private EditText m_cash;
	private EditText m_msg;
	private TextView m_pdname;
	
	@Override
	public boolean InitView(ViewGroup ParentView)
	{
		super.InitView(ParentView);
		
		LayoutInflater li = (LayoutInflater)m_Activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		m_LayoutView = (ViewGroup)li.inflate(R.layout.sponsor_layout, ParentView, false);
						
		ParentView.addView(m_LayoutView);
		
		
		m_scrollView = (ScrollView)m_LayoutView.findViewById(R.id.scrollView);
		
		m_frameView[0] = (ViewGroup)m_LayoutView.findViewById(R.id.sponsor_titlebar);
		m_frameView[1] = (ViewGroup)m_LayoutView.findViewById(R.id.sponsor_surmmery_view);
		m_frameView[2] = (ViewGroup)m_LayoutView.findViewById(R.id.sponsor_input_view);
		m_frameView[3] = (ViewGroup)m_LayoutView.findViewById(R.id.sponsor_msg_view);
		m_frameView[4] = (ViewGroup)m_LayoutView.findViewById(R.id.sponsor_result_view);
		m_frameView[5] = (ViewGroup)m_LayoutView.findViewById(R.id.sponsor_result_surmmery_view);
			
		m_descText[0] = (TextView)m_LayoutView.findViewById(R.id.textView_pdnamedesc);
		m_descText[1] = (TextView)m_LayoutView.findViewById(R.id.textView_mycashdesc);
		m_descText[2] = (TextView)m_LayoutView.findViewById(R.id.textView_msgdesc);
		m_descText[3] = (TextView)m_LayoutView.findViewById(R.id.textView6);
		m_descText[4] = (TextView)m_LayoutView.findViewById(R.id.textView7);
		m_descText[5] = (TextView)m_LayoutView.findViewById(R.id.textView8);
		
		
		m_line = (FrameLayout)m_LayoutView.findViewById(R.id.spon_line);
		m_title = (TextView)m_LayoutView.findViewById(R.id.textView_sponsor_title);
		m_closeBtn = (ImageButton)m_LayoutView.findViewById(R.id.btn_sponsor_close);
		
		m_cash = (EditText)m_LayoutView.findViewById(R.id.editText_cash);
		m_msg = (EditText)m_LayoutView.findViewById(R.id.editText_msg);
		
		m_sponsorView = (ViewGroup)m_LayoutView.findViewById(R.id.sponsorView);
		m_sponsorResultView = (ViewGroup)m_LayoutView.findViewById(R.id.sponsorResultView);	
		
		m_pdname = (TextView)m_LayoutView.findViewById(R.id.textView_sponpd);
		
		ImageButton btn = (ImageButton)m_LayoutView.findViewById(R.id.btn_sponsor_close);
		btn.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Every click handler checks m_bTouchLock first, so SetTouchLock(true) makes all
				// buttons ignore taps.
				if(false == m_bTouchLock)
					m_PotServer.ExecuteCommand(PotActivityInterface.piSponsor, 1);				
			}
		});
		
		try{
			// The lookup sits in a try because m_PotChannelInfo may be missing; in that case the
			// producer name keeps its layout text.
			if(m_PotApp.m_PotChannelInfo.m_szPDName !=null){
				m_pdname.setText(m_PotApp.m_PotChannelInfo.m_szPDName);
			}
		}
		catch(Exception e){
			
		}
				
		Button button = (Button)m_LayoutView.findViewById(R.id.button_charge);
		Button button2 = (Button)m_LayoutView.findViewById(R.id.button_charge2);
		
		//충전하기 버튼
		View.OnClickListener button_charge = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!m_bTouchLock){
					Intent intent = new Intent(m_Activity, BrowserActivity.class);
					try {
						// The encoded close address is only logged; the intent carries just the
						// charge URL under "url", and result code 6000 identifies this launch when
						// the activity returns.
						String closeUrl = URLEncoder.encode("http://app.sample-host.example/close", "UTF-8");
						String URL = PotPlayerConst.GetCashChargeUrl();
						Log.i("PotPlayer", String.format("closeUrl = %s, %s", closeUrl, URL));
						intent.putExtra("url", URL);
					} catch (UnsupportedEncodingException e) {					
						e.printStackTrace();
					}
					
					m_Activity.startActivityForResult(intent, 6000);
				}
			}
		};
		
		button.setOnClickListener(button_charge);
		button2.setOnClickListener(button_charge);
		
		//후원하기
		Button button3 = (Button)m_LayoutView.findViewById(R.id.button_sponsor);
		button3.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(false == m_bTouchLock)
				{
					if(!m_bAlreadySpon && !m_IsFinalled)
					{		
						String amount = m_cash.getText().toString();
						String msg=null;						
						
						HideKeyboard();
						
						// An empty amount gets a prompt alert. Otherwise the balance comes from
						// the balance TextView; if that text is not a number the balance counts as
						// 0 and a fresh balance fetch starts.
						if( amount ==null || amount.length() == 0 ){
							msg = "후원 캐쉬를 입력해주세요.";
						}else{
							TextView amountView = (TextView)m_LayoutView.findViewById(R.id.textView_mycash);
													
							int amount_value =0;
							try{
								amount_value = Integer.parseInt(amountView.getText().toString());
							}catch(Exception e){
								
								GetMyCash();
							}
							// An input that does not parse, including a value beyond int range
							// such as 99999999999, keeps Integer.MAX_VALUE and gets the
							// upper-limit message.
							int input_value = Integer.MAX_VALUE;
							try{
								input_value = Integer.parseInt(amount);
							}catch(NumberFormatException e){
								msg = "후원하기는 1,000,000 캐쉬 이하만 후원 가능합니다.";
							}
							
							// The balance is checked before the limits. With balance 50 and input
							// 80 the user sees the shortage message; with balance 500 and input
							// 50, the 100 minimum; with balance 2000000 and input 1500000, the
							// 1,000,000 maximum.
							if(msg == null && amount_value < input_value ){
								msg = "후원 캐쉬가 부족합니다.";
							}else if(input_value < 100 ){
								msg = "후원하기는 100 캐쉬 이상부터 후원 가능합니다.";
							}else if(input_value > 1000000)
							{
								msg = "후원하기는 1,000,000 캐쉬 이하만 후원 가능합니다.";
							}
						}
						
						if(msg!=null){
							
							m_PotServer.ShowAlertDialog(1, "", msg, null, null, null, false);
						}else{
							// Set before ProcessSponsor so a quick second tap is ignored until the
							// reply, or a failure to build the request, clears it.
							m_bAlreadySpon = true;
							
							ProcessSponsor();
						}						
					}
				}
			}
		});
		
		Button button4 =  (Button)m_LayoutView.findViewById(R.id.button_responsor);
		button4.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				if(false == m_bTouchLock)
				{
					TextView view = (TextView)m_LayoutView.findViewById(R.id.textView_mycash);
					m_cash.setText("");
					m_msg.setText("");
					
					// Clears both inputs and returns to the form; SetResultView also queues a
					// balance refresh, so the shown balance reflects the completed sponsorship.
					SetResultView(false);
				}
			}
		});
		
		
		View.OnTouchListener listener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("PotPlayer", "spon touch");
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					Log.i("PotPlayer", "spon touch2");
					HideKeyboard();	
				}
								
				// Returning false lets the touch carry on to child views, so tapping a field still
				// focuses it after the keyboard is hidden.
				return false;
			}
		};
		
		m_frameView[0].setOnTouchListener(listener);		
		m_frameView[1].setOnTouchListener(listener);
		m_frameView[2].setOnTouchListener(listener);
		m_frameView[3].setOnTouchListener(listener);
		
		// Starts on the form panel, which also queues the first balance fetch 100 ms later.
		SetResultView(false);
		return true;
	}
	
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void ChangeOrientation(Configuration config, boolean bForce)
	{
		RelativeLayout.LayoutParams layout_param = (RelativeLayout.LayoutParams)m_LayoutView.getLayoutParams();
		String contentTextColor;
		int frame_img_resource = R.drawable.tvpot_bg_content_support;
		
		if(config.orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			if(m_cash!=null)
				m_cash.setHintTextColor(0xffFFFFFF);	
		
			if(m_msg!=null)
				m_msg.setHintTextColor(0xffFFFFFF);
			
			// Landscape uses a fixed 350 dp panel pinned to the right edge over a mostly opaque
			// dark background (alpha F2); portrait uses the full width.
			layout_param.width = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350 , m_Activity.getResources().getDisplayMetrics());
			layout_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			m_LayoutView.setLayoutParams(layout_param);
			// Landscape keeps the soft keyboard hidden on entry to the window; the portrait branch
			// does not change the soft input mode.
			m_Activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			frame_img_resource = R.drawable.tvpot_bg_content_support_land;
			m_LayoutView.setBackgroundColor(0xF22A2B33);
			
			m_frameView[0].setBackgroundResource(R.drawable.tvpot_bg_support_top_land);
			m_closeBtn.setImageDrawable(m_Activity.getResources().getDrawable( R.drawable.tvpot_btn_close_land_normal));
			
			m_title.setTextColor(Color.parseColor("#ffffff"));
			contentTextColor="#c4c6d2";
			
			m_line.setBackgroundColor(0x23D4D4D5);
			
			
		}
		else{				
			
			if(m_cash!=null)
				m_cash.setHintTextColor(0xffA8A8A8);	
		
			if(m_msg!=null)
				m_msg.setHintTextColor(0xffA8A8A8);
			
			layout_param.width= RelativeLayout.LayoutParams.MATCH_PARENT;
			m_LayoutView.setLayoutParams(layout_param);		
			
			m_LayoutView.setBackgroundColor(0xfff0f0f0);
			
			m_frameView[0].setBackgroundResource(R.drawable.tvpot_bg_support);
			m_closeBtn.setImageDrawable(m_Activity.getResources().getDrawable( R.drawable.tvpot_btn_sponsor_close_normal));
			
			m_title.setTextColor(Color.parseColor("#000000"));
			contentTextColor="#202125";
			m_line.setBackgroundColor(0xffe6e6e6);
		}
				
		
		int top=0;
		int left=0;
		int bottom=0;
		

		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13 , m_Activity.getResources().getDisplayMetrics());
		
		top=padding;
		left=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15 , m_Activity.getResources().getDisplayMetrics());
		bottom=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15 , m_Activity.getResources().getDisplayMetrics());
		
		// View.setPadding takes left, top, right, bottom, so the five content frames get 13 dp on
		// the sides and 15 dp top and bottom; at density 2.0 that is 26 px and 30 px.
		for(int i=1;i<6;i++){
			
			
			m_frameView[i].setBackgroundResource(frame_img_resource);
			m_frameView[i].setPadding(top, left, top, left);
		}	
		
				
		padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f , m_Activity.getResources().getDisplayMetrics());
		// Frame 2 then gets a smaller 10 dp top; frame 3 loses its side padding because top is
		// reset to 0 just before it.
		m_frameView[2].setPadding(top,padding, top, bottom);
		
		padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13 , m_Activity.getResources().getDisplayMetrics());
		top=0;
		m_frameView[3].setPadding(top,padding, top, bottom);
		
		
		m_pdname.setTextColor(Color.parseColor(contentTextColor));
		
		
		for(int i=0;i<6;i++){
			m_descText[i].setTextColor(Color.parseColor(contentTextColor));			
		}
		
		m_msg.setTextColor(Color.parseColor(contentTextColor));
		
		// Stored after all styling is applied; this method does not read it back.
		m_Orientation = config.orientation;
	}
	
	public void SetTouchLock(boolean bLock)
	{
		m_bTouchLock = bLock;
		
		m_cash.setEnabled(!bLock);
		m_msg.setEnabled(!bLock);

		// When locked, the listener returns true and consumes every touch, which stops the scroll
		// view from scrolling; the listener reads m_bTouchLock each time, so unlocking frees it
		// again.
		m_scrollView.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return m_bTouchLock;
			}
		});
	}
	
	private void HideKeyboard() {
		if(!m_IsFinalled)
		{
			try
			{
				// getCurrentFocus can return null when nothing has focus; the resulting exception
				// is caught below and no keyboard call is made.
				View edittext = m_Activity.getCurrentFocus();
				IBinder windowToken = edittext.getWindowToken();
				
				if (windowToken != null) {
					((InputMethodManager) m_Activity.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(windowToken,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
			catch(Exception e) {
				// no focused view yet
			}
		}
	}

	/**
	 * Handler() with no Looper binds to the thread that constructs SponsorView, so handleMessage
	 * runs there; the inner class uses both m_Owner and the enclosing fields.
	 */
	private class AsyncTaskSponsorHandler extends Handler {
		private SponsorView m_Owner;

		private AsyncTaskSponsorHandler(SponsorView Owner) {
			m_Owner = Owner;
		}

		@Override
		public void handleMessage(Message msg) {
			if (m_Owner == null)
				return;
																										
			if (msg.what == 100) {
				// Shows the server text saved in msg and re-enables the sponsor button; the try
				// covers a missing button.
				m_PotServer.ShowAlertDialog(1, "안내", m_Owner.msg, null, null, null, false);
				try
				{																		
					((Button)m_LayoutView.findViewById(R.id.button_sponsor)).setEnabled(true);											
				}
				catch(Exception e){
					
				}
			}else if (msg.what == 200) {
				
				m_Owner.GetMyCash();											
			}else if (msg.what == 300) {
				
				// Switches to the result panel, which also queues a balance refresh.
				m_Owner.SetResultView(true);	
			}else if (msg.what == 400) {
				try
				{				
					TextView amount = (TextView)m_Owner.m_LayoutView.findViewById(R.id.textView_mycash);
					TextView amount2 = (TextView)m_Owner.m_LayoutView.findViewById(R.id.textView_mycash2);
					
										
					amount.setText( String.format("%d", m_Owner.m_amount));
					amount2.setText(String.format("%d", m_Owner.m_amount));	
				
				}
				catch (Exception e) {
				}
			}
		}
	}

	private void ProcessSponsor() {

		// The amount text already passed the checks in the sponsor click handler, so
		// Integer.parseInt below is expected to succeed.
		String amount = m_cash.getText().toString();
		String s = m_msg.getText().toString();

		try {

			String msg = null;
	
			// The message is URL-encoded as UTF-8 before it is built into the request URL, so
			// spaces and non-ASCII text are carried safely.
			msg = URLEncoder.encode(s, "utf-8");	
			
			String url = PotPlayerConst.GetSponsorUrl(Integer.parseInt(amount), m_PotApp.m_PotChannelInfo.m_szPDDaumId,
					PotPlayerApp.ParseCastInfo(m_PotServer.GetCurrentAirLink(), 6), msg);

			Log.i("PotPlayer",String.format("sponsor - %s", url));
			
			AsyncHttpParam Param = new AsyncHttpParam();
			Param.Cmd = 16;
			Param.Arg = "sponsor";
			PotPlayerApp.HttpAsyncRequest(url, this, Param, true);
			
		} catch (Exception e) {
			// Any failure while building or sending the request clears the in-flight flag, so the
			// user can try again; no alert is shown.
			m_bAlreadySpon = false;
		}
	}

		
	private void GetMyCash() {
				
		String url = PotPlayerConst.GetMyCash();
		
		AsyncHttpParam Param = new AsyncHttpParam();
		Param.Cmd = 16;
		Param.Arg = "mycash";
		PotPlayerApp.HttpAsyncRequest(url, this, Param, true);		
	}
	
	public void SetResultView(boolean bresult)
	{
		// Every call queues a balance fetch 100 ms later, whichever panel is shown.
		m_AsyncTaskGetCashHandler.sendMessageDelayed(m_AsyncTaskGetCashHandler.obtainMessage(200), 100);
		
		try{
			m_sponsorResultView.setVisibility(bresult? View.VISIBLE: View.GONE);
			m_sponsorView.setVisibility(bresult? View.GONE: View.VISIBLE);
			
			if(bresult)
			{
				TextView result = (TextView)m_sponsorResultView.findViewById(R.id.textView6); 
				TextView result2 = (TextView)m_sponsorResultView.findViewById(R.id.textView7); 
				
				// 후원 결과창
				String msg1 = String.format("<font color='#1492ff'>%s</font> PD 에게", m_PotApp.m_PotChannelInfo.m_szPDName);
				// The amount shown is the current input text, so this must run before the
				// re-sponsor button clears m_cash.
				String msg2 = String.format("<font color='#1492ff'>%s</font> 캐쉬 후원하였습니다.", m_cash.getText().toString());
				
				
				result.setText(Html.fromHtml(msg1));
				result2.setText(Html.fromHtml(msg2));
			}
		}catch(Exception e){
			
		}
	}
}
