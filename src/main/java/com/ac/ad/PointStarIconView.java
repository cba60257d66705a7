package com.ac.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ads.sdk.ResourceNames;
import com.a.a.a.a.a.c.resource.BitmapLoader;

// Five stars; a touch sets the mark (whole stars when integer marks are on) and notifies the listener
public class PointStarIconView extends LinearLayout {
	private Bitmap relaxStar;
	private Bitmap pressStar;
	private boolean integerMark = false;
	private float mark = 0;
	private OnStarChangeListener listener = null;

	public PointStarIconView(Context context) {
		super(context);
		relaxStar = BitmapLoader.load(context, ResourceNames.ImageNames.evaluationStarRelaxPath());
		pressStar = BitmapLoader.load(context, ResourceNames.ImageNames.evaluationStarPressPath());
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < 5; i++) {
			ImageView star = new ImageView(context);
			star.setImageBitmap(relaxStar);
			addView(star, new LinearLayout.LayoutParams(size, size));
		}
	}

	public void setPointIntegerMark(boolean integerMark) {
		this.integerMark = integerMark;
	}

	public void setOnStarChangeListener(OnStarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float value = Math.max(0f, Math.min(5f, event.getX() * 5 / Math.max(1, getWidth())));
		if (integerMark) {
			value = (float) Math.ceil(value);
		}
		if (value != mark) {
			mark = value;
			for (int i = 0; i < 5; i++) {
				((ImageView) getChildAt(i)).setImageBitmap(i < mark ? pressStar : relaxStar);
			}
			if (listener != null) {
				listener.onStarChanged(mark);
			}
		}
		return true;
	}

	public interface OnStarChangeListener {
		void onStarChanged(float mark);
	}
}
