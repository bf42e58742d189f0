/*
 * Exposes init, taking a stream's tracking data, and a no-argument clear.
 */
package net.daum.PotPlayer.statistic;

import net.daum.PotPlayer.gson.StreamInfo;

public class StatisticManager {

	/**
	 * 통계용
	 */
	public void init(StreamInfo.Tracking tracking) {

	}

	public void clear(){

	}

}
