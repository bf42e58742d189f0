/*
 * Adds to BaseBroadcastBean a single list of BaseBroadcast entries, stored and returned as given.
 */
package net.daum.android.tvpot.model;

import java.util.List;

public class KeywordBroadcastBean extends BaseBroadcastBean {

	private List<BaseBroadcast> keywordBroadcast;

	public List<BaseBroadcast> getKeywordBroadcast() {
		return keywordBroadcast;
	}

	public void setKeywordBroadcast(List<BaseBroadcast> keywordBroadcast) {
		this.keywordBroadcast = keywordBroadcast;
	}

	
	
	
}
