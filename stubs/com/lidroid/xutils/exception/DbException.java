// Stand-in for the lidroid xUtils DbException (not served by any registry): a failed database call.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
