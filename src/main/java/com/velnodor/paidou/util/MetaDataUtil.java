/*
 * Reads one int from the application's manifest meta-data.
 */
package com.velnodor.paidou.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MetaDataUtil {

	/**
	 * An int meta-data value of the application in the manifest, or defValue.
	 */
	public static int getMetaDataInt(Context ctx, String name, int defValue) {
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the application declares none, so defValue is returned. A key
			// that holds a non-int value also yields defValue.
			return info.metaData == null ? defValue : info.metaData.getInt(name, defValue);
		} catch (PackageManager.NameNotFoundException e) {
			return defValue;
		}
	}
}
