package net.daum.android.tvpot.utils;

public class NumberUtils {
	// bytes to MB, any positive fraction adds one
	public static int byteToMb(long b) {
		float mbf = ((b / 1024.0f) / 1024.0f);

		if (mbf > 0) {
			// 1 byte gives 1 and exactly 1048576 bytes gives 2, because one is added even to a
			// whole number of MB.
			return ((int) mbf) + 1;
		} else {
			return (int) mbf;
		}
	}

	public static int getPercent(long value, long maxValue){
		return (int) (100 * value / maxValue);
	}
}
