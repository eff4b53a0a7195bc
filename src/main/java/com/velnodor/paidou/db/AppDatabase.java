/*
 * Configures the xUtils database named paidou.db, taking its version from the app_db_version value
 * read through MetaDataUtil with 1 as the default, and creates the PushMsg table when the database
 * is first made.
 */
package com.velnodor.paidou.db;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.DbUtils.DaoConfig;
import com.lidroid.xutils.DbUtils.DbUpgradeListener;
import com.lidroid.xutils.exception.DbException;
import com.velnodor.paidou.entity.PushMsg;
import com.velnodor.paidou.util.MetaDataUtil;

public class AppDatabase extends DaoConfig implements DbUpgradeListener {
	private static int dbVersion;

	public AppDatabase(Context context) {
		super(context);
		dbVersion = MetaDataUtil.getMetaDataInt(context,"app_db_version",1);
		this.setDbName("paidou.db");
		this.setDbVersion(dbVersion);
		// Registers this object so DbUtils calls back onCreate and onUpgrade.
		this.setDbUpgradeListener(this);		
	}

	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
	}

	@Override
	public void onCreate(DbUtils db,int version) {
		try {
			// createTableIfNotExist leaves an existing table untouched, so a repeated call does
			// nothing to it.
			db.createTableIfNotExist(PushMsg.class);
		} catch (DbException e) {
		}
	}
}
