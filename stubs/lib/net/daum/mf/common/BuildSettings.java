/**
 * Stand-in for the maker's common library class net.daum.mf.common.BuildSettings, which can't be
 * had. The app is a release build: isDebug() is false, as TvpotApplication.isDebug() says.
 */
package net.daum.mf.common;

public class BuildSettings {

	private static final BuildSettings instance = new BuildSettings();

	public static BuildSettings getInstance() {
		return instance;
	}

	public boolean isDebug() {
		return false;
	}
}
