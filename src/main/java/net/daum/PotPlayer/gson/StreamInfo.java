/*
 * Data holder whose public fields mirror a stream response: status and message, stream URLs per
 * protocol with agent ids, and a list of named tracking URLs.
 */
package net.daum.PotPlayer.gson;

import java.util.ArrayList;

public class StreamInfo {
	public int status;
	public String result_msg;
	/**
	 * The nested objects start as null, so readers must check them before use.
	 */
	public Streams streams = null;
	public Tracking tracking = null;
	
	public class Streams
	{
		public String hls;
		public String rtmp;
		public String rtsp;
		public String potplayer;
		public Agent agent = null;

		public class Agent
		{
			 public String prgmid;
			 public String pprgmid;
			 public String rprgmid;
			 public String stationip;
		}
	}
	
    public class Tracking {  
    	/**
    	 * Null until filled, not an empty list.
    	 */
    	public ArrayList<Urls> urlList = null;
    
    	public class Urls
    	{
    		public String name;
    		public String url;
    	}
    }

}
