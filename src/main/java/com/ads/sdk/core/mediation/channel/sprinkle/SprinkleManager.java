package com.ads.sdk.core.mediation.channel.sprinkle;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ads.logs.DebugLogger;
import com.ads.sdk.AdManager;
import com.ads.sdk.ResourceNames;
import com.ads.sdk.core.mediation.channel.AdProvider;
import com.ads.sdk.core.mediation.channel.Channel;
import com.a.a.a.a.a.c.cache.SprinkleCache;
import com.a.a.a.a.a.c.pack.PackInfo;
import com.a.a.a.a.a.c.resource.DrawableCache;
import com.a.a.a.a.a.c.resource.FileUtils;
import com.a.a.a.a.model.AdConfig2.AdType;
import com.braridor.image.ItemConfigManager;
import com.channel.util.PackageHelper;
import com.e.AdBridge;
import com.talmetec.fb.events.EventLogger;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.json.JSONArray;

// The house-ad channel: a full-screen image of another game that opens its store page
public class SprinkleManager extends AdProvider {

	private static SprinkleManager instance = new SprinkleManager();

	private PackInfo pack = null;
	private Bitmap image = null;

	public static SprinkleManager getInstance() {
		return instance;
	}

	// Loads the house-ad list and keeps the image of its first game not installed here
	@Override
	public void initAd() {
		super.initAd();
		final Activity activity = AdManager.getCurrentActivity();
		new Thread() {
			@Override
			public void run() {
				try {
					JSONArray list = SprinkleCache.getInstance(activity).loadConfig(true, AdBridge.adTypesConfig).getJSONArray("data");
					for (int i = 0; i < list.length() && image == null; i++) {
						PackInfo info = new PackInfo(list.getJSONObject(i));
						if (PackageHelper.isPackageInstalled(activity, info.getPackName()))
							continue;
						File file = new File(activity.getFilesDir(), FileUtils.getFileName(info.getImgUrl()));
						if (!file.exists()) {
							File part = new File(file.getPath() + ".part");
							try (InputStream in = new URL(info.getImgUrl()).openStream()) {
								Files.copy(in, part.toPath(), StandardCopyOption.REPLACE_EXISTING);
							}
							part.renameTo(file);
						}
						pack = info;
						image = BitmapFactory.decodeFile(file.getPath());
					}
				} catch (Exception e) {
					DebugLogger.logException(e);
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (image != null) {
							onLoaded(AdType.AD, "sprinkle");
						} else {
							onNoFill(AdType.AD);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void showAd(int id) {
		super.showAd(id);
		final Activity activity = AdManager.getCurrentActivity();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
				FrameLayout layout = new FrameLayout(activity);
				ImageView adView = new ImageView(activity);
				adView.setImageBitmap(image);
				adView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						EventLogger.logClickSprinkle("full", pack.getPackName());
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pack.getPackName())));
					}
				});
				layout.addView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				ImageView closeView = new ImageView(activity);
				closeView.setImageDrawable(DrawableCache.getInstance(activity).getDrawable(ResourceNames.ImageNames.selfClosePath()));
				closeView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				Point point = ItemConfigManager.getInstance().getScreenSize();
				int size = Math.min(point.x, point.y) / 10;
				layout.addView(closeView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
				dialog.setContentView(layout);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						notifyShown(AdType.AD);
						onPlayComplete(AdType.AD);
					}
				});
				dialog.show();
				onDisplayed(AdType.AD);
				EventLogger.logShowSprinkle("full", pack.getPackName());
			}
		});
	}

	@Override
	public boolean isLoaded(AdType type) {
		return type == AdType.AD && image != null;
	}

	@Override
	public boolean canShow(AdType type) {
		return isLoaded(type);
	}

	@Override
	public Channel getSource() {
		return Channel.sprinkle;
	}
}
