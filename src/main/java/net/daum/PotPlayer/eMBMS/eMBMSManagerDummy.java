/*
 * Used when neither supported middleware is present: initialization and service start always
 * report failure and every other call does nothing.
 */
package net.daum.PotPlayer.eMBMS;

import android.content.Context;

public class eMBMSManagerDummy extends eMBMSManager {

	protected eMBMSManagerDummy(){
	}

	@Override
	public boolean initializeLibrary(Context appContext, Context context) {
		return false;
	}

	@Override
	public void finalizeLibrary() {
	}

	@Override
	public boolean StartService(String prgmId) {
		return false;
	}

	@Override
	public void StopService() {
	}

	@Override
	public void requestEmbmsList() {
	}

}
