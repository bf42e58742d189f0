/*
 * Fetches video ads for a cast item, queues them, and reports playback tracking for the ad being
 * shown. init sends a synchronous request, parses the JSON reply into AdObject entries in
 * adObjects, and makes the first entry currentAd; the getters read currentAd. The player then
 * reports through onMediaTime, onComplete, onError and onClickAd, which send tracking URLs.
 * onComplete and onError move currentAd to the next queued ad, so these methods have an effect
 * only after a successful init. reset empties both the queue and the current ad.
 */
package net.daum.PotPlayer.adplayer.xylophone;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import net.daum.PotPlayer.CastList.CastItem;
import net.daum.PotPlayer.adplayer.IAdPlayer;
import net.daum.PotPlayer.util.HttpClient;
import net.daum.PotPlayer.util.NetworkUtil;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XylophoneManager {
	
	/**
	 * Ads parsed from the last response that are still waiting. init, onComplete and onError take
	 * currentAd from its head.
	 */
	private Queue<AdObject> adObjects = new LinkedList<AdObject>();
	
	/**
	 * The ad being shown; all getters and tracking methods act on it. It is null when nothing is
	 * loaded or the queue has run out.
	 */
	private AdObject currentAd = null;
	
	public XylophoneManager() {
		reset();
	}
	
	/**
	 * Returns true only when the request got HTTP 200 and at least one ad with a media URL was
	 * queued. A null castItem returns false and leaves the previous state in place. Otherwise
	 * state is reset first, so a failed call leaves no ad.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean init(Context context, CastItem castItem, IAdPlayer.AdType adType) {
		boolean ret = false;
		
		if (null != castItem) {
            reset();

            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            SimpleDateFormat tDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

            List<NameValuePair> param = new ArrayList<NameValuePair>();
            param.add(new BasicNameValuePair("os", "android"));
            param.add(new BasicNameValuePair("channel_id", castItem.broadcastId));
            param.add(new BasicNameValuePair("ctry", context.getResources().getConfiguration().locale.toString()));
            // Configuration orientation 1 (portrait) is sent as 0, and any other value as 1.
            param.add(new BasicNameValuePair("orientation", String.valueOf(context.getResources().getConfiguration().orientation == 1 ? 0 : 1)));
            param.add(new BasicNameValuePair("dpi", String.valueOf(metrics.densityDpi)));
            // Any connection that is not 3G/4G is reported as wifi.
            param.add(new BasicNameValuePair("connection_type", NetworkUtil.is3G4G(context) ? "lte" : "wifi"));
            param.add(new BasicNameValuePair("locale", context.getResources().getConfiguration().locale.toString()));
            param.add(new BasicNameValuePair("maker", android.os.Build.BRAND));
            param.add(new BasicNameValuePair("model", android.os.Build.MODEL));
            param.add(new BasicNameValuePair("width", String.valueOf(metrics.widthPixels)));
            param.add(new BasicNameValuePair("height", String.valueOf(metrics.heightPixels)));
            param.add(new BasicNameValuePair("ua", System.getProperty("http.agent")));
            param.add(new BasicNameValuePair("device_id", "unknown"));
            param.add(new BasicNameValuePair("version", String.valueOf(android.os.Build.VERSION.SDK_INT)));
            param.add(new BasicNameValuePair("ad_user_id", ""));

            // Non-CjLinear streams send pdid, device and service fields. CjLinear sends the cast
            // item's uuid instead.
            if (castItem.strmType != CastItem.StreamType.CjLinear) {
                param.add(new BasicNameValuePair("pdid", castItem.pdId));
                param.add(new BasicNameValuePair("device", "mobile"));
                param.add(new BasicNameValuePair("service", "PotPlayer"));
            } else {
                param.add(new BasicNameValuePair("m_uid", castItem.uuid));
            }

            if (adType == IAdPlayer.AdType.Preroll) {
                param.add(new BasicNameValuePair("phase", "pre"));
            } else {
                param.add(new BasicNameValuePair("phase", "mid"));
            }
            param.add(new BasicNameValuePair("req_time", tDateFormat.format(new Date(System.currentTimeMillis()))));

			// No request is made for a preroll on a CjLinear stream, so init returns false in that
			// case.
			if ( (adType != IAdPlayer.AdType.Preroll) || (castItem.strmType != CastItem.StreamType.CjLinear) ) {
				HttpResponse response = HttpClient.HttpSyncRequest("http://ads.example/gls-svc-ad/v1/ad/request", false, param);
				if ( null != response && response.getStatusLine().getStatusCode() == 200 ) {
					// On parse failure the queue is cleared, which drops any entries parsed before
					// the error.
					if (parseVastData(HttpClient.HttpResponse2String(response)) == false) {
						reset();
					}
					else {
						currentAd = adObjects.poll();
						ret = true;
					}
				}
			}
        }
		
		return ret;
	}
	
	/**
	 * An ad counts as present only when its movie URL is non-empty. Otherwise getAdUrl returns ""
	 * and getDuration returns -1.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean hasAd() {
		if (currentAd != null && currentAd.movieUrl != null && !currentAd.movieUrl.isEmpty() ) {
			return true;
		}
		
		return false;
	}
	
	public String getAdUrl() {
		if ( !hasAd() ) return "";
		
		return currentAd.movieUrl;
	}
	
	public int getDuration() {
		if ( !hasAd() ) return -1;
		
		return currentAd.durationSec;
	}

	/**
	 * True when a skip offset is set and falls before the end. For example, a duration of 30 with
	 * offset 5 is skippable, but an offset of 30 or more is not. A duration of 0 or less counts as
	 * skippable whenever an offset exists.
	 */
	public boolean skippable() {
        if (currentAd != null && currentAd.skippableSec > -1) {
            if (currentAd.durationSec <= 0 || currentAd.durationSec > currentAd.skippableSec)
                return true;
        }
        return false;
	}

    public int getSkipableSec() {
        if (currentAd == null)
            return -1;
        return currentAd.skippableSec;
    }

    public String getClickUrl() {
        if (currentAd != null && currentAd.clickUrl != null) {
            return currentAd.clickUrl;
        }
        return "";
    }
	
	/**
	 * Called repeatedly with the playback position. Each event fires at most once, because
	 * procUrls empties the list it sends. Thresholds for a 30 s ad: impression and start at 0,
	 * first quartile once 30*0.25=7.5 is passed (8 in whole seconds), midpoint at 30/2=15, third
	 * quartile at (int)22.5=22. With durationSec 0, every quartile fires on the first call.
	 */
	public void onMediaTime(int currMediaTimeSec, int durationSec) {
		if (currentAd != null) {
            if (currMediaTimeSec >= 0) {
                if (! currentAd.impressionUrls.isEmpty()) {
                    procUrls(currentAd.impressionUrls);
                    Log.i("XylophoneManager", String.format("#####onMediaTime impress : %d", currMediaTimeSec));
                }
                if (! currentAd.startUrls.isEmpty()) {
                    procUrls(currentAd.startUrls);
                    Log.i("XylophoneManager", String.format("#####onMediaTime start : %d", currMediaTimeSec));
                }
            }

            if (currMediaTimeSec >= (0.25*durationSec)) {
                if (! currentAd.firstQtUrls.isEmpty()) {
                    procUrls(currentAd.firstQtUrls);
                    Log.i("XylophoneManager", String.format("#####onMediaTime firstQt : %d", currMediaTimeSec));
                }
            }
            if (currMediaTimeSec >= (durationSec/2)) {
                if (! currentAd.midPointUrls.isEmpty()) {
                    procUrls(currentAd.midPointUrls);
                    Log.i("XylophoneManager", String.format("#####onMediaTime midPoint : %d", currMediaTimeSec));
                }
            }
            if (currMediaTimeSec >= (int) (0.75*durationSec)) {
                if (! currentAd.thirdQtUrls.isEmpty()) {
                    procUrls(currentAd.thirdQtUrls);
                    Log.i("XylophoneManager", String.format("#####onMediaTime thirdQt : %d", currMediaTimeSec));
                }
            }
            // Progress fires once the position reaches procTrackingSec, which is taken from the
            // last progress tracking entry. A value of -1 means no offset was parsed.
            if (currentAd.procTrackingSec >= 0) {
                if (currentAd.procTrackingSec <= currMediaTimeSec) {
                    if (! currentAd.progressUrls.isEmpty()) {
                        procUrls(currentAd.progressUrls);
                        Log.i("XylophoneManager", String.format("#####onMediaTime progress : %d", currMediaTimeSec));
                    }
                }
            }
		}
	}

	/**
	 * Sends skip or complete tracking, then advances to the next queued ad whether or not any URLs
	 * were sent.
	 */
	public void onComplete(boolean isSkip) {
		if (currentAd != null) {
            if (isSkip) {
                if (!currentAd.skipUrls.isEmpty()) {
                    procUrls(currentAd.skipUrls);
                    Log.i("XylophoneManager", "#####onComplete skip");
                }
            } else {
                if (!currentAd.completeUrls.isEmpty()) {
                    procUrls(currentAd.completeUrls);
                    Log.i("XylophoneManager", "#####onComplete complete");

                    // Handles a progress offset equal to the full duration, e.g. 30 and 30 (sum 60
                    // > 1). If onMediaTime already sent progress, the list is empty and nothing
                    // goes out. This check runs only when complete URLs existed.
                    if (currentAd.procTrackingSec == currentAd.durationSec && currentAd.procTrackingSec + currentAd.durationSec > 1) {
                        procUrls(currentAd.progressUrls);
                        Log.i("XylophoneManager", "#####onComplete progress tracking");
                    }
                }
            }
			currentAd = adObjects.poll();
		}
	}

	/**
	 * Drops the current ad without sending any tracking and moves to the next queued one.
	 */
	public void onError() {
		if ( currentAd != null ) {
			currentAd = adObjects.poll();
		}
	}

    /**
     * Sends click tracking once; later clicks send nothing because the list has been emptied. The
     * click-through target itself comes from getClickUrl.
     */
    public void onClickAd() {
        if ( currentAd != null ) {
            procUrls(currentAd.adClickUrls);
        }
    }
	
	public void reset() {
		adObjects.clear();
		currentAd = null;
	}
	
	/**
	 * Parses a JSON reply whose version field must be exactly "3.0". Each entry of the ad array is
	 * parsed, and only entries with a non-empty movie URL are queued. The result ends true exactly
	 * when the queue is non-empty: ret becomes true on the first add, and every later assignment
	 * also evaluates to true. An exception stops the loop but keeps the ads already queued.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private boolean parseVastData(String rawXml) {
		boolean ret = false;
		
		if ( null != rawXml && !rawXml.isEmpty() ) {
			try {
                JSONObject rootObj = new JSONObject(rawXml);
				String VER_3_0 = "3.0";
				if (rootObj.getString("version").equals(VER_3_0)) {

                    JSONArray adArrayObj = rootObj.getJSONArray("ad");
                    for (int i=0; i<adArrayObj.length(); ++i) {
                        AdObject obj = new AdObject();
                        if (parseAdEntry(adArrayObj.getJSONObject(i), obj)) {
                            if ( obj.movieUrl.isEmpty() ) {
                                ret = !adObjects.isEmpty();
                            } else {
                                ret = true;
                                adObjects.add(obj);
                            }
                        }
                    }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}

    /**
     * Uses only the first creative and its first media file. Returns false only if that path or
     * the media value is missing. Failures in the linear, error or impression parsers are caught
     * inside them, so the entry stays valid with whatever fields they filled.
     */
    private boolean parseAdEntry(JSONObject adObj, AdObject obj) {
        boolean ret=false;

        if ( adObj != null ) {
            try {
                JSONObject in_lineObj = adObj.getJSONObject("in_line");
                JSONObject creativeObj = in_lineObj.getJSONObject("creatives");
                JSONObject creativeArrayObj = creativeObj.getJSONArray("creative").getJSONObject(0);
                JSONObject linearObj = creativeArrayObj.getJSONObject("linear");

                JSONObject mediaObj = linearObj.getJSONObject("media_files");
                obj.movieUrl = mediaObj.getJSONArray("media_file").getJSONObject(0).getString("value");

                parseLinearObj(linearObj, obj);

                parseErrorUrl(in_lineObj, obj);
                parseImpressUrl(in_lineObj, obj);

                ret = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }
	
	private void parseLinearObj(JSONObject linearObj, AdObject obj) {
        // Duration is required: if it is missing, the exception skips tracking and click parsing
        // and leaves durationSec at 0. skipoffset is optional; a missing one gives an empty
        // string, which converts to -1.
        try {
            parseSkipOffset(linearObj.optString("skipoffset"), obj);
            parseDuration(linearObj.getString("duration"), obj);

            JSONObject trackingObj = linearObj.getJSONObject("tracking_events");
            parseTrackingEvents(trackingObj, obj);

            JSONObject videoClickObj = linearObj.getJSONObject("video_clicks");
            parseVideoClicks(videoClickObj, obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Reads the error URL from the in_line object that parseAdEntry passes in.
	 */
	private void parseErrorUrl(JSONObject linearObj, AdObject obj) {
        try {
            obj.errorUrl = linearObj.getString("error");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	private void parseImpressUrl(JSONObject linearObj, AdObject obj) {
		try {
			JSONArray impressionUrlsArr = linearObj.getJSONArray("impression");

			for (int i = 0; i<impressionUrlsArr.length(); ++i) {
                obj.impressionUrls.add(impressionUrlsArr.getJSONObject(i).getString("value"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A missing or malformed offset already converts to -1, which skippable() treats as not
	 * skippable.
	 */
	private void parseSkipOffset(String offset, AdObject obj) {
	    obj.skippableSec = convertTimeFormatToSec(offset);

        if (obj.skippableSec == 0) {
            obj.skippableSec = -1;//skip가 0초 부터 일순 없다. 0초 부터 skip과 동일.
        }
	}
	
	private void parseDuration(String duration, AdObject obj) {
		obj.durationSec = convertTimeFormatToSec(duration);
	}
	
	/**
	 * Converts "HH:MM:SS" to seconds, e.g. "00:01:30" gives 30 + 1*60 + 0 = 90. Null, empty, or
	 * any string without exactly three parts gives -1. A non-integer part such as "00:00:15.000"
	 * throws NumberFormatException, which the catch in the calling parser handles.
	 */
	private int convertTimeFormatToSec(String timeFormatString) {
		int resultSec = -1;
		
		if (timeFormatString != null && !timeFormatString.isEmpty() ) {
			String[] splitTime = timeFormatString.split(":");
			if ( splitTime.length == 3 ) {
				resultSec = Integer.parseInt(splitTime[2]);
				resultSec += Integer.parseInt(splitTime[1])*60;
				resultSec += (Integer.parseInt(splitTime[0])*60)*60;
			}
		}
		
		return resultSec;
	}

	/**
	 * Event names are matched exactly, and unknown events are ignored. Every progress URL is kept,
	 * but each progress entry overwrites procTrackingSec, so the last offset wins. An exception,
	 * such as an entry without a value, ends the loop and keeps the earlier entries.
	 */
	private void parseTrackingEvents(JSONObject trackingObj, AdObject obj) {
		if ( trackingObj != null ) {
			try {
				JSONArray trackingListObj = trackingObj.getJSONArray("tracking");
				for (int i = 0; i<trackingListObj.length(); ++i) {
                    JSONObject tracking = trackingListObj.getJSONObject(i);
					if (tracking.getString("event").equals("firstQuartile")) {
						obj.firstQtUrls.add(tracking.getString("value"));
					}
					else if (tracking.getString("event").equals("midpoint")) {
						obj.midPointUrls.add(tracking.getString("value"));
					}
					else if (tracking.getString("event").equals("complete")) {
						obj.completeUrls.add(tracking.getString("value"));
					}
					else if (tracking.getString("event").equals("skip")) {
						obj.skipUrls.add(tracking.getString("value"));
					}
					else if (tracking.getString("event").equals("start")) {
						obj.startUrls.add(tracking.getString("value"));
					}
					else if (tracking.getString("event").equals("thirdQuartile")) {
						obj.thirdQtUrls.add(tracking.getString("value"));
					}
                    else if (tracking.getString("event").equals("progress")) {
                        obj.progressUrls.add(tracking.getString("value"));
                        obj.procTrackingSec = convertTimeFormatToSec(tracking.getString("offset"));
                    }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     * click_through is read first, so if it is missing, no click tracking URLs are collected. Only
     * JSONException is caught here.
     */
    private void parseVideoClicks(JSONObject videoClickObj, AdObject obj) {
        try {
            obj.clickUrl = videoClickObj.getJSONObject("click_through").getString("value");
            JSONArray clickTrackingArrayObj = videoClickObj.getJSONArray("click_tracking");
            for (int i = 0; i < clickTrackingArrayObj.length(); i++) {
                JSONObject clickTrackingObj = clickTrackingArrayObj.getJSONObject(i);
                obj.adClickUrls.add(clickTrackingObj.getString("value"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * Sends each URL as an asynchronous request and then empties the list. This is what limits
	 * each tracking event to one send per ad.
	 */
	private void procUrls(ArrayList<String> impressionUrls) {
		if ( null != impressionUrls ) {
			for (Iterator iterator = impressionUrls.iterator(); iterator.hasNext();) {
				String impressionUrl = (String) iterator.next();
				HttpClient.HttpAsyncRequest(impressionUrl, null, null, true);
			}
			impressionUrls.clear();
		}
	}
}
