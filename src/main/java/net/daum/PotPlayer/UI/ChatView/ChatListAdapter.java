/*
 * Binds a shared list of chat-message maps to Android list rows, choosing a row layout from each
 * message's type string and filling it with text, HTML with inline emoticons, report buttons, role
 * badges or donation graphics. The owner passes in the list and a server object, then calls
 * SetVert, SetReportMode, SetReportClickListener and SetListMsgMode to steer rendering. When the
 * message mode is positive, getCount and getView drop the list and show one prebuilt notice view
 * instead. Final releases the held references and empties the list, after which getView and the
 * emoticon lookup can no longer run.
 */
package net.daum.PotPlayer.UI.ChatView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.R;
import net.daum.PotPlayer.UI.PotActivityInterface;

/**
 * Row views come from several layouts, but the adapter reports no view types, so getView checks
 * each recycled view before reusing it.
 */
public class ChatListAdapter extends BaseAdapter {

	/**
	 * True means portrait styling: dark text on the light chat background. False switches to the
	 * landscape drawables and lighter text colors.
	 */
	private boolean m_bVert = true;
	private int  m_nMessageMode = 0;           //< 0: 채팅 목록, 0보다 크면 안내 메시지 view 하나만 표시
	/**
	 * Set through SetReportMode; the report button is shown only while this is true, and even then
	 * not on rows excluded in getView.
	 */
	private boolean m_bSiren = false;
	private static final String TOK_PAIR3 = "&";
	/**
	 * Held by reference, not copied, so clearAdater empties the caller's own list. Each map is
	 * keyed by the cm* strings below.
	 */
	private ArrayList<HashMap<String, String>> m_List;
	protected PotActivityInterface.IPotActivityServer m_PotServer;
	Activity m_Activity; 
	private View.OnClickListener m_sirenClickListener;
	
	/**
	 * Inflated once in the constructor and returned as the only row while message mode is
	 * positive. SetListMsgMode rewrites its text and buttons in place.
	 */
	private ViewGroup m_listMsgView;

	/**
	 * Map keys inside one message. getView reads some of them differently per type: for donations,
	 * the cmId slot holds the nickname and cmNick holds the amount.
	 */
	private static final String cmType = "0";	
	private static final String cmId = "2";	
	private static final String cmNick = "3";	
	private static final String cmMsg = "4";	
	private static final String cmTime = "5";	
	private static final String cmEmoticon = "6";
	private static final String cmPermission = "permission";
	
	// 0 : 뷰어, 1 : 매니저, 2 : 부매
	private static final String MEMBER_VIEWER		= "0";
	/**
	 * Defined but not read here; getView instead treats any permission other than "0" or empty as
	 * excluding the report button.
	 */
	private static final String MEMBER_MODERATOR	= "2";

	/**
	 * Values of the cmType entry. getView handles ctMyMsg and any unknown type the same way as
	 * ctOtherMsg: the left-hand bubble layout.
	 */
	private static final String ctStatus	= "0";		// 입장 알림
	private static final String ctOtherMsg	= "1";		// 다른 인터넷 방송 수신자 메시지
	private static final String ctMyMsg		= "2";		// 채팅창 운영자 메시지
	private static final String ctSystem	= "3";		// 시스템 관리자 메시지
	private static final String ctRewardMsg	= "4";		// 후원
	
	final int DMBS_BROADCAST_OPT_NOTCHAT = 32;
    
	/**
	 * Stores the list and server, then builds the notice view. Both of its buttons start hidden,
	 * so mode 2 and a fresh view look the same until mode 3 reveals the retry button.
	 */
	public ChatListAdapter(ArrayList<HashMap<String, String>> list, PotActivityInterface.IPotActivityServer PotServer)
	{
		m_List = list;
		m_PotServer = PotServer;
		m_Activity = PotServer.GetActivity();
		Context context = m_Activity.getApplicationContext();
		m_listMsgView = (ViewGroup)View.inflate(context, R.layout.list_message_view, null);
		Button btn = (Button)m_listMsgView.findViewById(R.id.favorite_login_button);
		Button rebtn = (Button)m_listMsgView.findViewById(R.id.retry_button);
		btn.setVisibility(View.GONE);
		rebtn.setVisibility(View.GONE);
	}
	
