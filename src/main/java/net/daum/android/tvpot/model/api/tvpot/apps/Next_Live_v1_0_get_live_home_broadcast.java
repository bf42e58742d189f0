/*
 * Holds the response of the live home request: three lists of BaseBroadcastBean.BaseBroadcast
 * entries and one CJLinearBroadcastBean, each with a plain getter and setter on top of
 * CommonResult. No member computes or checks anything. Each getter returns exactly the reference
 * its setter last stored, or null if that setter was never called.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import java.util.List;

import net.daum.android.tvpot.model.BaseBroadcastBean;
import net.daum.android.tvpot.model.CJLinearBroadcastBean;
import net.daum.android.tvpot.model.CommonResult;

public class Next_Live_v1_0_get_live_home_broadcast extends CommonResult  {
private List<BaseBroadcastBean.BaseBroadcast> issueBroadcast;
private List<BaseBroadcastBean.BaseBroadcast> bestBroadcast;
private List<BaseBroadcastBean.BaseBroadcast> recommendBroadcast;
/**
 * Unlike the three list fields, this one holds a single bean rather than a List, despite its name.
 */
private CJLinearBroadcastBean linearBroadcastList;

    public List<BaseBroadcastBean.BaseBroadcast> getIssueBroadcast() {
        return issueBroadcast;
    }

    public void setIssueBroadcast(List<BaseBroadcastBean.BaseBroadcast> issueBroadcast) {
        this.issueBroadcast = issueBroadcast;
    }

    public List<BaseBroadcastBean.BaseBroadcast> getBestBroadcast() {
        return bestBroadcast;
    }

    public void setBestBroadcast(List<BaseBroadcastBean.BaseBroadcast> bestBroadcast) {
        this.bestBroadcast = bestBroadcast;
    }

    public List<BaseBroadcastBean.BaseBroadcast> getRecommendBroadcast() {
        return recommendBroadcast;
    }

    public void setRecommendBroadcast(List<BaseBroadcastBean.BaseBroadcast> recommendBroadcast) {
        this.recommendBroadcast = recommendBroadcast;
    }

    public CJLinearBroadcastBean getLinearBroadcastList() {
        return linearBroadcastList;
    }

    public void setLinearBroadcastList(CJLinearBroadcastBean linearBroadcastList) {
        this.linearBroadcastList = linearBroadcastList;
    }



}
