/*
 * Holds the raw reply. resultStatus and memo stay 0 and null until parse is called.
 */
package com.velnodor.paidou.alipay;

/**
 * The string Alipay's pay call answers: resultStatus={9000};memo={...};result={...}. 9000 means
 * paid.
 */
public class PayResult {
	private String raw;
	public int resultStatus;
	public String memo;

	public PayResult(String raw) {
		this.raw = raw;
	}

	public void parse() {
		String status = value("resultStatus");
		if (status != null) {
			// resultStatus stays 0 when the key is missing; a non-numeric value throws
			// NumberFormatException.
			resultStatus = Integer.parseInt(status);
		}
		memo = value("memo");
	}

	/** The text between key={ and the next }, or null when the key is absent. */
	private String value(String key) {
		if (raw == null)
			return null;
		int start = raw.indexOf(key + "={");
		if (start < 0)
			return null;
		// Skips the key and "={", e.g. in resultStatus={9000} start lands on the '9' and the value
		// is "9000". With no closing brace, the value runs to the end of raw.
		start += key.length() + 2;
		int end = raw.indexOf("}", start);
		return raw.substring(start, end < 0 ? raw.length() : end);
	}
}
