package net.daum.android.tvpot;

/**
 * Wrapper class that holds all details about permissions that needs to be
 * requested.
 * 
 */
public final class Manifest {
	/**
	 * The lower-case name mirrors android.Manifest.permission. The string must equal the declared
	 * permission name.
	 */
	public static final class permission {
		public static final String C2D_MESSAGE = "net.daum.android.tvpot.permission.C2D_MESSAGE";
	}
}
