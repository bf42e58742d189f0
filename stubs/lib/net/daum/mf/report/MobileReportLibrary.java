/**
 * Stand-in for the maker's crash report library (net.daum.mf.report.MobileReportLibrary), which
 * can't be had. The reports it is given go to the log; nothing is sent and nothing is kept, so
 * there is never a pending report.
 */
package net.daum.mf.report;

import android.content.Context;
import android.util.Log;

public class MobileReportLibrary {

	private static final String TAG = "MobileReportLibrary";
	private static final MobileReportLibrary instance = new MobileReportLibrary();

	private String serviceName;

	public static MobileReportLibrary getInstance() {
		return instance;
	}

	public synchronized void initializeLibrary(Context context, String serviceName, ReportParams params) {
		this.serviceName = serviceName;
		Log.i(TAG, "initialized for " + serviceName + " (" + params + ")");
	}

	public void sendPendingCrashReport() {
	}

	public void sendCrashReport(Throwable throwable) {
		Log.e(TAG, "crash report for " + serviceName, throwable);
	}

	public synchronized void finalizeLibrary() {
		serviceName = null;
	}
}
