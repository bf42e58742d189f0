/*
 * Holds one parsed ad: its media and click-through URLs, timings in seconds, and the tracking URLs
 * to send for each playback event. The parser fills the public fields directly. -1 marks a skip
 * offset or progress offset that is absent.
 */
package net.daum.PotPlayer.adplayer.xylophone;

import java.util.ArrayList;

public class AdObject {
    public String movieUrl = "";
    public String clickUrl = "";
    public int durationSec = 0;
    public int skippableSec = -1;
    public String errorCode = "";
    public int procTrackingSec = -1;

    public ArrayList<String> impressionUrls = new ArrayList<String>();
	public String errorUrl = "";
	public ArrayList<String> startUrls = new ArrayList<String>();
	public ArrayList<String> firstQtUrls = new ArrayList<String>();
	public ArrayList<String> midPointUrls = new ArrayList<String>();
	public ArrayList<String> thirdQtUrls = new ArrayList<String>();
	public ArrayList<String> progressUrls = new ArrayList<String>();
	public ArrayList<String> completeUrls = new ArrayList<String>();
	public ArrayList<String> skipUrls = new ArrayList<String>();
    public ArrayList<String> adClickUrls = new ArrayList<String>();
}
