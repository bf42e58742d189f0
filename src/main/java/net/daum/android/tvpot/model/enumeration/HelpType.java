/*
 * Help board kinds: getWhich gives the one-letter code, and toString gives the Korean label.
 */
package net.daum.android.tvpot.model.enumeration;

public enum HelpType {
	// 공지사항 -> N, 도움말 -> H
	NOTICE("N", "공지사항"),
	HELP("H", "도움말");

	private String which;
	private String string;
	
	private HelpType(String which, String string) {
		this.which = which;
		this.string = string;
	}

	public String getWhich() {
		return which;
	}
	
	@Override
	public String toString() {
		return string;
	}
	
}
