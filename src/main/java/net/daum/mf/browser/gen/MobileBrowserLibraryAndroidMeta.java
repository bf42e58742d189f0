/*
 * Exposes the library's fixed version string through a static getter.
 */
package net.daum.mf.browser.gen;

public class MobileBrowserLibraryAndroidMeta {
	protected MobileBrowserLibraryAndroidMeta () {
	}
	public static String getVersion() {
		return "1.1.2";
	}
}
