package com.a.a.a.a.a.c.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapLoader {

	// Decodes "assets/<name>.png" from the app's assets; null when absent
	public static Bitmap load(Context context, String path) {
		try (InputStream in = context.getAssets().open(path.startsWith("assets/") ? path.substring(7) : path)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}
}
