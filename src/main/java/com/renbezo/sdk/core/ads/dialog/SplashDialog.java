package com.renbezo.sdk.core.ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ads.logs.DebugLogger;
import com.ads.sdk.ResourceNames;
import com.braridor.image.ItemConfigManager;
import com.a.a.a.a.listener.ActionListener;
import com.a.a.a.a.a.c.resource.DrawableCache;

public class SplashDialog extends Dialog {
	private Context context = null;

	private Bitmap bitmap = null;

	private ActionListener listener = null;

	private RelativeLayout layout = null;

	private RelativeLayout.LayoutParams layoutParams = null;

	public SplashDialog(Context context, ActionListener l) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
		this.listener = l;
	}

	private void buildLayout() {

		Point point = ItemConfigManager.getInstance().getScreenSize();

		int screenWidth = point.x;
		int screenHeight = point.y;

		if (layout == null)
			this.layout = new RelativeLayout(context);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		ImageView image = new ImageView(this.context);
		
		if (screenWidth < screenHeight) {
			layoutParams = new RelativeLayout.LayoutParams(screenWidth / 3, screenHeight / 5);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.setMargins(0, 0, 0, screenHeight / 6);
			image.setLayoutParams(layoutParams);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(screenWidth / 3, screenHeight / 3);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.setMargins(0, 0, 0, screenHeight / 6);
			image.setLayoutParams(layoutParams);
		}

		bitmap = ((BitmapDrawable) DrawableCache.getInstance(context).getDrawable(ResourceNames.ImageNames.adBreakPath())).getBitmap();

		if (bitmap != null) {
			image.setImageBitmap(bitmap);
			this.layout.addView(image);
			DebugLogger.logDetail("图片已经添加至layout");
		}

		setContentView(layout, params);
		this.layout.setVisibility(View.VISIBLE);
		setCanceledOnTouchOutside(false);
  	}

	public void dismiss() {
		super.dismiss();
		if (listener != null)
			listener.onAction();
	}

	public void show() {
		super.show();
		buildLayout();

		getWindow().setBackgroundDrawable(DrawableCache.getInstance(context).getDrawable(ResourceNames.ImageNames.adBreakTranslatePath()));
		
		new Handler().postDelayed(new Runnable(){
			public void run() {
				if (isShowing())
					dismiss();
			}
		},1500);
	}
}
