/*
 * Wraps one KeywordBroadcastBean holding the keyword search result; the getter returns the stored
 * reference, which is null until set.
 */
package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.KeywordBroadcastBean;

/**
 * Next Live v1.0 get_keyword_broadcast_list
 * 통합검색 결과 가져오기
 */
public class Next_Live_v1_0_get_keyword_broadcast_list extends CommonResult {
    /** 통합검색 결과 */
    private KeywordBroadcastBean keywordBroadcastList;

    public KeywordBroadcastBean getKeywordBroadcastList() {
        return keywordBroadcastList;
    }

    public void setKeywordBroadcastList(KeywordBroadcastBean keywordBroadcastList) {
        this.keywordBroadcastList = keywordBroadcastList;
    }
}
