/*
 * Builds the live service list from the service array an asynchronous task delivers, keeping
 * services that have an MPD URI, and hands it to the wrapper's live service listener; a null array
 * gives onUpdateError instead. Each kept service is named by a fallback chain: its name in the
 * device's default language, then in its first listed language code, then its identifier's string
 * form. The wrapper's live update timer is cancelled after either outcome.
 */
package com.lantalia.embms.exp;

import android.util.Log;

import com.galtenex.msp.Service;
import com.lantalia.embms.exp.data.LiveService;
import com.lantalia.embms.exp.listener.AsyncTaskCompleteListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class LiveServiceListBuilder implements AsyncTaskCompleteListener<Service[]> {

	private MspWrapper wrapper;

	LiveServiceListBuilder(MspWrapper wrapper) {
		this.wrapper = wrapper;
	}

	@Override
	public final void onTaskComplete(Service[] result) {

		Service[] mServices = result;

		List<LiveService> list = new ArrayList<LiveService>();

		if (mServices != null) {
			for (int idxServices = 0; idxServices < mServices.length; idxServices++) {

				// Only services with an MPD are live services
				if (null != mServices[idxServices].getMpdUri()) {

					// Sentinel that later steps compare against to decide whether a name has been
					// found; if every step fails, the service keeps this name.
					String strServiceName = "unknown service";
					String language = Locale.getDefault().getLanguage();

					if ((language != null)
							&& (!language.isEmpty())
							&& (null != mServices[idxServices].getName(language))
							&& (!mServices[idxServices].getName(language).isEmpty())) {
						strServiceName = mServices[idxServices].getName(language);
					}

					// For example, with device language fr and a service whose codes are en and
					// de, the fr lookup finds nothing, so the en name is used if it is non-empty.
					if (strServiceName.compareTo("unknown service") == 0) {
						String[] languageCodes = mServices[idxServices].getNameLanguageCodes();
						if ((languageCodes == null)
								|| (languageCodes.length == 0)) {
							// When this service lists no language codes, the codes of the first
							// service in the array are used, but the name is still looked up on
							// the current service.
							languageCodes = mServices[0].getNameLanguageCodes();
						}

						if ((languageCodes != null)
								&& (languageCodes.length > 0)) {
							String selectedLanguageCode = languageCodes[0];

							if ((null == mServices[idxServices].getName(selectedLanguageCode)) == false) {
								if(!mServices[idxServices].getName(selectedLanguageCode).isEmpty()){
									strServiceName = mServices[idxServices].getName(selectedLanguageCode);
								}
							}
						}

						if ((strServiceName.compareTo("unknown service") == 0)
								&& (mServices[idxServices].getIdentifier().toString() != null)
								&& (!mServices[idxServices].getIdentifier().toString().isEmpty())) {
							Log.v(MspWrapper.logTag, "No service Name found for this service: "
									+ mServices[idxServices].getIdentifier());
							strServiceName = mServices[idxServices].getIdentifier().toString();
						}
					}

					LiveService liveService = new LiveService(strServiceName, mServices[idxServices].getIdentifier());
					list.add(liveService);

					Log.v(MspWrapper.logTag, "ADD LIVE SERVICE : Service ID [" + mServices[idxServices].getIdentifier()
							+ "] - Service Name [" + strServiceName + "]");
				}
			}
			if (wrapper.liveServiceUpdatedListener != null) {
				wrapper.liveServiceUpdatedListener.onUpdated(list);
			}
		} else {
			if (wrapper.liveServiceUpdatedListener != null) {
				wrapper.liveServiceUpdatedListener.onUpdateError();
			}
		}

		if (wrapper.liveUpdateTimer != null) {
			wrapper.liveUpdateTimer.cancel();
		}

		Log.v(MspWrapper.logTag, "mLiveServiceCompleteListener" + " list size : " + list.size());
	}
}
