package com.velnodor.paidou.db;

import android.content.Context;

import com.lidroid.xutils.b;
import com.lidroid.xutils.c;
import com.lidroid.xutils.exception.DbException;
import com.velnodor.paidou.entity.PushMsg;
import com.velnodor.paidou.util.MetaDataUtil;

public class AppDatabase extends b implements c {
	/**
	 * Static, so every construction overwrites it with the manifest value.
	 */
	private static int dbVersion;

	public AppDatabase(Context context) {
		super(context);
		// Read from the app_db_version manifest metadata, with 1 as the fallback argument.
		dbVersion = MetaDataUtil.getMetaDataInt(context,"app_db_version",1);
		this.a("paidou.db");
		this.a(dbVersion);
		this.a(this);		
	}

	@Override
	public void a(com.lidroid.xutils.a_2 db, int oldVersion, int newVersion) {
	}

	/**
	 * DbException is swallowed here, so this call never fails.
	 */
	@Override
	public void a(com.lidroid.xutils.a_2 db,int version) {
		try {
			db.a(PushMsg.class);
		} catch (DbException e) {
		}
	}
}
