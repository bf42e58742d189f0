/*
 * Passive holder of eight ad descriptor strings, all empty by default; CastItem.cjAdDspData
 * references one.
 */
package net.daum.PotPlayer.CastList;

/**
 * CJ ad dsp data.
 */
public class CjAdDspData {
	public String media = "";
	public String section = "";
	public String slot = "";
	public String category = "";
	public String genre = "";
	public String channel = "";
	public String program = "";
	public String episode = "";
}
