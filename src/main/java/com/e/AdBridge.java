/*
 * Static bridge that the Unity game layer calls for ads, analytics events, on-screen video icons
 * and in-app payments. initSdk reads the ad_types manifest meta-data and wires up the analytics
 * and ad services. It also records first-launch and timing state, schedules a delayed ad-data
 * request and starts payment setup. Most other methods assume it has already run, because they
 * read currentActivity, gameActivity or adListener. Ad results come back through one shared
 * AdStateListener, which either calls the native FinishListener or sends a "handleResult" message
 * to the Unity object named by unitySendTarget. Payment methods turn a product id into its index
 * in PayConfig's goods list and pass that index to PayManager on the UI thread.
 */
package com.e;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.misadex.core.base.ads.provider.vungle.VungleAdapter;
import com.renbezo.sdk.core.ads.dialog.PositionedImageDialog;
import com.a.a.a.a.callback.AdStateListener;
import com.a.a.a.a.listener.FinishListener;
import com.a.a.a.a.model.AdConfig2;
import com.a.a.a.a.model.AdRank;
import com.ads.sdk.AdManager;
import com.ads.sdk.core.mediation.channel.AdProvider;
import com.ads.logs.DebugLogger;
import com.ads.sdk.DialogResourceNames;
import com.ads.sdk.ServiceInitializer;
import com.talmetec.fb.events.EventLogger;
import com.b.a.cache.ConfigCache;
import com.b.a.flurry.FlurryHelper;
import com.channel.util.AppInfoUtil;
import com.d.a.config.PayConfig;
import com.d.a.util.AssetConfigHelper;
import com.braridor.image.ImageOverlay;
import com.braridor.image.ItemConfigManager;
import com.braridor.image.LimitStateManager;
import com.braridor.image.ShareHelper;
import com.pay.core.PayResultCallback;
import com.pay.core.manager.PayManager;
import com.sdk.ui.dialog.ListDialog;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class AdBridge {
	/**
	 * Set by init. When it is non-null, ad success goes to this callback instead of Unity, and the
	 * loading, menu and result reports skip their Unity and event work.
	 */
	private static FinishListener rewardCallback = null;
	/**
	 * Activity captured by showExitDialog so that exitApp can finish it later. It stays null until
	 * that dialog has been built at least once.
	 */
	private static Activity finishActivity;
	/**
	 * True for about two seconds after checkShareCompleted accepts a call, so repeated calls
	 * inside that window return at once.
	 */
	private static boolean isShareCooling = false;

	/**
	 * Refreshed on every initSdk call, including repeat calls, before the init guard. Shared
	 * preferences, ConfigCache and the ANDROID_ID lookup read it.
	 */
	public static Activity currentActivity;
	public static int firstStartTime = -1;
	public static int nextShowTime = -1;
	public static long firstLaunchTime = 0;
	public static long lastInterstitialTime = 0;
	public static long initTime = 0;
	public static long lastVideoTime = 0;
	public static long videoIntervalTime = 0;
	public static long adInitAmount = 2;
	public static long videoInitAmount = 2;
	public static long adInitDelay = 0;
	public static long videoInitDelay = 0;
	public static long fbShareAmount = 1;
	public static long fbShareTime = 0;
	public static long evaluateDelayTime = 0;
	public static int checkInstall = 1;
	public static int popAttention = 1;
	public static int attentionType = 1;
	public static int defaultX = 0;
	public static int obb = 0;
	public static long screenVideoDelayTime = 0;
	public static String adLoading = "off";
	public static boolean isAdLoaded = false;
	public static String pendingMessage = "";
	public static boolean interstitialShown = false;
	/**
	 * Built as "0" followed by the integer ad_types meta-data, so ad_types 3 gives "03".
	 * sendAdCallback reports only for "03", and onLimited branches on "99".
	 */
	public static String adTypesConfig = "";
	public static long lastFallbackAdTime = 0;
	public static ArrayList<AdRank> adInfoList = null;
	/**
	 * Guards initSdk so its service setup runs once per process.
	 */
	private static boolean isInitialized = false;
	private static boolean isAdThreadStarted = false;
	/**
	 * Together with showX and showY, holds the size and position passed to the last
	 * showAdWithPosition call that got past its throttle.
	 */
	public static int iconWidth = 0;
	public static int iconHeight = 0;
	public static int showX = 0;
	public static int showY = 0;
	/**
	 * Two-second throttle flag for showAdWithPosition, cleared by a background sleeping thread.
	 */
	private static boolean isShowCooling = false;
	private static boolean isPaused = false;
	public static int adShowLevel = -1;
	/**
	 * Name of the Unity GameObject that receives UnitySendMessage calls. Every setAdListener call
	 * overwrites it.
	 */
	public static String unitySendTarget = null;
	/**
	 * The single PositionedImageDialog opened by showVideoIcon. The old one is dismissed before a
	 * new one replaces it.
	 */
	public static PositionedImageDialog iconDialog = null;
	public static String sdkVersion = "2.0.6";

	/**
	 * Created lazily once by setAdListener and passed to every AdManager.showAd call in this
	 * class.
	 */
	public static AdStateListener adListener;

	/**
	 * The activity argument is ignored, so this behaves the same as closeBannerAdAll.
	 */
	public static void closeBannerAd(Activity activity) {
		DebugLogger.logDetail("closeBannerAd");
		AdManager.closeAd();
	}

	public static void closeBannerAdAll() {
		DebugLogger.logDetail("closeBannerAd");
		AdManager.closeAd();
	}

	public static void checkIntegralWall(String info) {
		DebugLogger.logMessage("checkIntegralWall --->" + info);
	}

	public static void updateBannerLayout(final Context ctx,
	                                      final int width,
	                                      final int height,
	                                      final int offsetX, final int offsetY, final boolean visible) {
	}

	public static void closeNativeAd() {
		DebugLogger.logDetail("closeNativeAd");
		// nativeOwner is null when no native ad owner is registered; this check avoids a
		// NullPointerException in that case.
		if (AdProvider.nativeOwner != null) {
			AdProvider.nativeOwner.closeNative();
		}
	}

	/**
	 * Order matters. The callback is stored first, then the listener is set up with an empty
	 * target, then initSdk runs. On the first call, initSdk resets the target to
	 * "AdVedioCallBack". On later calls initSdk returns early, so the target stays "".
	 */
	public static void init(Activity activity, FinishListener finishListener) {
		rewardCallback = finishListener;
		setAdListener(activity, "");
		initSdk(activity);
	}

	public static void initSdk(Activity activity) {
		currentActivity = activity;
		if (isInitialized) {
			return;
		}
		DebugLogger.checkDebugMode(activity);
		try {
			PackageManager packageManager = activity.getPackageManager();
			ApplicationInfo applicationInfo = packageManager
					.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 for a missing key, which gives "00". A null metaData bundle
			// throws here instead. Both cases end in the catch block below.
			adTypesConfig = "0" + String.valueOf(applicationInfo.metaData.getInt("ad_types"));
			Log.i("Logger", "ad_type：" + adTypesConfig);
			if ("00".equals(adTypesConfig)) {
				// parseInt of a non-number throws NumberFormatException, which sends the "00" case
				// into the same catch as a failed lookup.
				Integer.parseInt("aa");
			}
		} catch (Exception e) {
			Log.i("Logger", "ad_type未配置");
			// a missing ad_types entry deliberately crashes the app
			((String) null).toString();
		}


		// If init already created adListener, only the Unity target name changes here.
		setAdListener(activity, "AdVedioCallBack");

		// The flag is set before the service calls below, which sit outside any try. If one of
		// them throws, a retry still returns early at the guard.
		isInitialized = true;
		gameActivity = activity;
		ServiceInitializer.getInstance();
		ServiceInitializer.setupDomains();
		ConfigCache.getInstance(activity).init(activity);
		EventLogger.init(activity);
		FlurryHelper.init(activity);
		ServiceInitializer.getInstance();
		ServiceInitializer.initFlurry(activity);
		// Init becomes the baseline time for the last interstitial, video and fallback ad
		// timestamps.
		lastInterstitialTime = System.currentTimeMillis();
		lastVideoTime = System.currentTimeMillis();
		lastFallbackAdTime = System.currentTimeMillis();

		// An empty value means this preference was never written. It is written with a synchronous
		// commit, so firstLaunchTime is set only on the first run after install and stays 0 on
		// later runs.
		SharedPreferences sharedPreferences = activity.getSharedPreferences("user_login_file", Context.MODE_PRIVATE);
		String user = sharedPreferences.getString("user_login_key", "");
		if ("".equals(user)) {
			sharedPreferences.edit().putString("user_login_key", "true").commit();
			firstLaunchTime = System.currentTimeMillis();
		}

		try {
			// Baseline for the elapsed-seconds values reported by reportGameLoadTime,
			// reportLoadingClosed and reportMenuTime.
			initTime = System.currentTimeMillis();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
			String s = sdf.format(new Date(initTime));
			DebugLogger.logDetail("init");
			// Failures from ad init, the timer and payment init are logged, not rethrown, unlike
			// the ad_types check above.
			AdManager.initAd(activity);
			startAdRequestTimer();
			FlurryHelper.logActiveUser();
			initPayment(activity);
		} catch (Exception e) {
			DebugLogger.logException(e);
		}
	}

	/**
	 * Starts one background thread that sleeps 180000 ms (three minutes) and then calls
	 * AdManager.requestAds once. The flag turns later calls into no-ops.
	 */
	public static void startAdRequestTimer() {
		if (isAdThreadStarted) {
			return;
		}
		isAdThreadStarted = true;
		new Thread() {
			public void run() {
				try {
					Thread.sleep(180000);
					DebugLogger.logMessage("获取下发广告数据");
					AdManager.requestAds();
				} catch (Exception e) {
					DebugLogger.logException(e);
				}
			}
		}.start();
	}

	/**
	 * Throttled so that a second call within two seconds returns without doing anything. The share
	 * attempt itself runs on the UI thread.
	 */
	public static void checkShareCompleted(final Activity activity) {
		if (isShareCooling) {
			return;
		}
		isShareCooling = true;
		new Thread() {
			public void run() {
				try {
					Thread.sleep(2000);
					isShareCooling = false;
				} catch (Exception e) {
					DebugLogger.logException(e);
				}
			}
		}.start();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The toast appears only when tryShare refuses and a share time has already been
				// recorded. A refusal with lastShareTime still 0 stays silent.
				if (!ShareHelper.getInstance().tryShare() && ShareHelper.lastShareTime != 0) {
					AdBridge.showToast("Completed today’s sharing!"
					);
				}
			}
		});

	}

	/**
	 * Returns false if Vungle reports no native ad or if canShow throws.
	 */
	public static boolean isNativeAdAvailable() {
		boolean rt = false;
		try {
			rt = VungleAdapter.getInstance().canShow(AdConfig2.AdType.Native);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rt;
	}

	/**
	 * The position string is parsed as an int. A non-numeric value throws after the cooling flag
	 * is set, so the two-second throttle still applies even though no ad is shown.
	 */
	public static void showAdWithPosition(
			final String position,
			final int x,
			final int y,
			final int width,
			final int height) {
		try {
			DebugLogger.logMessage(position + " " + x + " " + y + " " + width + " " + height);
			// Any call within about two seconds of an accepted call is dropped, whatever its
			// position.
			if (isShowCooling) {
				return;
			}
			isShowCooling = true;
			new Thread() {
				public void run() {
					try {
						Thread.sleep(2000);
						isShowCooling = false;
					} catch (Exception e) {
						DebugLogger.logException(e);
					}
				}
			}.start();
			// The coordinates are stored in static fields before showAd so the ad code reading
			// them sees this call's values.
			showX = x;
			showY = y;
			iconWidth = width;
			iconHeight = height;
			DebugLogger.logDetail("showAd() ---> " + position + "");
			AdManager.showAd(
					Integer.parseInt(position),
					adListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses gameActivity, which initSdk sets. Returns "" when fillAppParams throws.
	 */
	public static String getDeviceInfo() {
		String result = "";
		try {
			JSONObject jo = new JSONObject();
			result = AppInfoUtil.fillAppParams(jo, gameActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void showToast(String tips) {
		AdManager.showToast(tips);
	}

	public static void showAdWithIndex(int adIndex) {
		// Passes currentActivity, though showAdWithId does not use the activity.
		showAdWithId(currentActivity, "" + adIndex);
	}

	/**
	 * This wrapper and the two below are identical: each hops to the UI thread and calls
	 * showAdWithId.
	 */
	public static void showAdOnUiThread(final Activity context, final String position) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdBridge.showAdWithId(context, position);
			}
		});
	}

	public static void showRewardAdOnUiThread(final Activity context, final String position) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdBridge.showAdWithId(context, position);
			}
		});
	}

	public static void showPopupAdOnUiThread(final Activity context, final String position) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdBridge.showAdWithId(context, position);
			}
		});
	}

	public static void showAdWithId(Activity context, String position) {
		// Records the requested position. A non-numeric position makes parseInt throw, and that
		// exception is not caught here.
		pendingMessage = "" + position;
		DebugLogger.logDetail("showAd() ---> " + position + "");
		AdManager.showAd(
				Integer.parseInt(position),
				adListener);
	}

	public static void showAdWithSlot(int position, int level) {
		DebugLogger.logDetail("showAd() ---> " + position + "");
		// Stores the caller's level in adShowLevel before showing the ad at this slot.
		adShowLevel = level;
		AdManager.showAd(
				position,
				adListener);
	}

	public static void sendAdCallback(int code, int position) {
		// Reports only when adTypesConfig is "03" and no rewardCallback is set. Code 2 sends
		// "2_<position>" and every other code sends "0_<position>", so code 1 at position 5 sends
		// "0_5".
		if(adTypesConfig.equals("03")) {
			DebugLogger.logMessage("播放广告回调状态：" + code + "_" + position);
			if (code == 2) {
				if (rewardCallback != null) {
				} else {
					UnityPlayer.UnitySendMessage(unitySendTarget, "handleResult", "2_" + position);
				}
			} else {
				if (rewardCallback != null) {
				} else {
					UnityPlayer.UnitySendMessage(unitySendTarget, "handleResult", "0_" + position);
				}
			}
		}
	}

	public static void setAdListener(Activity activity, String param) {
		// The target is replaced on every call, but the listener is built only once. The activity
		// captured by the first call is therefore the one its ImageOverlay lookups use later.
		unitySendTarget = param;
		if (adListener == null) {
			adListener = new AdStateListener() {

				@Override
				public void onPlayed(int adType) {
					DebugLogger.logDetail("success ---> " + adType + "");
					// With the fallbackToAd flag set, every ad type counts as a reward. Without
					// it, only adType 1 does. A clicked overlay id is appended when present, so id
					// "12" sends "1_12"; otherwise just "1" is sent.
					if (com.ads.sdk.image.AdManager.getInstance().fallbackToAd) {
						if (rewardCallback != null) {
							rewardCallback.onFinish();
						} else {
							if (!"".equals(ImageOverlay.getInstance(activity).clickedAdId)) {
								UnityPlayer.UnitySendMessage(unitySendTarget, "handleResult", "1_" + ImageOverlay.getInstance(activity).clickedAdId);
							} else {
								UnityPlayer.UnitySendMessage(unitySendTarget, "handleResult", "1");
							}

						}

					} else {
						if (adType == 1) {
							if (rewardCallback != null) {
								rewardCallback.onFinish();
							} else {
								if (!"".equals(ImageOverlay.getInstance(activity).clickedAdId)) {
									UnityPlayer.UnitySendMessage(unitySendTarget, "handleResult", "1_" + ImageOverlay.getInstance(activity).clickedAdId);
								} else {
									UnityPlayer.UnitySendMessage(unitySendTarget, "handleResult", "1");
								}
							}
						} else {
						}
					}
				}

				@Override
				public void onPlayFailed(int adType) {
					DebugLogger.logDetail("fail ---> " + adType + "");
				}

				@Override
				public void onNotShown(int adType) {
					DebugLogger.logDetail("nodata ---> " + adType + "");
				}

				@Override
				public void onShown(int adType) {
					DebugLogger.logDetail("playing ---> " + adType + "");
				}

				// When the limit is hit for adType 1, the event is always logged. With "99" a
				// toast follows directly; otherwise a share is tried first and the toast appears
				// only if sharing is refused.
				@Override
				public void onLimited(int adType) {
					DebugLogger.logDetail("OnLimit ---> " + adType + "");
					if (adTypesConfig.equals("99")) {
						if (adType == 1) {
							EventLogger.logButtonAndVideoTimes();
							showToast("please try later!");
						} else {
						}
					} else {
						if (adType == 1) {
							EventLogger.logButtonAndVideoTimes();
							if (!ShareHelper.getInstance().tryShare()) {
								showToast("please try later!");
							}
						} else {
							// For adType 0 with no evaluate delay, showEvaluateIfNeeded is called
							// for its effect; the if body is empty.
							if (evaluateDelayTime == 0
									&& adType == 0 && !LimitStateManager.getInstance().showEvaluateIfNeeded()) {

							}
						}
					}
				}
			};
		}
	}


	public static void hideIcon() {
	}

	public static void logStartLevel(int chapterId, int stageId) {
	}

	public static void logEndLevel(int result, int time) {
	}

	public static void logGiveUpLevel(int chapterId, int stageId) {
	}

	public static void logHomePage() {
	}

	public static void logRelive() {
	}

	public static void logRoleChange() {
	}

	public static void logConsumeGoods(String id, int name, String count) {
	}

	public static void logBuyGoods(String id, int name, String count) {
	}

	public static void logLevelSection(int time1, int time2, String time3) {
	}

	public static void logLevelTime(int time1, int time2, int time3) {
	}


	/**
	 * Runs on the UI thread of AdManager's current activity and does nothing when that activity is
	 * null.
	 */
	public static void showVideoIcon(final String imageName, final String targetId, final int x, final int y, final int width, final int height) {
		DebugLogger.logMessage("showVideoIcon");
		if (AdManager.getCurrentActivity() != null) {
			AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// getResourceId returns 0 when the style name is not found, and that 0 is
					// passed to the dialog as its style.
					int dialogStyle = getResourceId(
							AdManager.getCurrentActivity(), DialogResourceNames.editAlertDialogStyle(),
							"style");
					// The previous dialog is dismissed before the server check below, so a
					// suppressed icon still removes the old one.
					if (iconDialog != null) {
						iconDialog.dismiss();
					}
					// The first character of imageName is skipped. If the rest has a known
					// position prefix, its first two characters are the position: "v03abc" gives
					// "03abc", then "03", which is position 3. Non-digit characters make parseInt
					// throw.
					String type = imageName.substring(1);
					if (ItemConfigManager.getInstance().hasPositionPrefix(type)) {
						if (type.length() >= 2) {
							type = type.substring(0, 2);
							// A null cover for that position means the server has turned that
							// position's button off, so no dialog is created.
							if (com.ads.sdk.image.AdManager.getInstance().getCover(Integer.parseInt(type)) == null) {
								DebugLogger.logTrace(String.format("位置%d的视频按钮不能显示(服务器控制)", Integer.parseInt(type)));
								return;
							}
						}
					}
					iconDialog = new PositionedImageDialog(
							AdManager.getCurrentActivity(),
							imageName,
							targetId,
							x, y, width, height,
							dialogStyle);
					iconDialog.show();
				}
			});
		}
	}

	/**
	 * Dismisses on the UI thread but keeps the reference, so a later showVideoIcon dismisses the
	 * same dialog again.
	 */
	public static void dismissVideoIcon() {
		if (AdManager.getCurrentActivity() != null) {
			AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (iconDialog != null) {
						iconDialog.dismiss();
					}
				}
			});
		}
	}

	/**
	 * Delegates to ImageOverlay's showImage. showVideoIconPop below differs only in calling
	 * showImageScaled.
	 */
	public static void showVideoIconView(final String imageName, final String targetId, final int x, final int y, final int width, final int height, final boolean isShowAni) {
		DebugLogger.logMessage("showVideoIcon");
		if (AdManager.getCurrentActivity() != null) {
			AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ImageOverlay.getInstance(AdManager.getCurrentActivity()).showImage(imageName, targetId, x, y, width, height, isShowAni);
				}
			});
		}
	}

	public static void showVideoIconPop(final String imageName, final String targetId, final int x, final int y, final int width, final int height, final boolean isShowAni) {
		DebugLogger.logMessage("showVideoIconPop");
		if (AdManager.getCurrentActivity() != null) {
			AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ImageOverlay.getInstance(AdManager.getCurrentActivity()).showImageScaled(imageName, targetId, x, y, width, height, isShowAni);
				}
			});
		}
	}

	/**
	 * Only logs; nothing is drawn.
	 */
	public static void showDoubleIcon(final String adIndex, final String imageName, final int x, final int y, final int width, final int height, final boolean isCrop) {
		DebugLogger.logMessage("showDoubleIcon");
	}

	/**
	 * Hit test against the overlay's images. It runs on the caller's thread and returns false when
	 * there is no current activity.
	 */
	public static boolean isTouchInArea(float x, float y) {
		DebugLogger.logMessage("点击区域:[" + x + "," + y + "]");
		if (AdManager.getCurrentActivity() != null) {
			return ImageOverlay.getInstance(AdManager.getCurrentActivity()).checkClick(x, y);
		}
		return false;
	}

	/**
	 * Same as isTouchInArea, but passes the reward string to the overlay's checkClickWithArg.
	 */
	public static boolean isTouchInAreaNamed(float x, float y, String reward) {
		DebugLogger.logMessage("点击区域:[" + x + "," + y + "]");
		if (AdManager.getCurrentActivity() != null) {
			return ImageOverlay.getInstance(AdManager.getCurrentActivity()).checkClickWithArg(x, y, reward);
		}
		return false;
	}

	/**
	 * Logs the point and returns false for every input.
	 */
	public static boolean isTouchInAreaStub(float x, float y) {
		DebugLogger.logMessage("点击区域:[" + x + "," + y + "]");
		return false;
	}

	/**
	 * Removes every overlay image on the UI thread. It is skipped when there is no current
	 * activity.
	 */
	public static void hideVideoIconView() {
		DebugLogger.logMessage("hiddenVideoIcon");
		if (AdManager.getCurrentActivity() != null) {
			AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ImageOverlay.getInstance(AdManager.getCurrentActivity()).clearImages();
				}
			});
		}
	}

	/**
	 * Readiness comes from the image AdManager's canShowVideo, not from the ad SDK used by the
	 * show methods.
	 */
	public static boolean isIconReady() {
		return com.ads.sdk.image.AdManager.getInstance().canShowVideo();
	}

	/**
	 * This and the following five methods log a debug line and forward their arguments unchanged
	 * to the matching FlurryHelper call.
	 */
	public static void logLevelEvent(String car, int point, int n2o, int level) {
		DebugLogger.logMessage("关卡日志");
		FlurryHelper.logLevel(car, point, n2o, level);
	}

	public static void logItemGain(String name, int amount, int position, int level) {
		DebugLogger.logMessage("获取物品");
		FlurryHelper.logGetGoods(name, amount, position, level);
	}

	public static void logItemConsume(String name, int amount, int position, int level) {
		DebugLogger.logMessage("物品消耗");
		FlurryHelper.logConsumeGoods(name, amount, position, level);
	}

	public static void logButtonClick(String buttonName, int position) {
		DebugLogger.logMessage("按钮点击");
		FlurryHelper.logButton(buttonName, position);
	}

	public static void logPlayerEvent(String car, int userLevel) {
		DebugLogger.logMessage("玩家日志");
		FlurryHelper.logUser(car, userLevel);
	}

	public static void logControlEvent(int usedTime, String remoteJson, String userJson) {
		DebugLogger.logMessage("控制日志");
		FlurryHelper.logControl(usedTime, remoteJson, userJson);
	}

	/**
	 * Elapsed seconds use integer division, so 7500 ms after init reports "7". Nothing is sent
	 * when rewardCallback is set.
	 */
	public static void reportGameLoadTime() {
		if (rewardCallback != null) {
		} else {
			String s = String.valueOf((System.currentTimeMillis() - initTime) / 1000);
			DebugLogger.logMessage("游戏启动回调2：");
			DebugLogger.logMessage("游戏启动回调所用时间：" + s);
			Map<String, String> params = new HashMap<>();
			params.put("load_time", s);
			EventLogger.logCustomEvent("game_loading_time", params);
		}
	}

	/**
	 * Fires once per install. The flag lives in a preferences file named after the package plus
	 * "save_send_ad_complite". The first call without rewardCallback logs the event named by param
	 * and tells Unity to close loading. With rewardCallback set, the call only marks the flag.
	 * currentActivity must be set, or this throws.
	 */
	public static void reportLoadingClosed(String param) {
		SharedPreferences sp = currentActivity.getSharedPreferences(currentActivity.getPackageName() + "save_send_ad_complite", Context.MODE_PRIVATE);
		boolean hasSend = sp.getBoolean("has_send", false);
		DebugLogger.logMessage("回调1：" + hasSend);
		if (rewardCallback != null) {
			sp.edit().putBoolean("has_send", true).commit();
		} else {
			if (!hasSend) {
				DebugLogger.logMessage("回调2：");
				String s = String.valueOf((System.currentTimeMillis() - initTime) / 1000);
				DebugLogger.logMessage("回调所用时间：" + s);
				Map<String, String> params = new HashMap<>();
				params.put("time", s);
				EventLogger.logCustomEvent(param, params);
				UnityPlayer.UnitySendMessage(unitySendTarget, "CloseLoading", "");
				sp.edit().putBoolean("has_send", true).commit();
			}
		}
	}

	/**
	 * Has no once-only guard, so every call logs the event again and stores it in ConfigCache.
	 */
	public static void reportMenuTime() {
		if (rewardCallback != null) {
		} else {
			String s = String.valueOf((System.currentTimeMillis() - initTime) / 1000);
			DebugLogger.logMessage("游戏主界面回调所用时间：" + s);
			Map<String, String> params = new HashMap<>();
			params.put("menu_time", s);
			EventLogger.logCustomEvent("game_menu_time", params);
			ConfigCache
					.getInstance(currentActivity)
					.putAll("game_menu_time", params);
		}
	}

	/**
	 * The builder is created on the caller's thread and shown on the UI thread. The activity is
	 * stored so that exitApp can finish it too.
	 */
	public static void showExitDialog(final Activity activity, final String message) {
		finishActivity = activity;
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// Waits 1000 to 1999 ms, since nextInt(1000) returns 0 to 999. The wait runs
					// on the thread handling the click, then the activity is finished and the
					// process is ended.
					Thread.sleep(1000 + new Random().nextInt(1000));
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.finish();
				System.exit(0);
			}
		});
		builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				builder.show();
			}
		});
	}

	/**
	 * Returns "" for any input. prepareMessage calls it and drops the result.
	 */
	private static String resolveMessage(Activity context, String key) {
		String message = "";
		return message;
	}

	public static void logReward(String money) {
		DebugLogger.logMessage("sendReward---->" + money);
	}

	public static void reportVideoError(int code, long time) {
		DebugLogger.logMessage("reportVideoError --->" + code + " " + time);
	}

	public static void showIntegralWall() {
		DebugLogger.logMessage("showIntegralWall");
	}

	/**
	 * Needs AdManager's current activity to be non-null. The message is shown as a one-item list,
	 * and tapping that item dismisses it.
	 */
	public static void showAlertDialog(final String tips) {
		AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ArrayList<String> strings = new ArrayList<>();
				strings.add(tips);
				final ListDialog build = new ListDialog();
				build.show(
						AdManager.getCurrentActivity(), strings
				);
				build.setItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						build.dismiss();
					}
				});
			}
		});
	}

	public static void prepareMessage(Activity activity, String ver) {
		resolveMessage(activity, ver);
	}

	/**
	 * Posts to the main looper. It does nothing unless showExitDialog has run earlier and stored
	 * an activity.
	 */
	public static void exitApp() {
		new Handler(Looper.getMainLooper()) {
		}.post(new Runnable() {
			@Override
			public void run() {
				if (finishActivity != null) {
					finishActivity.finish();
					System.exit(0);
				}
			}
		});
	}


	/**
	 * Returns 0 when the lookup throws. getIdentifier also returns 0 for a name it cannot find.
	 */
	private static int getResourceId(Context context, String name, String type) {
		int resourceId = 0;
		try {
			resourceId = context.getApplicationContext().getResources()
					.getIdentifier(name, type, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resourceId;
	}

	/**
	 * Sends the car id to Flurry as the user id, to EventLogger as "user_log" and to ConfigCache.
	 * Any exception is swallowed without logging.
	 */
	public static void logCarEvent(String param) {
		try {
			DebugLogger.logMessage("玩家车辆日志");
			FlurryHelper.logUserId(param);
			Map<String, String> params = new HashMap<>();
			params.put("car_id", param);
			EventLogger.logCustomEvent("user_log", params);
			ConfigCache
					.getInstance(currentActivity)
					.putAll("user_log", params);
		} catch (Exception e) {

		}

	}

	/**
	 * The event name includes the level, so level 4 produces "enter_level_4_log" in Flurry,
	 * EventLogger and ConfigCache.
	 */
	public static void logEnterLevel(String car_id, int level, int challenge_times) {
		try {
			DebugLogger.logMessage("进入关卡");
			Map<String, String> params = new HashMap<>();
			params.put("car_id", car_id);
			params.put("level", String.valueOf(level));
			params.put("challenge_times", String.valueOf(challenge_times));
			FlurryHelper.logEvent("enter_level_" + level + "_log", params);
			EventLogger.logCustomEvent("enter_level_" + level + "_log", params);
			ConfigCache
					.getInstance(currentActivity)
					.putAll("enter_level_" + level + "_log", params);
		} catch (Exception e) {
			DebugLogger.logException(e);
		}

	}

	/**
	 * Same pattern as logEnterLevel. Level 4 produces "quit_level_4_log", with all six values
	 * stored as strings.
	 */
	public static void logQuitLevel(String car_id, int result, int level, int coin_times, int video_times, int challenge_times) {
		try {
			DebugLogger.logMessage("关卡日志");
			Map<String, String> params = new HashMap<>();
			params.put("car_id", car_id);
			params.put("result", String.valueOf(result));
			params.put("level", String.valueOf(level));
			params.put("coin_times", String.valueOf(coin_times));
			params.put("video_times", String.valueOf(video_times));
			params.put("challenge_times", String.valueOf(challenge_times));
			FlurryHelper.logEvent("quit_level_" + level + "_log", params);
			EventLogger.logCustomEvent("quit_level_" + level + "_log", params);
			ConfigCache
					.getInstance(currentActivity)
					.putAll("quit_level_" + level + "_log", params);
		} catch (Exception e) {
			DebugLogger.logException(e);
		}

	}

	/**
	 * Logs the consumption to Flurry through its dedicated method and also as "consume_log" to
	 * EventLogger and ConfigCache.
	 */
	public static void logConsume(String car_id, int position, int level) {
		try {
			DebugLogger.logMessage("物品消耗");
			FlurryHelper.logConsume(car_id, position, level);
			Map<String, String> params = new HashMap<>();
			params.put("car_id", car_id);
			params.put("position", String.valueOf(position));
			params.put("level", String.valueOf(level));
			EventLogger.logCustomEvent("consume_log", params);
			ConfigCache
					.getInstance(currentActivity)
					.putAll("consume_log", params);
		} catch (Exception e) {
			DebugLogger.logException(e);
		}

	}

	/**
	 * Parses "k=v,k2=v2" into a map. Any piece whose split on "=" does not give exactly two parts
	 * is skipped, so "a=1,b,c=2=3" yields {a=1}. "k=" is also skipped, because split drops the
	 * trailing empty part. An empty logName parses the input but sends nothing. A null jsonString
	 * throws inside the try and ends in the error alert.
	 */
	public static void commonLog(String logName, String jsonString) {
		try {
			DebugLogger.logMessage("commonLog --> logName=" + logName + "   params = " + jsonString);
			Map<String, String> params = new HashMap<>();
			if (!"".equals(jsonString)) {
				if (jsonString.contains(",")) {
					String[] split = jsonString.split(",");
					for (String c : split) {
						if (c.contains("=")) {
							String[] s = c.split("=");
							if (s.length == 2) {
								params.put(s[0], s[1]);
							}
						}
					}
				} else {
					if (jsonString.contains("=")) {
						String[] s = jsonString.split("=");
						if (s.length == 2) {
							params.put(s[0], s[1]);
						}
					}
				}
			}
			if (!"".equals(logName)) {
				EventLogger.logCustomEvent(logName, params);
				ConfigCache
						.getInstance(currentActivity)
						.putAll(logName, params);
				FlurryHelper.logEvent(logName, params);
			}
		} catch (Exception e) {
			DebugLogger.logException(e);
			showAlertDialog("日志格式异常!!!");
		}
	}

	/**
	 * Set on the first initPayment call so PayManager is set up at most once.
	 */
	private static boolean isPayInitialized = false;
	/**
	 * Taken from PayManager.resultCallback on the UI thread. It stays null until the Runnable
	 * posted by initPayment has run.
	 */
	public static PayResultCallback payHandler;
	/**
	 * Caller data echoed back in the result array when a payment fails for lack of network.
	 */
	public static String payExtraData = "";
	public static Activity mainActivity = null;
	/**
	 * Set by initSdk and again in initPayment. startPayment does nothing while it is null.
	 */
	private static Activity gameActivity = null;
	public static String pendingPayId = "";
	public static String payReference = "0";
	public static int currentLevel = -1;
	public static String currentPayId = "0";
	public static int payAmount = 0;

	/**
	 * The flag is set at once, but PayManager setup is posted to the UI thread, so a payment
	 * started before that Runnable runs sees payHandler still null.
	 */
	public static void initPayment(final Activity mActivi
	) {
		if (isPayInitialized) {
			Log.d("PaymentGpPay","已经初始化");
		} else {
			isPayInitialized = true;
			Log.d("PaymentGpPay","初始化init");
			mActivi.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gameActivity = mActivi;
					if (payHandler == null) {
						PayManager.getInstance();
						payHandler = PayManager.resultCallback;
						PayManager.getInstance().init(mActivi);
					}
				}
			});
		}
	}

	public static PayResultCallback getPaymentHelper() {
		return payHandler;
	}

	/**
	 * pos is an index into PayConfig's goods list. ANDROID_ID is read from currentActivity for
	 * logging only.
	 */
	public static void startPayment(final int pos) {
		Log.d("PaymentGpPay", "payId=" + pos);

		if (null != gameActivity) {
			String androidID = Settings.Secure.getString(currentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			DebugLogger.logMessage("androidId=" + androidID);
			gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// With no network, the purchase is not started. A toast is shown and
					// payHandler receives code 2 with the position and payExtraData. The final
					// false passed to pay is what separates this path from payByProductIdAsync.
					if (!AssetConfigHelper.isNetworkAvailable(gameActivity)) {
						Toast.makeText(gameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
						Log.e("PaymentGpPay", "doCharge:" + AssetConfigHelper.isNetworkAvailable(gameActivity));
						payHandler.onResult(2, new String[]{String.valueOf(pos), payExtraData});
					} else {

						PayManager.getInstance().pay(gameActivity, payHandler, pos, false);
					}
				}
			});
		}
	}

	/**
	 * Clears the named-product state and passes payType straight through as the goods index. It
	 * also stores ref in payReference, which payWithId leaves untouched.
	 */
	public static void payWithExtra(int payType, String callBackData, final String ref) {
		Log.d("PaymentGpPay", "费用" + payType + callBackData + ref);
		payExtraData = callBackData;
		pendingPayId = "";
		currentLevel = -1;
		payReference = ref;
		startPayment(payType);
	}

	public static void payWithId(int payType, String callBackData) {
		Log.d("PaymentGpPay", "费用" + payType + callBackData);
		payExtraData = callBackData;
		pendingPayId = "";
		currentLevel = -1;
		startPayment(payType);
	}

	/**
	 * Linear search for an exact productId match, with no trimming. The matching index becomes the
	 * pay position, so goods [p_a, p_b] with goodsId "p_b" calls startPayment(1). No match shows
	 * an alert.
	 */
	public static void payByName(final String goodsId, final int price, final int lv) {
		Log.d("PaymentGpPay", "费用" + goodsId);
		pendingPayId = goodsId;
		payExtraData = "";
		currentPayId = goodsId;
		payAmount = price;
		currentLevel = lv;
		Log.d("PaymentGpPay", "level" + currentLevel);
		for (int i = 0; i < PayConfig.getInstance(gameActivity).getGoods().size(); i++) {
			String key = PayConfig.getInstance(gameActivity)
					.getGoods()
					.get(i).productId;
			if (goodsId.equals(key)) {
				startPayment(i);
				return;
			}
		}
		showAlertDialog("计费点不存在");
	}

	/**
	 * Rejects null or empty names with a NullPointerException before storing the name in
	 * PayManager.callbackObject.
	 */
	public static void setPayHandleName(String handleName) {
		if (null == handleName || handleName.equals("")) {
			throw new NullPointerException("handle name is null");
		}
		PayManager.callbackObject = handleName;
	}

	/**
	 * Same lookup as payByName, but trims the id before comparing and does not record a price or
	 * level.
	 */
	public static void payByProductId(final String productId) {
		final String pid = productId;
		pendingPayId = productId;
		payExtraData = "";
		currentLevel = -1;
		Log.d("PaymentGpPay", "费用" + productId);
		for (int i = 0; i < PayConfig.getInstance(gameActivity).getGoods().size(); i++) {
			String key = PayConfig.getInstance(gameActivity)
					.getGoods()
					.get(i).productId;
			if (pid.trim().equals(key)) {
				startPayment(i);
				return;
			}
		}
		showAlertDialog("计费点不存在");
	}

	public static void setPayParam(String param) {
		PayManager.getInstance().querySubscribe(param);
	}

	/**
	 * Finds the index with the same trimmed match, then pays with true directly on gameActivity.
	 * This skips startPayment's null check and toast, so gameActivity must already be set;
	 * offline, only result code 2 is reported.
	 */
	public static void payByProductIdAsync(final String productId) {
		String pid = productId;
		pendingPayId = productId;
		payExtraData = "";
		currentLevel = -1;
		Log.d("PaymentGpPay", "费用" + productId);
		int temp = -1;
		for (int i = 0; i < PayConfig.getInstance(gameActivity).getGoods().size(); i++) {
			String key = PayConfig.getInstance(gameActivity)
					.getGoods()
					.get(i).productId;
			if (pid.trim().equals(key)) {
				temp = i;
				break;
			}
		}
		if (temp == -1) {
			showAlertDialog("计费点不存在");
		} else {
			final int pos = temp;
			gameActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!AssetConfigHelper.isNetworkAvailable(gameActivity)) {
						Log.e("PaymentGpPay", "doCharge:" + AssetConfigHelper.isNetworkAvailable(gameActivity));
						payHandler.onResult(2, new String[]{String.valueOf(pos), payExtraData});

					} else {
						PayManager.getInstance().pay(gameActivity, payHandler, pos, true);
					}
				}
			});
		}
	}

}
