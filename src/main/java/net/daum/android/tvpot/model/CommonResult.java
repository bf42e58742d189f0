/*
 * Holds a result message string and an integer status, each behind a plain getter and setter, with
 * no validation.
 */
package net.daum.android.tvpot.model;

public class CommonResult {

	String result_msg;
	int status;
	
	public String getResult_msg() {
		return result_msg;
	}
	public void setResult_msg(String result_msg) {
		this.result_msg = result_msg;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	
	
}
