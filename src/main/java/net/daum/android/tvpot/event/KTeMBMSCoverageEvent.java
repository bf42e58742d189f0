/*
 * Event posted on the event bus for an eMBMS coverage change, where state 0 means coverage in.
 * Both fields are set only by the constructor and are only read afterwards.
 */
package net.daum.android.tvpot.event;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import net.daum.PotPlayer.eMBMS.eMBMSManager;

public class KTeMBMSCoverageEvent {
	private int state;
	/**
	 * This list is null for coverage-out events, so check it before iterating.
	 */
	private ArrayList<eMBMSManager.Servicelist> serviceInfoList;

	public static KTeMBMSCoverageEvent newInstance(@NonNull int state, ArrayList<eMBMSManager.Servicelist> serviceInfoList) {
		return new KTeMBMSCoverageEvent(state, serviceInfoList);
	}

	private KTeMBMSCoverageEvent(@NonNull int state, ArrayList<eMBMSManager.Servicelist> serviceInfoList) {
		this.state = state;
		this.serviceInfoList = serviceInfoList;
	}

	public int getState() {
		return state;
	}

	public ArrayList<eMBMSManager.Servicelist> getServiceInfoList(){
		return serviceInfoList;
	}
}
