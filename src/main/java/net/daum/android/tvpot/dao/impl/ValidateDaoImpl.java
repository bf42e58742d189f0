/*
 * Sends a target version string to the Android app version check endpoint on the getTvpotHost host
 * and maps the JSON reply onto Validate_v1_0_check_app_version.
 */
package net.daum.android.tvpot.dao.impl;

import net.daum.android.tvpot.dao.DaoSupport;
import net.daum.android.tvpot.dao.ValidateDao;
import net.daum.android.tvpot.model.api.tvpot.apps.Validate_v1_0_check_app_version;

public class ValidateDaoImpl extends DaoSupport implements ValidateDao {
	public ValidateDaoImpl() {
		super();
	}

	@Override
	public Validate_v1_0_check_app_version getVersion(String target) throws Exception {
		// target is inserted without URL encoding, so it must already be URL-safe.
		String uri = String.format("http://%s/api/apps/validate/android/v1_0/check_app_version.json?target_app_version=%s", getTvpotHost(), target);
		return requestGetForJson(uri, Validate_v1_0_check_app_version.class);
	}
}
