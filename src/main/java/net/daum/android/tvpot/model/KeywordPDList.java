/*
 * Holds one page of KeywordPd results for a keyword, together with paging counters: current and
 * last page number, page sizes and total item count. Nothing checks that the counters agree with
 * each other or with the list.
 */
package net.daum.android.tvpot.model;

import java.util.List;

public class KeywordPDList {
	private int curPageNum;
	private int lastPageNum;
	private String keyword;
	private int maxPageSize;
	private int curPageSize;
	private int totalItemSize;
	private List<KeywordPd> keywordPd;

	public void setCurPageNum(int curPageNum) {
		this.curPageNum = curPageNum;
	}

	public void setLastPageNum(int lastPageNum) {
		this.lastPageNum = lastPageNum;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setCurPageSize(int curPageSize) {
		this.curPageSize = curPageSize;
	}

	public void setMaxPageSize(int maxPageSize) {
		this.maxPageSize = maxPageSize;
	}

	public void setTotalItemSize(int totalItemSize) {
		this.totalItemSize = totalItemSize;
	}

	

	public int getCurPageNum() {
		return curPageNum;
	}

	public int getLastPageNum() {
		return lastPageNum;
	}

	public String getKeyword() {
		return keyword;
	}

	public int getCurPageSize() {
		return curPageSize;
	}

	public int getMaxPageSize() {
		return maxPageSize;
	}

	public int getTotalItemSize() {
		return totalItemSize;
	}	

	/**
	 * The accessor pair is named PdList while the field is keywordPd, so field-based mapping and
	 * property-based mapping see different names.
	 */
	public List<KeywordPd> getPdList() {
		return keywordPd;
	}

	public void setPdList(List<KeywordPd> keywordPd) {
		this.keywordPd = keywordPd;
	}

}
