/*
 * Declares one call that fetches app version check data for a given OS version string.
 */
package net.daum.android.tvpot.dao;

import net.daum.android.tvpot.model.api.tvpot.apps.Validate_v1_0_check_app_version;

public interface ValidateDao {
	public Validate_v1_0_check_app_version getVersion(String osVersion) throws Exception;
}
