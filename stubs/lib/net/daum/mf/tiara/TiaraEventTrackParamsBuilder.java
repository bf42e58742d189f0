/**
 * Stand-in for the maker's analytics library class net.daum.mf.tiara.TiaraEventTrackParamsBuilder,
 * which can't be had: the values of a page or click event, kept for the log.
 */
package net.daum.mf.tiara;

import java.util.Arrays;

public class TiaraEventTrackParamsBuilder {

	private final String description;

	private TiaraEventTrackParamsBuilder(String description) {
		this.description = description;
	}

	/** A page view or tap: service, section, page, path, page id, one more value, tap position. */
	public static TiaraEventTrackParamsBuilder createBuilder(String svcDomain, String section, String page, String dpath,
			long pageUniqueId, String extra, int x, int y) {
		return new TiaraEventTrackParamsBuilder("svc=" + svcDomain + " section=" + section + " page=" + page
				+ " dpath=" + dpath + " pageId=" + pageUniqueId + " extra=" + extra + " x=" + x + " y=" + y);
	}

	/** An event: service, section, page, path and up to three more values. */
	public static TiaraEventTrackParamsBuilder createTiaraEventBuilder(String svcDomain, String section, String page,
			String dpath, String extra1, String extra2, String extra3) {
		return new TiaraEventTrackParamsBuilder("svc=" + svcDomain + " section=" + section + " page=" + page
				+ " dpath=" + dpath + " extras=" + Arrays.asList(extra1, extra2, extra3));
	}

	/** A page view: service, section, page, page id and an addition. */
	public static TiaraEventTrackParamsBuilder createPageParamBuilder(String svcDomain, String section, String page,
			long pageUniqueId, String addition) {
		return new TiaraEventTrackParamsBuilder("svc=" + svcDomain + " section=" + section + " page=" + page
				+ " pageId=" + pageUniqueId + " addition=" + addition);
	}

	@Override
	public String toString() {
		return description;
	}
}
