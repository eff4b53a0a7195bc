// Stand-in for the lidroid xUtils database config, under the short name the app uses (not served by
// any registry): the database name, its version and the create/upgrade callback.
package com.lidroid.xutils;

import android.content.Context;

public class b {
	final Context context;
	String name;
	int version = 1;
	c callback;

	public b(Context context) {
		this.context = context;
	}

	public void a(String dbName) {
		name = dbName;
	}

	public void a(int version) {
		this.version = version;
	}

	public void a(c callback) {
		this.callback = callback;
	}
}
