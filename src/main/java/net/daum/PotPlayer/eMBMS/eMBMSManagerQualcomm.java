/*
 * Drives the Qualcomm MSDC middleware through a chain of asynchronous confirmations and turns its
 * callbacks into the base class's service list and listener notifications. initializeLibrary
 * starts MSDC, and its confirmation starts the network service. The network confirmation fetches
 * the streaming model and starts streaming for one service class, and each list update rebuilds
 * m_list and reports coverage. StartService and StopService act through the streaming controller,
 * which exists only after that chain has run. Listener state codes are the service index on start,
 * 0 on stop, -1 on stall, the negated error code on error and -10000 when the list grows.
 */
package net.daum.PotPlayer.eMBMS;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.qualcomm.ltebc.aidl.GroupItem;
import com.qualcomm.ltebc.aidl.ServiceInfo;
import com.qualcomm.msdc.MSDCAppManager;
import com.qualcomm.msdc.MSDCApplication;
import com.qualcomm.msdc.controller.IMSDCAppManagerEventListener;
import com.qualcomm.msdc.controller.IMSDCNetworkController;
import com.qualcomm.msdc.controller.IMSDCNetworkControllerEventListener;
import com.qualcomm.msdc.controller.IMSDCStreamingController;
import com.qualcomm.msdc.controller.IMSDCStreamingControllerEventListener;
import com.qualcomm.msdc.model.IMSDCNetworkModel;
import com.qualcomm.msdc.model.IMSDCStreamingModel;
import com.qualcomm.msdc.object.MSDCAppManagerInitParams;
import com.qualcomm.msdc.object.StreamingInitParams;
import com.qualcomm.msdc.object.StreamingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class eMBMSManagerQualcomm extends eMBMSManager implements IMSDCAppManagerEventListener, IMSDCNetworkControllerEventListener,
IMSDCStreamingControllerEventListener {

	/**
	 * Set by initializeMSDCConfirmation; initializeLibrary uses it to skip starting MSDC again.
	 */
	private boolean m_bLibInital;
	private boolean m_bStremingError;
	private String m_CurrentPrgmid;
	private String m_NeedStartID;
	/**
	 * Index last reported as started by the middleware, 0 when none; StopService and
	 * finalizeLibrary stop this index.
	 */
	private int m_nStartedService;
	/**
	 * Size of the first non-empty service list, used to spot later lists that grew; stays 0 until
	 * a list has entries.
	 */
	private int m_listCount;

	private IMSDCStreamingController mMSDCStreamingController;
	private IMSDCNetworkController mIMSDCNetworkController;
	private IMSDCStreamingModel model;
	private IMSDCNetworkModel mNetworkServiceModel;

    MSDCApplication msdcApplication = null;

	protected eMBMSManagerQualcomm(){
	}

	/**
	 * indexOf returning 0 means Build.MODEL starts with that code, so models with extra suffixes
	 * also match.
	 */
	static public boolean IsSupport() {
		boolean ret = false;
		String ModelStr = Build.MODEL;
		if (0==ModelStr.indexOf("SM-A700K") ||
				0==ModelStr.indexOf("SM-G900K") ||
				0==ModelStr.indexOf("SM-G906K") ||
				0==ModelStr.indexOf("SM-A500K") ||
				0==ModelStr.indexOf("SM-N900K")) {
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean initializeLibrary(Context appContext, Context context) {
		if (!IsSupport()) { 
			return false;
		}

		// Returns true once the request is sent; success shows up later through
		// initializeMSDCConfirmation.
		if (m_bLibInital!=true) {
			if (appContext!=null)
				msdcApplication = new MSDCApplication(appContext);

			MSDCAppManagerInitParams msdcAppManagerInitParams = new MSDCAppManagerInitParams();

	        //App id
	        msdcAppManagerInitParams.appId = "PotPlayer";

	        MSDCAppManager.getInstance().addMSDCEventListener(this);
	        MSDCAppManager.getInstance().initializeMSDC(msdcAppManagerInitParams);

			m_listCount = 0;

			return true;

		} else {
			Log.i("PotPlayer", "qualcomm already lib init");
			return true;
		}
	}

	@Override
	public void finalizeLibrary() {

    	// Teardown runs streaming, then network, then MSDC, the reverse of the start chain, and
    	// resets the flags so a later initializeLibrary rebuilds everything.
    	if (mMSDCStreamingController != null) {
    		if (m_nStartedService > 0)
    			mMSDCStreamingController.stopStreamingService(m_nStartedService);
    		mMSDCStreamingController.removeStreamingEventListener(this);
    		mMSDCStreamingController.terminateStreamingService();
    		m_bStremingStart = false;
        	mMSDCStreamingController = null;
    	}

    	if (mIMSDCNetworkController != null) {
    		mIMSDCNetworkController.removeNetworkEventListener(this);
    		mIMSDCNetworkController.terminateNetworkService();
    		m_bNetworkInital = false;
    		mIMSDCNetworkController = null;
    	}

    	model = null;

    	MSDCAppManager.getInstance().removeMSDCEventListener(this);
        MSDCAppManager.getInstance().terminateMSDC();


        try {
         	// All app listeners are dropped, so callers must call addEventListener again after the
         	// next initializeLibrary.
         	m_ListApi.clear();
        } catch (Exception e) {
        }

    	m_bLibInital = false;
    	m_bCoverage = false;
    	m_CurrentPrgmid = null;
    	msdcApplication = null;
	}

	@Override
	public boolean StartService(String id) {

		if (mIMSDCNetworkController != null) {
		}


		if (mMSDCStreamingController != null) {
			if (id != null) {
				// serviceID here is the name parsed from inside the parentheses of the
				// middleware's service id.
				ArrayList<Servicelist> temp_list = eMBMSManager.getInstance().GetServiceInfo();
				for (int i=0; i<temp_list.size(); i++) {
					Servicelist temp = temp_list.get(i);
					if (id.equals(temp.serviceID)) {
						try {
							// Asking for the current service returns false without restarting it;
							// a stop clears m_CurrentPrgmid but a stall does not.
							if (id.equals(m_CurrentPrgmid)) {
								return false;
							}
						} catch (Exception e) {}

						Log.i("PotPlayer", String.format("Start Service : %d", temp.serviceIndex));
						// True only means the start was requested; streamingServiceStarted later
						// confirms it and notifies listeners.
						mMSDCStreamingController.startStreamingService(temp.serviceIndex);
						m_CurrentPrgmid = id;

						return true;
					}
				}
				return false;
			} else {
				// A null id starts service index 1 directly but still returns false.
				mMSDCStreamingController.startStreamingService(1);
			}
		}
		return false;
	}

	@Override
	public void StopService() {
		if (mIMSDCNetworkController != null) {
		}

		if (mMSDCStreamingController != null) {
			Log.i("PotPlayer", String.format("embms stop service : %d", m_nStartedService));
			mMSDCStreamingController.stopStreamingService(m_nStartedService);
			m_CurrentPrgmid = null;
		}
	}

	@Override
	public void requestEmbmsList() {
	}

	@Override
	public void initializeMSDCConfirmation() {
		Log.i("MSDC", String.format("initializeMSDCConfirmation"));

		m_bLibInital = true;
		// A repeat confirmation after the network side is up leaves the existing network
		// controller in place.
		if (m_bNetworkInital!=false)
			return;

		mIMSDCNetworkController = MSDCAppManager.getInstance().getNetworkController();
		mIMSDCNetworkController.addNetworkEventListener(this);
	    // Stays false until networkServiceInitializeConfirmation, which sets it and starts
	    // streaming only on that first confirmation.
	    m_bNetworkInital = false;
		mIMSDCNetworkController.initializeNetworkService();

	}

	@Override
	public void terminateMSDCConfirmation() {
		Log.i("MSDC", String.format("terminateMSDCConfirmation"));
		m_bLibInital = false;
		m_bStremingError = false;
	}

	@Override
	public void e911Indication(int indication) {
	}

	@Override
	public void msdcError(int errorCode, String errorMessage) {
		Log.i("MSDC", String.format("MSDC Error: %d %s", errorCode, errorMessage));
	}

	@Override
	public void msdcWarning(int warningCode, String warningMessage) {
	}


	@Override
	public void broadcastCoverageNotification(int broadcastCoverage) {
		Log.i("MSDC", String.format("broadcastCoverageNotification %d", broadcastCoverage));
		// The middleware reports 0 for coverage; any other value means no coverage.
		m_bCoverage = broadcastCoverage==0;
		for (int h=0; h<m_ListApi.size(); h++) {
			try {
				IPoteMBMSAPI templistener = m_ListApi.get(h);
				Log.i("PotPlauer", "Coverage2");
				// With coverage but an empty list nobody is told yet; streamingServiceListUpdate
				// sends the 0 once services exist.
				if (m_bCoverage) {
					if (m_list.size() > 0)
						templistener.OnCoverageNotification(0);
				} else {
					templistener.OnCoverageNotification(1);
				}
			} catch (Exception e) {
				// A listener that throws is removed and the loop stops, so listeners after it miss
				// this notification; every fan-out loop below works the same way.
				m_ListApi.remove(h);
				break;
			}
		}
	}

	@Override
	public void signalLevelNotification(int level) {
		Log.i("MSDC", String.format("signalLevelNotification %d", level));
	}

	@Override
	public void networkServiceError(int errorCode, String errorMessage) {
		Log.i("MSDC", String.format("MSDC networkServiceError: %d %s", errorCode, errorMessage));
		// Emptying the list makes coverage checks and StartService lookups find nothing until the
		// next list update.
		m_list.clear();
	}

	@Override
	public void networkServiceInitializeConfirmation() {
		Log.i("MSDC", String.format("networkServiceInitializeConfirmation"));

		// The streaming model is refreshed on every confirmation, but streaming is started only
		// once.
		model = MSDCAppManager.getInstance().getStreamingModel();

		if (m_bNetworkInital) {
			return;
		}
		m_bNetworkInital = true;

	    InitStreaming();
	}

	private void InitStreaming() {

		mMSDCStreamingController = MSDCAppManager.getInstance().getStreamingController();
		StreamingInitParams service = new StreamingInitParams();
		String url = null;

		// The requested service class becomes "urn:3gpp:mbms:ds:DAUM" once ":DAUM" is appended
		// below.
		String temp = "urn:3gpp:mbms:ds";

		if (temp.length() > 3) {
			url = new String(temp); 
		}

		if (url!=null) {
			List<String> ser = new ArrayList();
			url+=":DAUM";
			Log.i("PotPlayer", String.format("urn : %s", url));
			ser.add(url);
			service.serviceClassNames = ser;
			// The listener is attached before initializeStreamingService so that service's
			// callbacks reach this object.
			mMSDCStreamingController.addStreamingEventListener(this);
			mMSDCStreamingController.initializeStreamingService(service);
		}
	}

	@Override
	public void roamingNotification(int roamingIndication) {
	}

	@Override
	public void streamingServiceInitializeConfirmation() {
		Log.i("MSDC", String.format("streamingServiceInitializeConfirmation"));
	}

	@Override
	public void streamingServiceListUpdate() {
		Log.i("MSDC", String.format("streamingServiceListUpdate"));
		// Rebuilds m_list first so the coverage sent below reflects the new list; nothing is sent
		// while it is empty.
		GetQualcommServiceList();

		for (int h=0; h<m_ListApi.size(); h++) {
			try {
				IPoteMBMSAPI templistener = m_ListApi.get(h);
				if (m_list.size() > 0) {
					Log.i("PotPlauer", "Coverage3");
					templistener.OnCoverageNotification(m_bCoverage?0:1);
				}
			} catch (Exception e) {
				m_ListApi.remove(h);
				break;
			}
		}
	}

	@Override
	public void streamingServiceStarted(int serviceIndex) {
		Log.i("PotPlayer",String.format("EMBMS streamingServiceStarted : %d", serviceIndex));
		m_bStremingError = false;
		// A repeated start report while streaming is ignored, keeping the first index and
		// notifying listeners once.
		if (m_bStremingStart) {
			return;
		}
		m_bStremingStart = true;
		m_nStartedService = serviceIndex;

		for (int h=0; h<m_ListApi.size(); h++) {
			try {
				IPoteMBMSAPI templistener = m_ListApi.get(h);
				templistener.OnStreamServiceState(serviceIndex);
			} catch (Exception e) {
				m_ListApi.remove(h);
				break;
			}
		}
	}

	@Override
	public void streamingServiceStopped(int serviceIndex) {
		Log.i("PotPlayer",String.format("EMBMS streamingServiceStopped : %d", serviceIndex));

		m_bStremingStart = false;
		m_nStartedService = 0;
		m_CurrentPrgmid = null;

		for (int h=0; h<m_ListApi.size(); h++) {
			try {
				IPoteMBMSAPI templistener = m_ListApi.get(h);
				templistener.OnStreamServiceState(0);
			} catch (Exception e) {
				m_ListApi.remove(h);
				break;
			}
		}
	}

	@Override
	public void streamingServiceStalled(int serviceIndex) {
		// A stall keeps m_nStartedService and m_CurrentPrgmid, so StopService still stops that
		// index and StartService still refuses the same id.
		m_bStremingStart = false;
		for (int h=0; h<m_ListApi.size(); h++) {
			try {
				IPoteMBMSAPI templistener = m_ListApi.get(h);
				templistener.OnStreamServiceState(-1); // receive buffering
			} catch (Exception e) {
				m_ListApi.remove(h);
				break;
			}
		}				
	}

	@Override
	public void mpdUpdated(int mpdIndex) {
		Log.i("MSDC", String.format("mpdUpdated"));
	}

	@Override
	public void streamingServiceWarning(int warningCode, String warningMessage,
			Integer mpdIndex) {
	}

	@Override
	public void streamingServiceError(int errorCode, String errorMessage,
			Integer mpdIndex) {
		Log.i("MSDC", String.format("streamingServiceError %d %s", errorCode, errorMessage));

		// Errors reach listeners negated, e.g. code 5 arrives as -5, keeping them apart from
		// positive service indexes.
		for (int h=0; h<m_ListApi.size(); h++) {
			try {
				IPoteMBMSAPI templistener = m_ListApi.get(h);
				templistener.OnStreamServiceState(-errorCode);
			} catch (Exception e) {
				m_ListApi.remove(h);
				break;
			}
		}

		// Codes above 1000 end the streaming service and drop the controller; StartService and
		// StopService then do nothing until finalizeLibrary and initializeLibrary run again.
		if (errorCode>1000) {

			m_bStremingError = true;
			mMSDCStreamingController.removeStreamingEventListener(this);
			mMSDCStreamingController.terminateStreamingService();
			m_bStremingStart = false;
			m_nStartedService = 0;
			m_CurrentPrgmid = null;
			mMSDCStreamingController = null;

		}
	}

	@Override
	public void resetStreamingNotification() {
	}

	private void GetQualcommServiceList() {

		model.getStreamingGroupList();
		final GroupItem item = model.getCampedGroup();

		try {
			// The camped group's name is read as a numeric area code; a non-numeric name gives -1,
			// which turns off the area filter below.
			localCode = Integer.parseInt(item.getGroupName());
		} catch(Exception e) {
			localCode = -1;
			e.printStackTrace();
		}


		model.getStreamingServiceListByGroup(item.getGroupName());
		final Map<Integer, StreamingService> servicelist = model.getStreamingServiceList();
		Log.i("PotPlayer",String.format("GetServiceList: %d", servicelist.size()));

		try {
			// If building an entry throws, the entries added before it stay and the rest are left
			// out.
			m_list.clear();

			for (Map.Entry<Integer, StreamingService> entry : servicelist.entrySet())
			{
				StreamingService service = entry.getValue();
				int sindex = entry.getKey();

				ServiceInfo info = service.getServiceInfo();
				String aa = String.format("Streming : %s,%s,%s %d", info.serviceClass, info.serviceId, info.serviceLanguage, sindex);
				Log.i("PotPlayer",aa);

				ServiceId ids = getIdFromServiceId(info.serviceId);

				// Example: with localCode 222222, a service listing 111111-222222-333333 is kept,
				// one listing 444444-555555-666666 is skipped, and one listing no codes is kept.
				if (localCode!=-1 && !ids.localIds.isEmpty() && !isMemeberOf(localCode, ids.localIds))
					continue;

				// An empty name is stored as null, so StartService can never match that service by
				// id.
				if (ids.pdId != null && ids.pdId.isEmpty())
					ids.pdId = null;

				Servicelist temp = new Servicelist();
				temp.mpd_url = info.mpdUri;
				temp.serviceID = ids.pdId;
				temp.serviceIndex = sindex;
				temp.serviceIndexStr = String.valueOf(sindex);
				m_list.add(temp);

				for (int h=0; h<info.serviceNameList.size(); h++) {
				}
			
			}			
		} catch (Exception e) {
		}

		// Example: a first list of 2 sets the count to 2; a later list of 3 sends -10000 under
		// coverage and leaves the count at 2, so another list of 3 sends it again; a list of 1
		// resets the count to 1.
		if (m_listCount>0 && m_listCount< m_list.size()) {
			for (int h=0; h<m_ListApi.size(); h++) {
				try {
					IPoteMBMSAPI templistener = m_ListApi.get(h);
					if (m_bCoverage)
						templistener.OnStreamServiceState(-10000);
				} catch (Exception e) {
					m_ListApi.remove(h);
					break;
				}
			}
		} else
			m_listCount = m_list.size();
	}

}
