/*
 * Loads a paged cast list for a tab and merges it into a list shared with an adapter.
 * UpdateCastList resets paging, makes sure an image-cache task is running and starts a
 * CastListAsyncTask whose sort type depends on the tab. Results come back through
 * OnCastListProgress, which appends only new items, refreshes the vertical adapter and passes each
 * result to the delegate. On the popular tab an "official" load runs first, and its callback then
 * starts the "pop" load. SetListAdapter must supply the list before loading, and FinalView sets
 * m_IsFinalled so late callbacks do nothing.
 */
package net.daum.PotPlayer.UI;

import android.annotation.TargetApi;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.CastList.CastListAsyncTask;
import net.daum.PotPlayer.CastList.ImageCacheAsyncTask;
import net.daum.PotPlayer.CorePlayer.PotPlayerApp;
import net.daum.PotPlayer.UI.ListView.CastListAdapter;

public class PotCastListInterface extends PotBaseClientInterface
implements CastListAsyncTask.CastListProgress, ImageCacheAsyncTask.CacheComplete, PotPlayerApp.ILoginNotify
{
	
	////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Constants
	//

	private static final int m_ThumbWidth = 340;
	private static final int m_ThumbHeight = 240;
	

	
	////////////////////////////////////////////////////////////////////////////////////////////
	//
	//  Constructor    Constructor    Constructor    Constructor    Constructor    Constructor
	//  UI Thread
	//
	
	public PotCastListInterface(PotActivityInterface.IPotActivityServer PotServer, IPotCastListInterface Interface)
	{
		super(PotServer);
		
		// Gets every progress result, tagged with m_CastListCastType rather than the task's own
		// tag.
		m_delegate = Interface;
	}
	
	public void setOpenCastItem(CastItem v){
		mOpenCastItem = v;
	}
	
	public CastItem findHiddenItem(String pdId){
		// Stays null until the first successful official load on the popular tab stores the task's
		// hidden list.
		if(mHiddenList == null) return null;
		return mHiddenList.get(pdId);
	}
	

	////////////////////////////////////////////////////////////////////////////////////////////
	//
	// IPotCastListInterface
	//
	public interface IPotCastListInterface
	{
		public abstract void OnCastListProgress(ArrayList<CastItem> list, int ret, int total, int tag);
	}
	 IPotCastListInterface	m_delegate;
	
	
	////////////////////////////////////////////////////////////////////////////////////////////
	//
	//  Member Variables    Member Variables    Member Variables    Member Variables
	//
	public CastListAdapter m_CastListVertAdapter;
	public CastListAdapter m_CastListHoriAdapter;
	private ArrayList<CastItem> m_CastListItem = null;
	private HashMap<String, CastItem> mHiddenList = null;
	private CastListAsyncTask m_CastListTask = null;
	private ImageCacheAsyncTask m_CastImageTask = null;
	private ViewGroup m_LastPlayingFrame = null;
	/**
	 * Tab index of the last request; UpdateCastList changes it only when idx is 2 or less.
	 */
	private int m_CastListCastType = 1;
	
	/**
	 * Once true, a popular-tab request asks for "pop" rather than "official", and each non-empty
	 * page moves the page counter forward.
	 */
	private boolean m_bOfficialLoaded = false;
	private int m_nCurrentPage = 1;
	
	private CastItem mOpenCastItem = null;
	
	private boolean m_IsFinalled = false;
	

	/**
	 * Field initializers run after super(PotServer) returns, so m_PotServer is already set here.
	 */
	private PotPlayerApp m_PotApp = m_PotServer.GetPotPlayerApp();
	
	
	////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Init and Final	Init and Final	Init and Final	Init and Final
	//  UI Thread
	//
	
	@Override
	public boolean InitView(ViewGroup ParentView)
	{
		super.InitView(ParentView);
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;
		options.inDither = true;
		options.inPurgeable = true;
		options.inSampleSize = 1;
		
		
		
		return true;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void CancelCastListTask()
	{
		if ( m_CastListTask != null )
		{
			m_CastListTask.CancelTask();
		}

		// Cleared even when it was already null, so later callbacks from the cancelled task fail
		// the identity check in OnCastListProgress.
		m_CastListTask = null;
	}
	
	@Override
	public void FinalView()
	{
		m_PotApp.DelLoginNotify(this);
		CancelCastListTask();
		if ( m_CastListTask != null )
			m_CastListTask.CancelTask();
		m_CastListTask = null;
		mHiddenList = null;
		
		if ( m_CastImageTask != null )
			m_CastImageTask.CancelTask();
		m_CastImageTask = null;
		
		if(m_CastListVertAdapter!=null){
			m_CastListVertAdapter.Final();
			m_CastListVertAdapter = null;
		}
		if(m_CastListHoriAdapter!=null){
			m_CastListHoriAdapter.Final();
			m_CastListHoriAdapter = null;
		}
		
		m_CastListItem= null;
		super.FinalView();
		// Set last, so the callbacks that check it return early once teardown is finished.
		m_IsFinalled = true;
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Player Event 
	//  UI Thread
	

	@Override
	public void ClosePlayer()
	{
		if ( m_LastPlayingFrame != null )
		{
			m_LastPlayingFrame.setVisibility(View.INVISIBLE);
			m_LastPlayingFrame = null;
		} 
		// The adapter is null before SetListAdapter and after FinalView, and the catch absorbs
		// that case.
		try{
			m_CastListVertAdapter.notifyDataSetChanged();
		}catch(Exception e){
			
		}
		
	}
	
	@Override
	public void StartPlayer(CastItem castItem)
	{
		try{
			m_CastListVertAdapter.notifyDataSetChanged();
		}catch(Exception e){
			
		}
		
	}
	
	
	////////////////////////////////////////////////////////////////////////////////////////////
	// 
	// (1) UpdateCastList ( AsyncTask ) (2) OnCastListProgress
	//
	//  UI Thread
	//

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void UpdateCastList(int idx)
	{
		// Resets the list only for a fresh official load or the favorite tab: favorite starts at
		// page 1, while the official load starts at page 0. It returns early if no list has been
		// attached yet.
		if(!m_bOfficialLoaded || idx == UIFrameInterface.TAB_MODE.TAB_FAVORITE.value()){
			if(m_CastListItem == null) return;
			m_CastListItem.clear();
			m_nCurrentPage = 0;
			if(idx == UIFrameInterface.TAB_MODE.TAB_FAVORITE.value())
				m_nCurrentPage = 1;
		}
		
		// A hung image task is dropped, and the check below starts a new one in its place.
		if ( m_CastImageTask != null && m_CastImageTask.IsHang() )
		{
			m_CastImageTask.CancelTask();
			m_CastImageTask = null;
		}
		
		if ( m_CastImageTask == null )
		{
			m_CastImageTask = new ImageCacheAsyncTask(this, m_ThumbWidth, m_ThumbHeight, 20);
			m_CastImageTask.start();
		}
		
		String strType=null;
		// The popular tab asks for "official" first and "pop" afterwards. Any other idx leaves the
		// sort type null.
		if(idx == UIFrameInterface.TAB_MODE.TAB_POP.value()){
			if(m_bOfficialLoaded){
				strType = "pop";
			}else strType = "official";
		} else if(idx == UIFrameInterface.TAB_MODE.TAB_FAVORITE.value()){
			m_bOfficialLoaded = true;
			strType = "favorite";
		}
		
		CancelCastListTask();
		m_CastListTask = new CastListAsyncTask(this,idx);
		m_CastListTask.SetSortType(strType);
		m_CastListTask.SetPage(m_nCurrentPage);
		if(idx <= 2)
			m_CastListCastType = idx;
		
		// On API 11 and later the pool executor lets this task run alongside other AsyncTasks
		// instead of waiting behind them in the serial queue.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)  //11
			m_CastListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else m_CastListTask.execute();
		
	}
	


	@Override
	public void OnCacheComplete(int Pos, Drawable Drawable)
	{
		if ( m_IsFinalled )
			return;

		
	}
	
	private void AppendCastList(ArrayList<CastItem> DstList, ArrayList<CastItem> SrcList, int Tag){
		
		// Duplicates are found by comparing broadcastId against every item already in the list.
		// The page advances once per non-empty batch, even if every item in it was a duplicate.
		if(SrcList.size()>0){
			for(CastItem src : SrcList){
				boolean isexist = false;
				String programId = src.broadcastId;
				for(CastItem dst : DstList){
					String dst_programId = dst.broadcastId;
					if(PotPlayerApp.CompareString(programId, dst_programId)){
						isexist=true;
						break;
					}
				}
				if(!isexist){
					// Marks the re-fetched copy of the cast that is currently open, so its playing
					// state survives a reload.
					if(mOpenCastItem != null && src.isEqualCast(mOpenCastItem)){
						src.setPlaying();
					}
					DstList.add(src);
				}
			}
			
			if(m_bOfficialLoaded)
				m_nCurrentPage++;
		}
	}
	
	@Override
	public void OnCastListProgress(PotPlayerApp.IAsyncTaskCancel Self, ArrayList<CastItem> list, int ret, int total, int Tag)
	{
		// Results from a cancelled or replaced task are ignored because the sender is compared by
		// identity.
		if ( m_IsFinalled || m_CastListTask != Self )
			return;
		
		if ( list != null )
		{
			AppendCastList(m_CastListItem, list, Tag);
			try{
			  m_CastListVertAdapter.notifyDataSetChanged();
			}catch(Exception e){}
		}
		else
		{
			// A null list means the task is finished, so its reference is cleared.
			m_CastListTask = null;
		}
		
		// The alert appears only when nothing is loaded, no list came back and ret is negative.
		if ( m_CastListItem.size() <= 0 && list == null && ret <= -1 ){	
			String str = "\uBC29\uC1A1 \uBAA9\uB85D\uC744 \uBD88\uB7EC\uC62C \uC218 \uC5C6\uC2B5\uB2C8\uB2E4";
			m_PotServer.ShowAlertDialog(1, "\uC624\uB958",str, null, null, null, false);
		}
		// Example: a popular-tab official load that returns ret 0 sets the flag, takes the hidden
		// list if the task is still held, and calls UpdateCastList again, which now requests
		// "pop".
		if(m_CastListCastType == UIFrameInterface.TAB_MODE.TAB_POP.value() && !m_bOfficialLoaded && ret >= 0){
			m_bOfficialLoaded = true;
			if(m_CastListTask != null) mHiddenList = m_CastListTask.getHiddenList();
			UpdateCastList(UIFrameInterface.TAB_MODE.TAB_POP.value());
		}
		
		m_delegate.OnCastListProgress(list, ret, total, m_CastListCastType);
	}

	@Override
	public void OnLoginChange()
	{
		if ( m_IsFinalled )
			return;
		
	
	}

	

	public void SetListAdapter(CastListAdapter adapter, ArrayList<CastItem> list){
		m_CastListVertAdapter = adapter;
		m_CastListItem = list;
	}
	
	/**
	 * Uses a new task with index 1 and calls Refresh with the current page instead of execute. The
	 * favorite branch also marks the official load as done.
	 */
	public void MoreLoading(){
		CancelCastListTask();
		m_CastListTask = new CastListAsyncTask(this,1);
		String type;
		if(m_CastListCastType == UIFrameInterface.TAB_MODE.TAB_POP.value()){
			type = "pop";
		} else {
			type = "favorite";
			m_bOfficialLoaded = true;
		}
		
		m_CastListTask.SetSortType(type);
		m_CastListTask.Refresh(m_nCurrentPage);
		
	}
	
	public void SetLoadOffcial(boolean bLoad){
		m_bOfficialLoaded = bLoad;
	}
}
