package com.channel.util;

import android.content.Context;

public class PackageHelper {

	// Resources and assets are shipped under their plain names
	public static String encodeText(String name) {
		return name;
	}

	public static boolean isPackageInstalled(Context context, String pkg) {
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