	/**
	 * Clears the list before dropping the reference, because clearAdater does nothing once m_List
	 * is null. After this the image getter, getView and the retry button would dereference null
	 * fields, so the adapter must not be drawn again.
	 */
	public void Final()
	{
		m_sirenClickListener=null;
		m_Activity = null;
		m_PotServer = null;

		clearAdater();
		m_List = null;
	}
	
	/**
	 * A positive message mode forces exactly one row, the notice view, whatever the list holds. A
	 * null list counts as empty.
	 */
	public int getCount() 
	{
		if(m_nMessageMode > 0)
			return 1;
		
		if(m_List == null)
			return 0;
		
		return m_List.size();
	}

	/**
	 * Returns null instead of throwing for a negative or too-large position or a released list.
	 * getView calls this before checking message mode, so that null result goes unused there.
	 */
	public Object getItem(int position) 
	{
		if(m_List == null || m_List.size() <= position || position < 0)
			return null;
		
		return m_List.get(position);
	}

	/**
	 * Row ids are just positions, so an id does not follow a message when the list shifts.
	 */
	public long getItemId(int position) 
	{
		return position;
	}
	
	/**
	 * Resolves each img tag source found by Html.fromHtml to a bundled drawable. Any source that
	 * matches no rule falls back to emoticon_etc_01.
	 */
	private Html.ImageGetter m_imgGetter = new Html.ImageGetter()
	{
        @Override
        public Drawable getDrawable(String source) {
        	boolean bNewEmoticon = false;
        	int id = R.drawable.potplayer_emoticon_etc_01;	
        	final String Prefix = "http://cafeimg.hanmail.net/cf_img/m_icon/";
        	// A source with the "26/" marker after its first character takes the newer path. A
        	// marker at index 0 gives index 0, which fails the > 0 test and uses the older path.
        	int index = source.indexOf("26/");
        	if(index > 0)
        	{
        		bNewEmoticon = true;
        		index+=3;
        	}        	
        	if(bNewEmoticon == true )
        	{
        		Log.i("PotPlayer", String.format("Emoticon:%s.", source.substring(index)));
	        	// Compares only the text after the marker. A source ending in ".../26/1005.png"
	        	// gives the suffix "1005.png", which selects emoti_1005. Names outside 1001 to
	        	// 1035 keep the fallback.
	        	if(PotPlayerApp.CompareString(source.substring(index), "1001.png"))
	        		id = R.drawable.emoti_1001;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1002.png"))
	        		id = R.drawable.emoti_1002;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1003.png"))
	        		id = R.drawable.emoti_1003;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1004.png"))
	        		id = R.drawable.emoti_1004;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1005.png"))
	        		id = R.drawable.emoti_1005;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1006.png"))
	        		id = R.drawable.emoti_1006;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1007.png"))
	        		id = R.drawable.emoti_1007;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1008.png"))
	        		id = R.drawable.emoti_1008;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1009.png"))
	        		id = R.drawable.emoti_1009;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1010.png"))
	        		id = R.drawable.emoti_1010;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1011.png"))
	        		id = R.drawable.emoti_1011;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1012.png"))
	        		id = R.drawable.emoti_1012;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1013.png"))
	        		id = R.drawable.emoti_1013;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1014.png"))
	        		id = R.drawable.emoti_1014;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1015.png"))
	        		id = R.drawable.emoti_1015;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1016.png"))
	        		id = R.drawable.emoti_1016;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1017.png"))
	        		id = R.drawable.emoti_1017;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1018.png"))
	        		id = R.drawable.emoti_1018;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1019.png"))
	        		id = R.drawable.emoti_1019;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1020.png"))
	        		id = R.drawable.emoti_1020;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1021.png"))
	        		id = R.drawable.emoti_1021;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1022.png"))
	        		id = R.drawable.emoti_1022;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1023.png"))
	        		id = R.drawable.emoti_1023;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1024.png"))
	        		id = R.drawable.emoti_1024;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1025.png"))
	        		id = R.drawable.emoti_1025;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1026.png"))
	        		id = R.drawable.emoti_1026;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1027.png"))
	        		id = R.drawable.emoti_1027;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1028.png"))
	        		id = R.drawable.emoti_1028;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1029.png"))
	        		id = R.drawable.emoti_1029;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1030.png"))
	        		id = R.drawable.emoti_1030;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1031.png"))
	        		id = R.drawable.emoti_1031;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1032.png"))
	        		id = R.drawable.emoti_1032;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1033.png"))
	        		id = R.drawable.emoti_1033;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1034.png"))
	        		id = R.drawable.emoti_1034;
	        	else if(PotPlayerApp.CompareString(source.substring(index), "1035.png"))
	        		id = R.drawable.emoti_1035;
        	}
        	else
        	{
	        	// Older sources must equal the prefix plus a file name exactly. Several names
	        	// share one drawable, for example joy_03.gif and joy_20.gif both map to
	        	// emoti_1002.
	        	if ( PotPlayerApp.CompareString(source, Prefix+"joy_02.gif") )
	        		id = R.drawable.emoti_1033;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_03.gif") )
	            	id = R.drawable.emoti_1002;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_04.gif") )
	        		id =  R.drawable.emoti_1015;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_05.gif") )
	        		id = R.drawable.emoti_1008;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_06.gif") )
	        		id = R.drawable.emoti_1031;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_07.gif") )
	        		id = R.drawable.emoti_1014;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_08.gif") )
	        		id = R.drawable.emoti_1014;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_09.gif") )
	        		id = R.drawable.emoti_1008;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_10.gif") )
	        		id = R.drawable.emoti_1033;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_12.gif") )
	        		id = R.drawable.emoti_1025;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_13.gif") )
	        		id = R.drawable.emoti_1008;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_14.gif") )
	        		id = R.drawable.emoti_1026;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_15.gif") )
	        		id = R.drawable.emoti_1015;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_16.gif") )
	        		id = R.drawable.emoti_1031;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_17.gif") )
	        		id = R.drawable.emoti_1024;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_18.gif") )
	        		id = R.drawable.emoti_1034;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_19.gif") )
	        		id = R.drawable.emoti_1019;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"joy_20.gif") )
	        		id = R.drawable.emoti_1002;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_01.gif") )
	        		id = R.drawable.emoti_1007;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_02.gif") )
	        		id = R.drawable.emoti_1023;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_03.gif") )
	        		id = R.drawable.emoti_1020;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_04.gif") )
	        		id = R.drawable.emoti_1019;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_05.gif") )
	        		id = R.drawable.emoti_1025;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_06.gif") )
	        		id = R.drawable.emoti_1030;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_07.gif") )
	        		id = R.drawable.emoti_1031;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_08.gif") )
	        		id = R.drawable.emoti_1017;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_09.gif") )
	        		id = R.drawable.emoti_1009;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_11.gif") )
	        		id = R.drawable.emoti_1018;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_12.gif") )
	        		id = R.drawable.emoti_1013;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_13.gif") )
	        		id = R.drawable.emoti_1019;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_14.gif") )
	        		id = R.drawable.emoti_1023;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_15.gif") )
	        		id = R.drawable.emoti_1001;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"lov_16.gif") )
	        		id = R.drawable.emoti_1020;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"etc_01.gif") )
	        		id = R.drawable.emoti_1001;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"etc_02.gif") )
	        		id = R.drawable.emoti_1032;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"etc_03.gif") )
	        		id = R.drawable.emoti_1017;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_02.gif") )
	        		id = R.drawable.emoti_1004;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_03.gif") )
	        		id = R.drawable.emoti_1005;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_04.gif") )
	        		id = R.drawable.emoti_1010;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_05.gif") )
	        		id = R.drawable.emoti_1005;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_06.gif") )
	        		id = R.drawable.emoti_1006;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_07.gif") )
	        		id = R.drawable.emoti_1011;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_08.gif") )
	        		id = R.drawable.emoti_1003;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_09.gif") )
	        		id = R.drawable.emoti_1024;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_10.gif") )
	        		id = R.drawable.emoti_1027;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_12.gif") )
	        		id = R.drawable.emoti_1016;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_13.gif") )
	        		id = R.drawable.emoti_1018;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_14.gif") )
	        		id = R.drawable.emoti_1012;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_15.gif") )
	        		id = R.drawable.emoti_1027;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_16.gif") )
	        		id = R.drawable.emoti_1028;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_17.gif") )
	        		id = R.drawable.emoti_1021;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_18.gif") )
	        		id = R.drawable.emoti_1022;
	            
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_19.gif") )
	        		id = R.drawable.emoti_1028;
	            else if ( PotPlayerApp.CompareString(source, Prefix+"gol_20.gif") )
	        		id = R.drawable.emoti_1029;
        	} 

	        // Reads m_Activity, so it fails after Final has cleared it.
	        Context context = m_Activity.getApplicationContext();
	        Drawable d = context.getResources().getDrawable(id);
	        // Bounds are a fixed 100 by 100 pixels, without density scaling. Html needs bounds set
	        // or the image takes no space in the text.
	        d.setBounds(0, 0, 100, 100);
	        return d;
        }
    };
    
	/**
	 * Picks the layout and its marker frame id from the message type, then reuses or inflates a
	 * row and fills it along one of four branches: status, system on/off, donation, or user
	 * message.
	 */
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = null;
		HashMap<String, String> data = (HashMap<String, String>)getItem(position);
		//------------------------------------------------------------------		
		if(m_nMessageMode > 0)
		{
			// In message mode only position 0 has a view. Other positions get null, and getCount
			// never asks for them.
			if(position > 0)
				return null;
			
			return m_listMsgView;
		}
		//------------------------------------------------------------------	
		String ct = data.get(cmType);

		// ctype 값에 따른 layout 결정
		int layout, frame;
		{
			if ( PotPlayerApp.CompareString(ct, ctStatus) ) { // 채팅방 입장 알림
				frame = R.id.frame_chat_status;
				layout = R.layout.potplayer_chat_item_status;
			}
			else if(  PotPlayerApp.CompareString(ct, ctOtherMsg) ) {// 다른채팅
				frame = R.id.frame_chat_left;
				layout = R.layout.potplayer_chat_item_left;
			}
			else if( PotPlayerApp.CompareString(ct, ctSystem) ) {
				frame = R.id.frame_chat_system;
				layout = R.layout.potplayer_chat_system;
			}
			else if( PotPlayerApp.CompareString(ct, ctRewardMsg) ) {
				frame = R.id.frame_chat_reward;
				layout = R.layout.potplayer_chat_reward;
			}
			else {
				frame = R.id.frame_chat_left;
				layout = R.layout.potplayer_chat_item_left;
			}
		}		
		Context context = m_Activity.getApplicationContext();
		// 다른 create된 view를 못받게 대응
		if( convertView != null ) {		
			// A recycled row built from a different layout lacks this frame id, so it is discarded
			// and a fresh one is inflated. Filling the wrong layout would find null child views.
			if( convertView.findViewById(frame) == null) {
				convertView = null;
			}
		}

		if(convertView == null) 
		{
			convertView = View.inflate(context, layout, null);
		}		
		if(convertView != null)
		{	
			String sMsg = data.get(cmMsg);
			
			// Only some layouts contain the report button; rows without it skip this block.
			Button sirenBtn = (Button)convertView.findViewById(R.id.button_chat_siren);
			if( sirenBtn != null && m_PotServer != null) {
				
				boolean bNoSiren = false;
				try
				{
					String user_id = data.get(cmId);
					String permission = data.get(cmPermission);
					// The signed-in user's own messages never get a report button.
					if( PotPlayerApp.CompareString(user_id, m_PotServer.GetPotPlayerApp().m_DaumID))
					{
						bNoSiren = true;
					}
					else
					{
						// Any permission other than "0" or empty marks a staff member and hides
						// the button. A missing permission entry makes equals throw, and the catch
						// then leaves the button allowed.
						if(!permission.equals(MEMBER_VIEWER) && !permission.equals(""))
							bNoSiren = true;
					}
				}
				catch(Exception e)
				{
					bNoSiren = false;
				}						
				if(m_bSiren && !bNoSiren)
					sirenBtn.setVisibility(View.VISIBLE);
				else 
					sirenBtn.setVisibility(View.GONE);
				
				// The tag carries the whole message map, so the shared click listener can tell
				// which message was reported.
				sirenBtn.setTag(data);
				sirenBtn.setOnClickListener(m_sirenClickListener);
			}
			
			
			TextView TextChat = (TextView) convertView.findViewById(R.id.text_chat);		
			
			{
				// Only the left bubble layout has this background frame; its color scheme follows
				// m_bVert.
				if( frame == R.id.frame_chat_left ) {
					RelativeLayout frameMsg = (RelativeLayout) convertView.findViewById(R.id.chat_frame_layout);
					if( frameMsg != null) {
						if(m_bVert == false){	
				        	frameMsg.setBackgroundResource(R.drawable.player_bg_chat);
				        	TextChat.setTextColor(Color.LTGRAY);
				    	}
					    else {
					    	frameMsg.setBackgroundResource(R.drawable.potplayer_bg_chat);
					    	TextChat.setTextColor(Color.BLACK);			    	
					    }
					}
				}
			}

			
			///////////////////////////////////////입장 메세지 표시////////////////////////////////////
			if(PotPlayerApp.CompareString(ct, ctStatus)) 
			{	
				TextChat.setText(Html.fromHtml(sMsg));
			} 
			///////////////////////////////////////채팅 on/off 표시//////////////////////////////////////
			else  if(PotPlayerApp.CompareString(ct, ctSystem)) 
			{
		    	String img_url = "";	
		    	// A message body of "1" selects the chat-off image; anything else selects chat-on.
		    	if(sMsg.equals("1"))
					img_url = "v_android_chat_off";
		    	else
		    		img_url = "v_android_chat_on";
		    			    				
		    	// Landscape swaps the prefix, so "v_android_chat_off" becomes
		    	// "l_android_chat_off". The drawable is then looked up by name at runtime.
		    	if(m_bVert == false)
		    		img_url = img_url.replace("v_", "l_");
		    	
		      	int msg_resID = context.getResources().getIdentifier(img_url, "drawable", context.getPackageName());
		      	ImageView uu = (ImageView)convertView.findViewById(R.id.chat_imageView);
		      	uu.setImageResource(msg_resID);
			} 
			//////////////////////////////////////후원 메세지 표시//////////////////////////////////////
			else  if(PotPlayerApp.CompareString(ct, ctRewardMsg)) 
			{
				// The donation row reads the nickname from the cmId slot and the amount from the
				// cmNick slot, and uses the emoticon entry as a drawable name.
				String emoticon = data.get(cmEmoticon);
				String nick = data.get(cmId);
				String reward = data.get(cmNick);
				DecimalFormat formatter = new DecimalFormat("#,###,###,###");// 세자리단위마다 콤마찍기
				
				int reward_num_margin;
				// A non-numeric amount makes parseInt throw, and nothing in getView catches it.
				int reward_value = Integer.parseInt(reward);
				int reward_level;
				// Groups digits in threes, so 1234567 is shown as "1,234,567".
				reward = formatter.format(reward_value);
				
				String rewardMsg = String.format("%s님이 후원하셨습니다.", nick);
				   
				int resID = context.getResources().getIdentifier(emoticon, "drawable", context.getPackageName()); 
		        ImageView uu = (ImageView)convertView.findViewById(R.id.chat_imageView);
		        uu.setImageResource(resID);			 
				
				
		        TextView reward_text = (TextView)convertView.findViewById(R.id.textView_reward);
		    	TextView reward_msg_text = (TextView)convertView.findViewById(R.id.textView_reward_msg);
		    	
		    	reward_text.setText(reward);
		    	RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)reward_text.getLayoutParams();//위치에 대한 좌표를 지정하기 위한 준비			
				// The amount picks both the bottom margin of the number and the background level.
				// For example, 50000 is above 7000 and at most 70000, so the margin is 16 dp and
				// the level is 4, giving "bg_txt_4level", or "bg_txt_4level_w" in landscape.
				if(reward_value <= 7000)
				{
		    		reward_num_margin = 5;
		    		reward_level = 1;
		    	}
		    	else if(reward_value <= 70000)
		    	{
		    		reward_num_margin = 16;
		    		reward_level = 4;
		    	}
		    	else if(reward_value <= 700000)
		    	{
		    		reward_num_margin = 20;
		    		reward_level = 7;
		    	}
		    	else
		    	{
		    		reward_num_margin = 23;
		    		reward_level = 10;
		    	}
	    		Log.i("PotPlayer", String.format("reward margin:%d", reward_num_margin));
	    		String img_url = String.format("bg_txt_%dlevel", reward_level);
	    		if(m_bVert == false)
					img_url = img_url + "_w";
	        	// A null body, or the literal text "(null)", hides the optional donation message
	        	// instead of showing that text.
	        	if(sMsg == null || sMsg.compareTo("(null)") == 0)
	        	{     		
	        		reward_msg_text.setVisibility(View.GONE);
	        	}
	        	else
	        	{
	        		int msg_resID = context.getResources().getIdentifier(img_url, "drawable", context.getPackageName());
	        		reward_msg_text.setBackgroundResource(msg_resID);
	        		// Carriage returns are removed so that CRLF line breaks do not leave stray
	        		// characters in the TextView.
	        		sMsg = sMsg.replace("\r", "");
	        		reward_msg_text.setText(sMsg);
	        		reward_msg_text.setVisibility(View.VISIBLE);
	        	}
	        	// The margin table is in dp and is converted here. Only the bottom margin is set,
	        	// which lifts the number by level.
	        	int reward_num_margin_Px = (int)convertDpToPixel(reward_num_margin, m_Activity.getApplicationContext());
	        	param.setMargins(0,0, 0,reward_num_margin_Px);//left,top,right,bottom
				reward_text.setLayoutParams(param);
			    
			    // This lookup uses the same id as TextChat, so both refer to one view; the
			    // donation sentence replaces any earlier text.
			    TextView text_chat = (TextView)convertView.findViewById(R.id.text_chat);
			    text_chat.setText(rewardMsg);				
				
				if(m_bVert)
				{
					reward_msg_text.setTextColor(Color.parseColor("#825000"));
					TextChat.setTextColor(Color.BLACK);	
				}
				
				else
				{
					reward_msg_text.setTextColor(Color.parseColor("#ffdb4a"));
					TextChat.setTextColor(Color.WHITE);	
				}
			} 
			///////////////////////////////////////user메세지 표시/////////////////////////////////////	  
			else  
			{
				String nick 	= data.get(cmNick);
				String time 	= data.get(cmTime);
				String id	  	= data.get(cmId);
				String emoticon = data.get(cmEmoticon);
				String permission = data.get(cmPermission);
	
				
				// Parses the body as HTML and routes img tags through m_imgGetter, so emoticon
				// tags render as inline drawables.
				Spanned htmlSpan = Html.fromHtml(sMsg, m_imgGetter, null);
				TextChat.setText(htmlSpan);
				// 채팅창에 빈 문자열이 나오지 않도록 숨김
				if( htmlSpan.length() == 0 )
					TextChat.setVisibility(View.GONE);
				else
					TextChat.setVisibility(View.VISIBLE);
								
				((TextView) convertView.findViewById(R.id.text_user)).setText(nick + "(" + HideIdStr(id) + ")" + time);
				
				ImageView userTypePd = (ImageView) convertView.findViewById(R.id.img_user_type_pd);
				ImageView userTypeAd = (ImageView) convertView.findViewById(R.id.img_user_type_ad);
				
				// Both badge views must exist in the layout and the permission entry must be
				// present; otherwise the badges keep whatever visibility the recycled row had.
				if(userTypePd != null && userTypeAd != null && permission != null)
				{
					int _permission = 0;
					try {
						// A non-numeric permission leaves 0, which hides both badges.
						_permission = Integer.parseInt(permission);
					} catch (Exception e) {
					}
					
					if( _permission == 1 ) { // PD
						userTypePd.setVisibility(View.VISIBLE);
						userTypeAd.setVisibility(View.GONE);
	
					}
					else if( _permission == 3 ) { // AD
						userTypePd.setVisibility(View.GONE);
						userTypeAd.setVisibility(View.VISIBLE);
	
					}
					else { // 평시에는 안보이도록.
						userTypePd.setVisibility(View.GONE);
						userTypeAd.setVisibility(View.GONE);
					}				
				}
				
				try{
					// A missing emoticon entry throws here, and the catch hides the image, the
					// same as an empty name.
					if(emoticon.length() > 0)
					{
						// The drawable is resolved by resource name at runtime, so the entry must
						// match a bundled drawable name.
						int resID = context.getResources().getIdentifier(emoticon, "drawable", context.getPackageName()); 
						
						((ImageView) convertView.findViewById(R.id.emoticon_view)).setImageResource(resID);
						convertView.findViewById(R.id.emoticon_view).setVisibility(View.VISIBLE);			
					} 
					else
					{
						convertView.findViewById(R.id.emoticon_view).setVisibility(View.GONE);
					}    
				}				
				catch(Exception e)
				{
					convertView.findViewById(R.id.emoticon_view).setVisibility(View.GONE);
				}				

			}

		}	
		v= convertView;
		return v;
	}

	/**
	 * Scales by densityDpi over the 160 dpi baseline. For example, 16 dp at 480 dpi gives 16 × 3 =
	 * 48 px. The caller truncates the result to int.
	 */
	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}

	// 아이디 가리기
	private static String HideIdStr(String id)
	{
		// Masks half the id, capped at three characters, from the end. "abcd" hides 2 and gives
		// "ab**", while "abcdefgh" hides 3 and gives "abcde***". A one-character or empty id is
		// returned unchanged.
		String ret;
		int len = id.length();
		int hide = len/2;
		if( hide > 3 )
			hide = 3;
		
		ret = id.substring(0, len-hide);
		for( int i=0; i<hide; i++ )
			ret += "*"; 
		
		return ret;
	}

	/**
	 * The listener is attached to each report button at bind time, so it reaches rows bound after
	 * this call.
	 */
	public void SetReportClickListener(View.OnClickListener listener)
	{
		m_sirenClickListener = listener;
	}
	
	public void SetVert(boolean bVert) {
		m_bVert = bVert;
	}
	
	public void SetReportMode(boolean bMode) {
		m_bSiren = bMode;
	}
	
	/**
	 * Stores the mode and reconfigures the shared notice view. Mode 2 shows the no-broadcast text
	 * with no buttons; mode 3 shows the over-count text with a retry button. Other positive values
	 * keep whatever text the view last had. The method does not notify the list, so the caller
	 * must refresh it.
	 */
	public void SetListMsgMode(int bMsgMode) 
	{
		m_nMessageMode = bMsgMode;
		Button btn = (Button)m_listMsgView.findViewById(R.id.favorite_login_button);
		TextView text = (TextView)m_listMsgView.findViewById(R.id.textView_favorite_msg);
		final Button rebtn = (Button)m_listMsgView.findViewById(R.id.retry_button);
		
		if(bMsgMode == 2)
		{
			btn.setVisibility(View.GONE);
			rebtn.setVisibility(View.GONE);
			
			text.setText(R.string.potplayer_msg_chat_nocast);
		}
		else if(bMsgMode == 3)
		{
			btn.setVisibility(View.GONE);
			text.setText(R.string.potplayer_msg_chat_overcount);
			rebtn.setVisibility(View.VISIBLE);
			// The retry click reads m_PotServer when it fires, so it assumes Final has not run
			// yet.
			rebtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					m_PotServer.ExecuteCommand(PotActivityInterface.piReConnectChat, 0);
				}
			});
		}
	}
	
	public int GetListMsgMode()
	{
		return m_nMessageMode;		
	}
	
	/**
	 * Empties the list in place and notifies the view, so the caller's reference to the list
	 * becomes empty as well.
	 */
	public void clearAdater()
	{
		if(m_List != null)
		{
			m_List.clear();
			notifyDataSetChanged();
		}
	}	
	
}
