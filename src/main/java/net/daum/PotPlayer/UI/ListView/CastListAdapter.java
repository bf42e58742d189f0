/*
 * Binds a list of CastItem entries into list rows for a vertical or horizontal layout, or replaces
 * the whole list with a single message row while a message mode is set. Init must run first: it
 * decodes the placeholder and icon drawables and builds the message view and login listener that
 * SetListMsgMode and getView later reuse. getView reuses rows through a ViewHolder tag, takes
 * thumbnails from the shared ImageCacheAsyncTask or asks it to fetch them, and wires per-row
 * delete and popup-menu buttons that send commands back to the activity server. SetEMBMSList adds
 * or removes Embms copies of items in that same list, and Final tears everything down.
 */
package net.daum.PotPlayer.UI.ListView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.view.menu.MenuBuilder;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.CastList.ImageCacheAsyncTask;
import net.daum.PotPlayer.CorePlayer.PotPlayerConst;
import net.daum.PotPlayer.R;
import net.daum.PotPlayer.UI.PotActivityInterface;
import net.daum.PotPlayer.util.RecycleUtils;

@SuppressWarnings("deprecation")
public class CastListAdapter extends BaseAdapter {
	/**
	 * This is the caller's list itself, not a copy; clearAdapter and SetEMBMSList change it in
	 * place, so the caller sees those edits too.
	 */
	private List<CastItem> m_CustomList; //list 객체
	/**
	 * Chooses the vertical or horizontal row layout and turns on several vertical-only decorations
	 * (time, hot icon, favourite marker, top margin of the message).
	 */
	private boolean m_IsVert;
	
    public PotActivityInterface.IPotActivityServer m_PotServer;
	
    private Drawable m_NoThumb = null;

    private Drawable m_IconLogin = null;

    private Drawable iconHot = null;
    
    private Drawable m_IconFavoriteOn = null;

    private Drawable m_IconHD = null;
    
    /**
     * Message row shown while m_nMessageMode is positive; getView and CreateMsgView replace it
     * with a freshly inflated view each time.
     */
    private View m_listMsgView = null;
    
    /**
     * Shared thumbnail cache; while it is null every row shows the placeholder and nothing is
     * requested.
     */
    public ImageCacheAsyncTask m_CastImageTask = null;
    
    /**
     * Play frame of the row most recently bound to a playing item; cleared when that same recycled
     * frame is rebound to an item that isn't playing.
     */
    private ViewGroup m_LastPlayingFrame = null;

    /**
     * Delete buttons appear only when both this and m_CastListIsFav are true.
     */
    private boolean m_bDeleteMode = false;

    private boolean m_CastListIsFav = false;
    
    /**
     * 0 shows the cast rows; 1 shows the login message with its button; 2 shows the
     * empty-favourites message without the button; any other positive value still shows the single
     * message row with the layout's default text.
     */
    private int m_nMessageMode = 0;

    private View.OnClickListener m_loginClickListener = null;

    /**
     * Width in pixels for the message view in horizontal mode; 0 means unset, and getView then
     * stores 1500.
     */
    private int m_HoriWidth = 0;
    
    /**
     * Weak references to every row inflated here, so Final can hand each still-live row to
     * RecycleUtils.recursiveRecycle without keeping discarded rows alive.
     */
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    /**
     * At most one item popup is kept; opening another dismisses the old one first, and dismissal
     * resets this to null.
     */
    private android.support.v7.widget.PopupMenu sidePopupMenu = null;
    
	/**
	 * Stores references only; Init must still be called before the adapter is shown or a message
	 * mode is set.
	 */
	public CastListAdapter(List<CastItem> data, boolean bVert, PotActivityInterface.IPotActivityServer server) {
		m_CustomList = data;
		m_IsVert = bVert;
		m_PotServer = server;
	}
	
