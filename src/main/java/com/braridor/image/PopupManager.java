package com.braridor.image;

import android.view.View;
import android.widget.PopupWindow;

import com.ads.sdk.AdManager;

public class PopupManager {
	private static PopupManager instance = null;

	public PopupWindow dialog = null;
	// the window's width and height
	public int width = 0;
	public int height = 0;
	public boolean dismissOnTouch = false;
	// the window's content
	public View contentView = null;
	public boolean focusable = false;

	public static PopupManager getInstance() {
		if (instance == null) {
			instance = new PopupManager();
		}
		return instance;
	}

	public void build() {
		dialog = new PopupWindow(contentView, width, height, focusable);
		dialog.setOutsideTouchable(dismissOnTouch);
	}

	// Shows the window over the current activity
	public void show(View view, int gravity, int x, int y) {
		dialog.showAtLocation(AdManager.getCurrentActivity().getWindow().getDecorView(), gravity, x, y);
	}
}
