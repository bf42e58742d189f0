/*
 * Holds two integer amounts, one received and one spendable, as a mutable bean with a getter and
 * setter for each; nothing ties the two values together.
 */
package net.daum.android.tvpot.model;

public class AccountWalletBean {

	private int receivedAmount;
	private int spendableAmount;

	public int getSpendableAmount() {
		return spendableAmount;
	}

	public void setSpendableAmount(int spendableAmount) {
		this.spendableAmount = spendableAmount;
	}

	public int getReceivedAmount() {
		return receivedAmount;
	}

	public void setReceivedAmount(int receivedAmount) {
		this.receivedAmount = receivedAmount;
	}
}
