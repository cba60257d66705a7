package com.renbezo.sdk.core.ads.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ads.logs.DebugLogger;
import com.braridor.image.ItemConfigManager;
import com.channel.util.ConfigStore;
import com.e.AdBridge;

public class PositionedImageDialog extends Dialog {
	private Context context;

	private String imageName;

	private int x, y, width, height;

	private String targetId;

	public PositionedImageDialog(Context context, String imageName, String targetId, int x, int y, int width, int height, int theme) {
		super(context, theme);

		this.context = context;
		this.imageName = imageName;
		this.width = width;
		this.height = height;
		this.x = x;
		this.y = y;
		this.targetId = targetId;
	}

	public void showImage() {
		LinearLayout layout = null;

		try {
			Window window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			Point point = ItemConfigManager.getInstance().getScreenSize();

			int screenWidth = point.x;
			int screenHeight = point.y;
			
		     DebugLogger.logMessage("X:" + screenWidth + "Y:" + screenHeight);

			String sWidth, sHeight;

			if (screenWidth < screenHeight) {
				sWidth = ConfigStore.getString("screen_height", "");
				sHeight = ConfigStore.getString("screen_width", "");
			} else {
				sWidth = ConfigStore.getString("screen_width", "");
				sHeight = ConfigStore.getString("screen_height", "");
			}

			int baseWidth = Integer.parseInt(sWidth);
			int baseHeight = Integer.parseInt(sHeight);

			width = (width * screenWidth) / baseWidth;
			height = (height * screenHeight) / baseHeight;

			int id = this.getResourceId(context, imageName, "drawable");

			if (id > 0) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
				ImageView image = new ImageView(context);
	
				if (bitmap != null) {
					image.setImageBitmap(bitmap);
					DebugLogger.logDetail("图片已经添加至layout");
				}
				
				if (layout == null)
					layout = new LinearLayout(context);
	
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AdBridge.showAdWithIndex(Integer.parseInt(targetId));
					}
				});
	
				layout.addView(image);
				window.setGravity(Gravity.TOP | Gravity.LEFT);
				wl.x = (int) (this.x * (screenWidth - this.width) / 100.0);
				wl.y = (int) (this.y * (screenHeight - this.height) / 100.0);
				wl.width = this.width;
				wl.height = this.height;

				window.setAttributes(wl);
				setCanceledOnTouchOutside(true);
				setContentView(layout);
			}
		} catch (Exception e) {
			DebugLogger.logException(e);
		} catch(final Error er){
			
		}
	}

	public void show() {
		super.show();
		showImage();
	}

	private int getResourceId(Context context, String imgName, String folderName) {
		int id = -1;
		try {
			id = context.getApplicationContext().getResources().getIdentifier(imgName, folderName, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}
}
