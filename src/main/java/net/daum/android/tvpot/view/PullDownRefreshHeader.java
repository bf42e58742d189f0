/*
 * Hooks a pull-down refresh header gets for drag distance, loading, outcome and enabled state.
 */
package net.daum.android.tvpot.view;

public interface PullDownRefreshHeader {

	void onTouch(float gap);

	void onLoading();

	void onUpdated();

	void onError();

	void onUpdateEnable();

	void onUpdateDisable();

	int getGap();

	void setLoadManager(PullDownRefreshListWrap.PullDownRefreshLoadManager load);
}
