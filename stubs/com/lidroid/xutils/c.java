// Stand-in for the lidroid xUtils database create/upgrade callback, under the short name the app uses
// (not served by any registry). a_2.a(b) calls it when it opens the database.
package com.lidroid.xutils;

public interface c {
	/** The database was created (it had no version) at this version. */
	void a(a_2 db, int version);

	/** The database's stored version differs from the config's. */
	void a(a_2 db, int oldVersion, int newVersion);
}
