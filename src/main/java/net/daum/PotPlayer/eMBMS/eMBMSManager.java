/*
 * Defines the common eMBMS control surface and builds one device-specific implementation as a
 * lazily created singleton. That is the Qualcomm manager if the device model is supported,
 * otherwise the Samsung one if supported, otherwise a dummy that does nothing. Subclasses fill
 * m_list and the coverage and streaming flags from middleware callbacks. The base keeps the
 * listener registry and the service-id parsing they share.
 */
package net.daum.PotPlayer.eMBMS;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

abstract public class eMBMSManager {

	abstract public boolean initializeLibrary(Context appContext, Context context);
    abstract public void finalizeLibrary();
	abstract public boolean StartService(String prgmId);
    abstract public void StopService();
	abstract public void requestEmbmsList();

	public interface IPoteMBMSAPI {
		void OnStreamServiceState(int serviceIndex);
		void OnCoverageNotification(int coverage);		
	}

	public class Servicelist {
		public String serviceID;
		public int serviceIndex;
		public String serviceIndexStr;	
		public String mpd_url;
	}

	public class ServiceId {
		String pdId = "";
		List<Integer> localIds = new ArrayList<Integer>();	
	};
	
	protected ArrayList<IPoteMBMSAPI> m_ListApi = new ArrayList<IPoteMBMSAPI>();
	protected boolean m_bCoverage = false;
	protected ArrayList<Servicelist> m_list = new ArrayList<Servicelist>();
	protected int localCode = -1;
	protected boolean m_bNetworkInital;
	protected boolean m_bStremingStart;

	protected eMBMSManager() {
	}

	/**
	 * Listeners are compared by identity, so adding the same object twice keeps one entry, but it
	 * still gets a coverage callback on each add.
	 */
	public void addEventListener(IPoteMBMSAPI p_listener) { 
		boolean alreadyAdd = false;
		for (int h = 0; h < m_ListApi.size(); h++) {
			IPoteMBMSAPI templistener = m_ListApi.get(h);
			if (templistener == p_listener) {
				alreadyAdd = true;
				break;
			}
		}
		if (!alreadyAdd)
			m_ListApi.add(p_listener);

		// Once the network side is up, a new listener gets the current state at once: 0 only with
		// coverage and at least one service, otherwise 1.
		if (m_bNetworkInital == true) {
			
			Log.i("PotPlayer", "Coverage");
			if (m_bCoverage == true && m_list.size() > 0) {
				p_listener.OnCoverageNotification(0);
			} else {
				p_listener.OnCoverageNotification(1);
			}
		}
	}

	public void removeEventListener(IPoteMBMSAPI p_listener) {
		for (int h = 0; h < m_ListApi.size(); h++) {
			IPoteMBMSAPI templistener = m_ListApi.get(h);
			if (templistener == p_listener) {
				m_ListApi.remove(h);
				break;
			}
		}			
	}

	public boolean IsStarted() {
		return m_bStremingStart;
	}

	public boolean IsCoverage() {
		return m_bCoverage;
	}

	public ArrayList<Servicelist> GetServiceInfo() {
		return m_list;		
	}

	public final boolean isDummyMode() {
		return (this instanceof eMBMSManagerDummy);
	}
	
	protected Servicelist findServiceById(String service) {
		Servicelist ret = null;
		for (Servicelist item : m_list) {
			if (item.serviceID.equals(service)) {
				ret = item;
				break;
			}
		}
		return ret;
	}

	protected ServiceId getIdFromServiceId (String serviceIds) {
		ServiceId serviceId = new ServiceId();

		int start = serviceIds.indexOf("(");
		int end = serviceIds.indexOf(")");

		if (start < end)
			serviceId.pdId = serviceIds.substring((start+"(".length()), end);

		// Without a closing parenthesis no local ids are read; an empty id list means the service
		// is not filtered by area.
		if (end >= 0) {
			try {
				// Example: "urn:3GPP:metadata-NEWSY-(newsy2013.man)-111111-222222-333333" gives
				// pdId "newsy2013.man" and ids 111111, 222222, 333333, since end+2 skips the ")-".
				// A non-numeric part stops parsing and keeps the ids read so far.
				String[] ids = serviceIds.substring(end+2).split("-");
				if (ids.length > 0) {
					for (String id : ids)
						serviceId.localIds.add(Integer.parseInt(id));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return serviceId;
	}

	protected boolean isMemeberOf(int localCode, List<Integer> localCodes) {
		boolean has = false;
		for (int _localCode : localCodes) {
			if (localCode == _localCode) {
				has = true;
				break;
			}
		}
		return has;
	}

	/**
	 * Volatile so the double-checked lock in getInstance hands other threads a fully constructed
	 * manager.
	 */
	private static volatile eMBMSManager embms_instance = null;

	/**
	therad safe single ton pattern code입니다.
	**/
	public static eMBMSManager getInstance() {
		if (embms_instance == null)  {
			synchronized (eMBMSManager.class) {
				if (embms_instance == null)
					embms_instance = eMBMSFactory();
			}
		}
		return embms_instance;
	}

	/**
	 * Order matters: a device passing both support checks gets the Qualcomm manager.
	 */
	private static eMBMSManager eMBMSFactory() {
		return
		eMBMSManagerQualcomm.IsSupport() ? new eMBMSManagerQualcomm() :
		eMBMSManagerSamsung.IsSupport() ? new eMBMSManagerSamsung() :
		new eMBMSManagerDummy();
	}	
}
