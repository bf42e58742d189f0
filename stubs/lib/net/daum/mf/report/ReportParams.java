/**
 * Stand-in for the maker's crash report library class net.daum.mf.report.ReportParams, which can't
 * be had: the settings the app starts the crash reporter with.
 */
package net.daum.mf.report;

public class ReportParams {

	private boolean useJNICrashReport;

	public void setUseJNICrashReport(boolean useJNICrashReport) {
		this.useJNICrashReport = useJNICrashReport;
	}

	@Override
	public String toString() {
		return "useJNICrashReport=" + useJNICrashReport;
	}
}
