/*
 * Plain holder for three strings that the history screens fill and ListViewAdapter3 reads. The
 * fields start null, and the setters store whatever the Parse record returned, null included.
 */
package com.brivazo.mbucksus;

/**
 * One row of a history list: the amount (or voucher), the date and the status of a record.
 */
public class WorldPopulation3 {

	private String amount;
	private String requestdate;
	private String requeststatus;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRequestdate() {
		return requestdate;
	}

	public void setRequestdate(String requestdate) {
		this.requestdate = requestdate;
	}

	public String getRequeststatus() {
		return requeststatus;
	}

	public void setRequeststatus(String requeststatus) {
		this.requeststatus = requeststatus;
	}
}
