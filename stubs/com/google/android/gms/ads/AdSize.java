// Stand-in for AdMob's AdSize: a banner's width and height in dp.
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize(320, 50);
	public final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