	//이미지 로더 초기화 
    public void Init(ImageCacheAsyncTask imageTask)
    {
        // Resources are decoded at their stored pixel size with no density scaling and one sample
        // per pixel.
        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        if (decodingOptions != null) {
            decodingOptions.inScaled = false;  // prevent scaling
            decodingOptions.inDither = true;
            decodingOptions.inPurgeable = true;
            decodingOptions.inSampleSize = 1;

        }
        this.m_CastImageTask = imageTask;

        // Any failure in this block is swallowed, leaving the drawables, message view and login
        // listener null, so rows then get a null placeholder.
        try {
        	

            Activity activty = m_PotServer.GetActivity();
            Context context = activty.getApplication().getApplicationContext();
            m_NoThumb = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.tvpot_img_pot_none, decodingOptions));  
            m_IconLogin = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.tvpot_ico_content_login, decodingOptions));
            iconHot = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.tvpot_ico_live_hot, decodingOptions));
            m_IconFavoriteOn = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.tvpot_ico_con_fav_blue, decodingOptions));

            // Built here so SetListMsgMode has a view to update before getView first runs.
            m_listMsgView = View.inflate(context, R.layout.list_message_view, null); 
            
            Button btn = (Button)m_listMsgView.findViewById(R.id.favorite_login_button);
            m_loginClickListener = new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				// While touch is locked, the button sends piTouchLock with 1 and never reaches piFavoriteLogin.
    				if (m_PotServer.IsTouchLocked()) {
    					m_PotServer.ExecuteCommand(PotActivityInterface.piTouchLock, 1);
    					return;
    				}
    				m_PotServer.ExecuteCommand(PotActivityInterface.piFavoriteLogin, 0);
    			}
    		};
            btn.setOnClickListener(m_loginClickListener);

        } catch (Throwable e) {
        }

    }
    
	@Override
	public int getCount() {		
	   	if(m_nMessageMode > 0)	// 메시지 모드일때는 1개
    		return 1;
    	// A null list counts as empty.
    	return m_CustomList == null ? 0 : m_CustomList.size();
	}

	@Override
	public Object getItem(int position) { 
		// When the list is null this returns the boxed 0, not a CastItem; getView's cast then
		// throws, the exception is caught there, and the row is left unfilled.
		return m_CustomList == null ? 0 : (m_CustomList.size() >= position && m_CustomList.size() != 0 ? 
				                    m_CustomList.get(position) : null); 
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

    @SuppressWarnings("ResourceType")
	@Override
	public View getView(final int position, final View v, ViewGroup root) {
		// Null means no row: it is returned when the server is gone (after Final) or when message
		// mode is asked for any position past 0.
		View view = null;

		if (m_PotServer == null) {
			return view;
		}
		if (m_nMessageMode > 0) // 메시지 표시
    	{	
            	// Only position 0 exists in message mode, since getCount returns 1.
            	if(position> 0) return view;
            	// A new message view is inflated on every call, so the convertView is never reused
            	// in this mode.
            	m_listMsgView =  CreateMsgView();
            try {
	            LinearLayout frameLayout = (LinearLayout)m_listMsgView.findViewById(R.id.frame_layout);
		    	LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)frameLayout.getLayoutParams();
	            TextView text = (TextView)m_listMsgView.findViewById(R.id.textView_favorite_msg);
	            if (m_IsVert) {
	        		Context context = m_PotServer.GetActivity().getApplicationContext();
	            	if (params != null)
	    	           params.topMargin = (int)(50 * Resources.getSystem().getDisplayMetrics().density);
	        		text.setTextColor(Color.BLACK);
	            } else {
		    	    if (params != null)
		    	    	params.topMargin = 0;
	            	text.setTextColor(Color.WHITE);
	            	if (m_HoriWidth == 0) {
	            		// Used when SetHoriListWidth was never called with a non-zero width; the
	            		// value is stored, so later calls keep it.
	            		m_HoriWidth = 1500;
	            	}
					LinearLayout.LayoutParams lays = new LinearLayout.LayoutParams(
							m_HoriWidth,
			                LinearLayout.LayoutParams.MATCH_PARENT);
					
					m_listMsgView.setLayoutParams(lays);
	            }
				// Reassigns the edited params so the frame picks up the new margin.
				frameLayout.setLayoutParams(params);
				
            } catch(Exception e ) {
        		// On any failure the list gets a null view for the message row.
        		return view;
            }
	    	return view = m_listMsgView;   	
    	}
    	// end of 메시지 표시
		
		view = v;
		// A recycled row is reused only if it carries a ViewHolder tag; a message view has none,
		// so it is dropped and a new row is inflated.
		if (view != null) {
			try {
				ViewHolder hoder = (ViewHolder) view.getTag();
				if (hoder == null) { // 에러발생시 viewholder 없으므로 null
					view = null;
				}
			} catch (Exception e) {
				view = null;
			}
		}
		// 캐쉬된 리스트를 사용해야됨.
		try {
			if (view == null) { // 캐쉬된게 없음.
				Context context = m_PotServer.GetActivity().getApplication().getApplicationContext();

				if (m_IsVert) {
					view = View.inflate(context, R.layout.potplayer_castlist_vert_item, null);		
				} else {
					view = View.inflate(context, R.layout.potplayer_castlist_hori_item, null);
				}
				// Only rows created here are tracked for Final.
				mRecycleList.add(new WeakReference<>(view));
			}
			// view holder
			final ViewHolder viewHolder;

			// Child views are looked up once per row and cached in the tag; ids missing from a
			// layout leave holder fields null, which the null checks below allow for.
			if (view.getTag() == null) {
				viewHolder = new ViewHolder();
				viewHolder.title = (TextView) view.findViewById(R.id.cast_item_title);
				viewHolder.regDate = (TextView) view.findViewById(R.id.cast_item_time);
				viewHolder.timeImg = (ImageView)view.findViewById(R.id.cast_item_time_imageView);
				viewHolder.count = (TextView) view.findViewById(R.id.cast_item_count);
				viewHolder.countImg = (ImageView)view.findViewById(R.id.cast_item_count_imageView);
				viewHolder.daumName = (TextView) view.findViewById(R.id.cast_item_pdid);
				viewHolder.popular = (TextView) view.findViewById(R.id.cast_item_popular);
				viewHolder.thumb = (ImageView) view.findViewById(R.id.ImageViewThumb);
				viewHolder.left = (ImageView) view.findViewById(R.id.ImageViewIconLeft);
				viewHolder.center = (ImageView) view.findViewById(R.id.ImageViewIconCenter);
				viewHolder.right = (ImageView) view.findViewById(R.id.ImageViewIconRight);
				viewHolder.favorite = (ImageView)view.findViewById(R.id.cast_favorite_icon);

				viewHolder.playframe = (ViewGroup) view.findViewById(R.id.imageplayView);
				viewHolder.closedMsg = (RelativeLayout)view.findViewById(R.id.closedLayout);
				viewHolder.eMBMSImg = (ImageView)view.findViewById(R.id.giga_playing);
				viewHolder.tougframe = (ViewGroup)view.findViewById(R.id.imageToughFrame);
				viewHolder.official = (ImageView)view.findViewById(R.id.cast_item_official);

				viewHolder.hd = (ImageView)view.findViewById(R.id.cast_item_hd);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.pos = position;
			CastItem item = null;

			try{			
				// If the lookup fails, item stays null and nothing below runs, so the row keeps
				// whatever it showed from its previous binding.
				item = (CastItem) getItem(position);
			}catch(Exception ex){
				item = null;
			}
			// render
			if (item != null) {
				final String title = item.title;
				viewHolder.title.setText(title == null ? "" : title);
				final String pdid = item.pdNickname;
				viewHolder.daumName.setText(pdid == null ? "" : pdid);
				final String count = item.curViewCnt;
				String popular = item.popular;
				// Popularity is shown after a fixed prefix; a null value shows nothing.
				viewHolder.popular.setText(popular == null ? "" : "추천 "+popular);
				if (m_IsVert) {
					// Characters 0–9 of regDate are compared with GetCurrentDate(); on a match
					// characters 11–15 are shown, otherwise characters 5–9, followed by " ~".
					// regDate shorter than 16 characters makes substring throw, and the outer
					// catch ends binding for this row.
					final String regDate = PotPlayerConst.GetCurrentDate();
					String date;
					if ((regDate.compareTo(item.regDate.substring(0, 10)) == 0))
					{
						date = item.regDate.substring(11, 16);
					} else
						date = item.regDate.substring(5, 10);
					viewHolder.regDate.setText(String.format("%s ~",date));
				}
				
				final String path = item.snapShotUrl;
				// true 비공개 => 이미지 못가져옴. false : 공개 => 이미지 가져옴.
				final boolean isPrivate = item.privateCast;
				final boolean isOnAir = item.onAir;
				final boolean isFavorite = item.favor;
	            final boolean isHD = item.hd;
	            final boolean isToughCast = item.tough;
				// Drawable
				Drawable drawable = null;
				boolean bClosed = false;
				// An off-air item always gets the placeholder and is drawn as closed; an on-air
				// item uses the cache unless it has no URL, is private, or there is no cache task.
				if (!isOnAir) {
					drawable = m_NoThumb;
					bClosed = true;
				} else {
					if (path == null || isPrivate || m_CastImageTask == null) {
						drawable = m_NoThumb;
					} else {
						// Returns null when the image is not cached yet; that case is handled
						// below.
						drawable = m_CastImageTask.GetImage(path);
					}
				}
				
				viewHolder.count.setText(Html.fromHtml(count == null ? "" : count));

				
						
				// Closed rows show the closed overlay and a disabled title and, in vertical
				// layout, hide the time and its icon; open rows reverse each of these, so a
				// recycled row never keeps the other state.
				if (bClosed)
				{
					viewHolder.countImg.setVisibility(View.VISIBLE);
					if(viewHolder.closedMsg != null)
						viewHolder.closedMsg.setVisibility(View.VISIBLE);
					viewHolder.title.setEnabled(false);
	                viewHolder.count.setVisibility(View.VISIBLE);
		            if (m_IsVert) {
		                if (viewHolder.regDate != null)
		                	viewHolder.regDate.setVisibility(View.GONE);		           
		                if(viewHolder.timeImg != null)
		                	viewHolder.timeImg.setVisibility(View.GONE);
		            }
				} else {
					viewHolder.countImg.setVisibility(View.VISIBLE);
					if(viewHolder.closedMsg != null)		
						viewHolder.closedMsg.setVisibility(View.INVISIBLE);
					viewHolder.title.setEnabled(true);
	                viewHolder.count.setVisibility(View.VISIBLE);
		            if (m_IsVert) {
		                if (viewHolder.regDate != null)
		                	viewHolder.regDate.setVisibility(View.VISIBLE);
		                if(viewHolder.timeImg != null)
		                	viewHolder.timeImg.setVisibility(View.VISIBLE);
		            }
				}

				// A null drawable is a cache miss: the fetch is requested with this row's position
				// and the placeholder is shown meanwhile. With no task the placeholder is shown
				// and nothing is requested.
				if (drawable != null && m_CastImageTask != null) {
					viewHolder.thumb.setImageDrawable(drawable);
					viewHolder.thumb.invalidate();
				} else {
					if (m_CastImageTask != null) {
						m_CastImageTask.RequestImage(path, position);
					}
					viewHolder.thumb.setImageDrawable(m_NoThumb);
					viewHolder.thumb.invalidate();
				}
				

				// The hot icon appears only in vertical layout; the login and HD icons are hidden
				// for closed items.
				if (item.hot && m_IsVert) {
					viewHolder.left.setImageDrawable(iconHot);
					viewHolder.left.setVisibility(View.VISIBLE);
				} else {
					viewHolder.left.setVisibility(View.INVISIBLE);
				}

				if (item.login && !bClosed) {
					viewHolder.center.setImageDrawable(m_IconLogin);
					viewHolder.center.setVisibility(View.VISIBLE);
				} else {
					viewHolder.center.setVisibility(View.INVISIBLE);
				}

				if (viewHolder.right != null) {
                    if (isHD && !bClosed) {
                        viewHolder.right.setImageDrawable(m_IconHD);
                        viewHolder.right.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.right.setVisibility(View.GONE);
                    }
                }
				
				// Tough casts get a visible frame, with a transparent background for private ones
				// and the fixed colour otherwise.
				if (isToughCast) {
					viewHolder.tougframe.setVisibility(View.VISIBLE);
			        if (isPrivate)
			        {
			        	viewHolder.tougframe.setBackgroundColor(Color.TRANSPARENT);
			        }
			        else
			        {
			        	viewHolder.tougframe.setBackgroundColor(0xB2000000);
			        }
				}
				else
				{
					viewHolder.tougframe.setVisibility(View.INVISIBLE);
				}
				
                // Playing state is read from the item on each bind, so the frame follows whichever
                // row currently holds the playing item.
                if (item.isPlaying()) {
                    viewHolder.playframe.setVisibility(View.VISIBLE);
                    m_LastPlayingFrame = viewHolder.playframe;
                } else {
                    viewHolder.playframe.setVisibility(View.INVISIBLE);
                    if (m_LastPlayingFrame == viewHolder.playframe) {
                        m_LastPlayingFrame = null;
                    }
                }
                // Setting a null drawable for non-favourites keeps a recycled row from showing an
                // old marker.
                if (m_IsVert) {					
					if (isFavorite) {					
						viewHolder.favorite.setImageDrawable(m_IconFavoriteOn);
					} else {
						viewHolder.favorite.setImageDrawable(null);
					}					
				}
               	if (item.hd && !bClosed)
                	viewHolder.hd.setVisibility(View.VISIBLE);
                else
                	viewHolder.hd.setVisibility(View.GONE);       
                if (item.officialCast)
                	viewHolder.official.setVisibility(View.VISIBLE);
                else
                	viewHolder.official.setVisibility(View.GONE);       
                // The item goes into the button's tag, and the click listener reads it back from
                // there to get the pdId for URL command 13.
                Button DeleteBtn = (Button)view.findViewById(R.id.button_delete_favorite);
                if (DeleteBtn != null) {
                	DeleteBtn.setTag(item);
                	if (m_bDeleteMode && m_CastListIsFav)
						DeleteBtn.setVisibility(View.VISIBLE);
					else
						DeleteBtn.setVisibility(View.GONE);

					// A new listener is attached on every bind.
					DeleteBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							CastItem data = (CastItem) v.getTag();
							String pdid = data.pdId;
							m_PotServer.ExecuteUrlCmd(13, "", pdid);
						}
					});
				}

				View itemPopupMenuBtn = view.findViewById(R.id.imageBtnItemPopup);
				if (itemPopupMenuBtn != null) {
					itemPopupMenuBtn.setTag(item);

					itemPopupMenuBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// While touch is locked the popup never opens; the lock command is
							// sent instead, as with the login button.
							if(m_PotServer != null && m_PotServer.IsTouchLocked()) {
								m_PotServer.ExecuteCommand(PotActivityInterface.piTouchLock, 1);
							} else {
								final CastItem data = (CastItem) v.getTag();
								android.content.Context context;
								if(m_PotServer != null && m_PotServer.GetActivity() != null) {
									context = m_PotServer.GetActivity();
								} else {
									return;
								}

								if(data != null) {
									// Only one popup at a time: an open one is dismissed before
									// the next is built.
									if(sidePopupMenu != null) {
										sidePopupMenu.dismiss();
									}
									sidePopupMenu = new android.support.v7.widget.PopupMenu(context, v) {
										@Override
										public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
											boolean ret = false;
											// Adding sends the register command plus a statistics
											// event and reports the selection handled; deleting
											// sends the delete command and returns false.
											if(item.getItemId() == R.id.add_favorite_live) {
												m_PotServer.ExecuteCommand(PotActivityInterface.piFavoriteRegister, 1, data.pdId);
												m_PotServer.SendStatistics("player", "click", "favorite");
												ret = true;
											} else if(item.getItemId() == R.id.del_favorite_live) {
												m_PotServer.ExecuteCommand(PotActivityInterface.piFavoriteDelete, 1, data.pdId);
											}
											return ret;
										}
									};
									// Clearing the field on dismiss lets the next click skip the
									// dismiss call.
									sidePopupMenu.setOnDismissListener(new android.support.v7.widget.PopupMenu.OnDismissListener() {
										@Override
										public void onDismiss(android.support.v7.widget.PopupMenu menu) {
											sidePopupMenu = null;
										}
									});

									MenuInflater inflater = sidePopupMenu.getMenuInflater();
									if(inflater != null) {
										inflater.inflate(R.menu.favorite_menu_live, sidePopupMenu.getMenu());

										Menu sideMenu = sidePopupMenu.getMenu();
										// The add entry is removed for favourites and the delete
										// entry for the rest.
										if (data.favor) {
											sideMenu.removeItem(R.id.add_favorite_live);
										} else {
											sideMenu.removeItem(R.id.del_favorite_live);
										}

										sidePopupMenu.show();
									}
								}
							}
						}
					});
				}

				// Embms items show the stream marker; a failure here is only logged, so the row
				// stays bound.
				try {
					if (item.strmType == CastItem.StreamType.Embms)
						viewHolder.eMBMSImg.setVisibility(View.VISIBLE);
					else
						viewHolder.eMBMSImg.setVisibility(View.INVISIBLE);
				} catch (Exception e) {

					Log.i("PotPlayer", String.format("mmm-%s", e.toString()));

				}			
			}
		} catch (Exception e) {
			// Any failure while binding is logged and the partly bound row is still returned.
			Log.i("PotPlayer", String.format("error-%s", e.toString()));
		}
		return view;
		
	}

    /**
     * Rows that already hold a ViewHolder are reused with the layout they were inflated with.
     */
    public void SetVertical(boolean bVert) {
        m_IsVert = bVert;
    }
	
    //Cast List 메시지 표시 여부 얻기.
    public int GetListMsgMode() {
    	return m_nMessageMode;
    }
    
    /**
     * Inflates a fresh message view, reattaches the login listener from Init, and sets button
     * visibility and text for modes 1 and 2; other modes keep the layout defaults.
     */
    private View CreateMsgView() {
    	Context context = m_PotServer.GetActivity().getApplicationContext();
    	m_listMsgView = View.inflate(context, R.layout.list_message_view, null);            	
    	Button  btn = (Button)m_listMsgView.findViewById(R.id.favorite_login_button);
        btn.setOnClickListener(m_loginClickListener);
        
        TextView text = (TextView)m_listMsgView.findViewById(R.id.textView_favorite_msg);
        if (m_nMessageMode ==1) 
        {
            btn.setVisibility(View.VISIBLE);
            text.setText(R.string.potplayer_msg_favorite_login);
        } else if (m_nMessageMode  ==2) {        
            btn.setVisibility(View.GONE);
            text.setText(R.string.potplayer_msg_favorite_empty);
        }
        return m_listMsgView;
    }
    // Cast List 메시지 표시하기.
    public void SetListMsgMode(int bMsgMode) {
        	// Does nothing once Final has cleared the server. It edits the current message view,
        	// which needs Init to have built it, though getView swaps in a new view from
        	// CreateMsgView on its next call.
        	if (m_PotServer != null)
        	{
        		m_nMessageMode = bMsgMode;
        		Button  btn = (Button)m_listMsgView.findViewById(R.id.favorite_login_button);
        		TextView text = (TextView)m_listMsgView.findViewById(R.id.textView_favorite_msg);
        		
        		if (m_nMessageMode ==1) 
		        {
		            btn.setVisibility(View.VISIBLE);
		            text.setText(R.string.potplayer_msg_favorite_login);
		        } else if (m_nMessageMode  ==2) {        
		            btn.setVisibility(View.GONE);
		            text.setText(R.string.potplayer_msg_favorite_empty);
		        }
		        
        		try {
        			// Only a positive mode triggers a refresh here.
        			if (m_nMessageMode> 0)
        				notifyDataSetChanged();
        		}catch(Exception e)
        		{
 
        		}  		
        	}
    }
    
    public void SetHoriListWidth(int width) {
    	m_HoriWidth = width;
    }
    
    public int GetHoriListWidth() {
    	return m_HoriWidth;
    }

    

	/**
	 * After this the adapter can't be reused: the server is nulled so getView returns null, the
	 * image task is cancelled before its reference is dropped, inflated rows are recycled, and
	 * clearAdapter empties the caller's list and notifies before the reference is dropped.
	 */
	public void Final() {
		this.m_loginClickListener = null;
		this.m_PotServer = null;
        if (m_CastImageTask != null) {
            m_CastImageTask.CancelTask();
            m_CastImageTask = null;
        }

        m_NoThumb = null;
        m_IconLogin = null;
        m_IconHD = null;
        m_listMsgView = null;
        m_LastPlayingFrame = null;

        // References to rows that were already collected yield null here.
        for(WeakReference<View> recyclePtr : mRecycleList) {
            RecycleUtils.recursiveRecycle(recyclePtr.get());
        }
        this.clearAdapter();
        m_CustomList = null;
	}
	
	/**
	 * Needs a non-null m_CustomList, and a non-null list when coverage is true. Returns true only
	 * when at least one Embms copy was inserted.
	 */
	public boolean SetEMBMSList(boolean coverage, ArrayList<HashMap<String,String>> list)
	{
		boolean isFound = false;
        if (coverage == false) {
            // 지역 벗어날 때.
            for (int i = m_CustomList.size() - 1; i >= 0; i--) {
                CastItem item = m_CustomList.get(i);
                if (item.strmType == CastItem.StreamType.Embms) {

                    m_CustomList.remove(item);

                }
                notifyDataSetChanged();
            }
        } else {
            // 해당 지역일 때.
            for (int i = 0; i < m_CustomList.size(); i++) {
                CastItem item = m_CustomList.get(i);
                // Each service map whose serviceid matches the item's broadcastId or pdId adds an
                // Embms copy of the item unless one already exists.
                for (HashMap<String, String> map : list) {
                    String serid = map.get("serviceid");
                    if (serid != null) { 
                        if (item.broadcastId.equals(serid) || item.pdId.equals(serid))
                        {
                            boolean isExist = false;
                            // Copies are inserted at the front, so they form a prefix; the scan
                            // stops at the first non-Embms item and checks only that prefix.
                            for (CastItem item2 : m_CustomList) {
                                if (item2.strmType != CastItem.StreamType.Embms)
                                    break;
                                if (item2.broadcastId.equals(serid) || item2.pdId.equals(serid))
                                    isExist = true;
                            }
                            if (isExist == false) {
                                
                            	CastItem newEMBMSItem = new CastItem();
                            	newEMBMSItem.set(item);
                            	newEMBMSItem.strmType = CastItem.StreamType.Embms;
                             	// The copy is marked playing when the playing item is an Embms
                             	// stream with the same broadcastId.
                             	if (CastItem.playingItem != null && CastItem.playingItem.strmType == CastItem.StreamType.Embms)
                            	{
                            		if (CastItem.playingItem.broadcastId.equals(item.broadcastId) ) {
 
                            			newEMBMSItem.setPlaying();
                            		}
                            	}
                            	m_CustomList.add(0, newEMBMSItem);
                            	// Inserting at index 0 shifts the current item to i+1, and this
                            	// increment keeps i on it, so the loop's own i++ moves to the next
                            	// original. Example: a match at 2 puts a copy at 0, the item moves
                            	// to 3, i becomes 3, and the next pass reads index 4.
                            	i++;
                                
                                isFound = true;
                            }
                            
                        }
                    }

                }
            }
        }
		return isFound;
	}

	/**
	 * Empties the caller's list in place and refreshes; a null list is ignored.
	 */
	public void clearAdapter() {
		if (m_CustomList != null) {
			m_CustomList.clear();
			notifyDataSetChanged();
		}
	}

}
