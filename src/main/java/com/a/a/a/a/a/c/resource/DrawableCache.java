package com.a.a.a.a.a.c.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class DrawableCache {
	private Context context = null;
	private final HashMap<String, WeakReference<Bitmap>> bitmapRefs = new HashMap();
	private final HashMap<String, WeakReference<Drawable>> drawableRefs = new HashMap();

	private static DrawableCache instance = null;

	private DrawableCache(Context context) {
		this.context = context;
	}

	public static DrawableCache getInstance(Context context) {
		if (instance == null) {
			instance = new DrawableCache(context);
		}
		return instance;
	}

	public Drawable getDrawable(String filename) {
		WeakReference<Bitmap> ref;
		if ((this.bitmapRefs.get(filename) != null) && (this.bitmapRefs.get(filename).get() != null)) {
			ref = this.bitmapRefs.get(filename);
		} else {
			Bitmap bitmap = BitmapLoader.load(this.context, filename);
			ref = new WeakReference<>(bitmap);
			this.bitmapRefs.put(filename, ref);
		}
		Bitmap bmp = ref.get();

		if (bmp == null) {
			return null;
		}
		BitmapDrawable drawable = new BitmapDrawable(bmp);
		drawable.setTargetDensity(getTargetDensity(this.context));

		return drawable;
	}

	public Drawable getScaledDrawable(String filename, float scale) {
		WeakReference<Bitmap> ref;
		if ((this.bitmapRefs.get(filename) != null) && (this.bitmapRefs.get(filename).get() != null)) {
			ref = this.bitmapRefs.get(filename);
		} else {
			Bitmap bitmap = BitmapLoader.load(this.context, filename);
			ref = new WeakReference<>(bitmap);
			this.bitmapRefs.put(filename, ref);
		}
		Bitmap bmp = ref.get();

		if (bmp == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		Bitmap resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);

		BitmapDrawable drawable = new BitmapDrawable(resizeBitmap);
		drawable.setTargetDensity(getTargetDensity(this.context));

		return drawable;
	}

	private static int getTargetDensity(Context context) {
		int targetDensity = getDensityDpi(context);
		switch (targetDensity) {
		case DisplayMetrics.DENSITY_MEDIUM:
			targetDensity = DisplayMetrics.DENSITY_LOW;
		}
		return targetDensity;
	}

	private static int getDensityDpi(Context context) {
		DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
		return metrics.densityDpi;
	}
}
