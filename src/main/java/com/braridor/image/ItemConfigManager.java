package com.braridor.image;

import android.graphics.Point;

import com.ads.sdk.AdManager;

public class ItemConfigManager {
	private static ItemConfigManager instance = null;

	public static ItemConfigManager getInstance() {
		if (instance == null) {
			instance = new ItemConfigManager();
		}
		return instance;
	}

	// The current activity's display size in pixels
	public Point getScreenSize() {
		Point point = new Point();
		AdManager.getCurrentActivity().getWindowManager().getDefaultDisplay().getRealSize(point);
		return point;
	}

	// A name starting with a two-digit ad position: that position's cover decides
	public boolean hasPositionPrefix(String name) {
		return name.length() >= 2 && Character.isDigit(name.charAt(0)) && Character.isDigit(name.charAt(1));
	}
}
