package com.a.a.a.a.a.c.resource;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	private static int noIndex = -1;

	public static String getFileName(String fullFileName) {
		String str = fullFileName.substring(fullFileName.lastIndexOf("/") + 1);
		if (str.trim().equals("")) {
			return null;
		}
		return str;
	}

	public static String readAsset(Context context, String filePathName) {
		String res = "";
		try {
			InputStream in = context.getAssets().open(filePathName);
			int length = in.available();
			byte[] buffer = new byte[length];
			in.read(buffer);
			in.close();
			res = new String(buffer, "utf-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}
}
