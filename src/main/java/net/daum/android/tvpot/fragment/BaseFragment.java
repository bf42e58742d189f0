/*
 * Base for fragments that report page views to Tiara. onCreate stamps the instance with its
 * creation time, and each onResume makes sure Tiara event tracking is initialized before reporting
 * a page view, but only when a subclass supplies a non-blank page name. finish pops the back stack
 * later, on the view's message queue, and onDestroyView detaches the view stored through
 * setContentView from its parent.
 */
package net.daum.android.tvpot.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import net.daum.PotPlayer.util.StringUtils;
import net.daum.android.tvpot.utils.TiaraTrackUtil;
import net.daum.android.tvpot.utils.TvpotLog;
import net.daum.mf.tiara.TiaraManager;

public abstract class BaseFragment extends Fragment{

    protected View contentView;
    protected long uniqueId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Millisecond creation time, sent with every page-view report from this instance so those
        // reports share one id.
        uniqueId = System.currentTimeMillis();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!TiaraManager.getInstance().isInitEventTrack()){
            TiaraManager.getInstance().initializeEventTrack(getActivity());
        }
        String pageName = getPageName();
        String pageExtra = getPageExtra();
        if(StringUtils.isNotBlank(pageName)){
            TiaraTrackUtil.trackPage(pageName, uniqueId, pageExtra);
        }
    }
    
    protected String getPageName(){
        return null;
    }

    protected String getPageExtra(){
        return null;
    }
    
    public void finish(){
        // Without a view there is no queue to post to, so finish does nothing.
        if(getView() == null){
            return;
        }
        getView().post(new Runnable() {
            
            @Override
            public void run() {
                try{
                    getFragmentManager().popBackStackImmediate();
                }catch(Exception e){
                    TvpotLog.print(e);
                }
                
            }
        });
    }
    
    public boolean onBackpressed(){
        return false;
    }
    
    protected void setContentView(View contentView){
        this.contentView = contentView;
    }
    
    @Override
    public void onDestroyView() {
        if(contentView != null){
            ViewGroup parent = (ViewGroup)contentView.getParent();
            parent.removeView(contentView);
        }
        super.onDestroyView();
    }
}
