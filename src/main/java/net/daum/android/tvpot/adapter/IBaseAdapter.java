/*
 * Declares one teardown method, destory, for adapters that release held references.
 */
package net.daum.android.tvpot.adapter;

public interface IBaseAdapter {
	public void destory();
}
