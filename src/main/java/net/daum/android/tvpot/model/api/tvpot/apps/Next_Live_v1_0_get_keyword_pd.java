package net.daum.android.tvpot.model.api.tvpot.apps;

import net.daum.android.tvpot.model.CommonResult;
import net.daum.android.tvpot.model.KeywordPDList;

/**
 * Next Live v1.0 get_keyword_pd
 * 통합검색 PD 결과를 가져오기
 */
public class Next_Live_v1_0_get_keyword_pd extends CommonResult {
    /** 통합검색 PD 결과 */
    private KeywordPDList keywordPdList;

    /**
     * There is no setter, so keywordPdList stays null unless it is assigned outside this class's
     * methods.
     */
    public KeywordPDList getKeywordPdList() {
        return keywordPdList;
    }
}
