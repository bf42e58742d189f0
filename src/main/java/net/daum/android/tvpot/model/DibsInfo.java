/*
 * Holds a single integer, total_cnt, through a plain getter and setter.
 */
package net.daum.android.tvpot.model;

public class DibsInfo {

	private int total_cnt;

	public int getTotal_cnt() {
		return total_cnt;
	}

	public void setTotal_cnt(int total_cnt) {
		this.total_cnt = total_cnt;
	}
}
