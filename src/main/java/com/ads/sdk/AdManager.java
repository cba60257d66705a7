/*
 * Routes game requests for interstitial, video, native and banner ads by position id through
 * server position settings, play-count limits, a probability draw, provider availability, click
 * debouncing and per-type cool-downs, then hands an AdState to com.ads.sdk.image.AdManager on the
 * main thread. initAd must run first: it stores the activity used for dialogs, toasts and
 * UserStatus, and schedules initRunnable, which attaches one shared listener to every channel
 * provider. All state is static and shared; cool-down flags are booleans cleared by a sleeping
 * background thread after one or two seconds. A single main-looper Handler drives the loading
 * dialog, its timeout, automatic ad requests and toasts through message codes.
 */
package com.ads.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ads.logs.DebugLogger;
import com.a.a.a.a.callback.AdStateListener;
import com.a.a.a.a.callback.impl.DefaultAdShowListener;
import com.braridor.image.ImageOverlay;
import com.braridor.image.LimitStateManager;
import com.braridor.image.UserStatus;
import com.a.a.a.a.model.AdConfig2;
import com.a.a.a.a.model.AdExtension;
import com.a.a.a.a.model.AdState;
import com.ads.sdk.core.mediation.channel.AdProvider;
import com.ads.sdk.core.mediation.channel.Channel;
import com.channel.util.ConfigStore;
import com.e.AdBridge;
import com.b.a.cache.ConfigCache;
import com.talmetec.fb.events.EventLogger;

import java.util.Random;

public class AdManager {
    public static String defaultAdCode = "237";
    public static boolean isAdEnabled = false;
    public static boolean autoLoadEnabled = true;
    /**
     * Set once by initAd and used as the context for dialogs, toasts and UserStatus, so calls made
     * before initAd pass null.
     */
    private static Activity currentActivity = null;
    private static String loadingMessage = "";
    private static String cancelButtonText = "";
    /**
     * Runs on the main looper after initAd. Every provider except Channel.Null gets the same
     * DefaultAdShowListener; message 4 then triggers requestAds only when hasAdsFor reports false
     * for AdType.Null.
     */
    private static Runnable initRunnable = new Runnable() {
        @Override
        public void run() {
            DefaultAdShowListener listener = new DefaultAdShowListener();

            Channel[] channels = Channel.values();

            for (int i = 0; i < channels.length; i ++) {
                Channel platform = channels[i];
                if (platform != Channel.Null) {
                    com.ads.sdk.core.mediation.channel.AdManager.getProvider(platform).setListener(listener);
                }
            }

            if (!com.ads.sdk.image.AdManager.getInstance().hasAdsFor(AdConfig2.AdType.Null)) {
                getHandler().sendEmptyMessage(4);
            }
        }
    };
    private static ProgressDialog loadingDialog = null;
    /**
     * Created lazily by getHandler on the main looper, so every message is handled on the UI
     * thread whichever thread sent it.
     */
    private static Handler uiHandler = null;
    /**
     * Set before any other init work, so a second initAd, even with a different activity, is
     * ignored and the first activity stays current.
     */
    private static boolean initialized = false;
    private static boolean interstitialCooling = false;
    private static boolean videoCooling = false;
    private static boolean bannerCooling = false;
    /**
     * Shared by the interstitial and video paths, so a video tap within two seconds of an accepted
     * interstitial tap is also ignored.
     */
    private static boolean clickLocked = false;
    private static boolean nativeCooling = false;
    /**
     * Record which provider and ad type the loading dialog was shown for; message 5 uses them to
     * send a timeout, and dismissLoadingDialog resets both to Null.
     */
    private static Channel pendingPlatform = null;
    private static AdConfig2.AdType pendingShowType = AdConfig2.AdType.Video;

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void initAd(Activity context) {
        if (!initialized) {
            initialized = true;
            DebugLogger.logMessage("initAd");
            currentActivity = context;
            loadingMessage = "Loading...";
            cancelButtonText = "close";
            UserStatus.getInstance(context);
            getHandler().postDelayed(initRunnable, 1);
        }
    }

    /**
     * Removes any queued message 4 so the automatic request from initRunnable does not repeat this
     * one. fetchNetData runs on a new thread while loadData runs on the caller's thread, with no
     * ordering between the two.
     */
    public static void requestAds() {
        getHandler().removeMessages(4);

        new Thread(new Runnable() {
            @Override
            public void run() {
                com.ads.sdk.image.AdManager.getInstance().fetchNetData(getCurrentActivity());
            }
        }).start();

        com.ads.sdk.image.AdManager.getInstance().loadData();
    }

    /**
     * A second call within about one second is dropped without notifying the listener; a
     * background thread clears the flag after sleeping 1000 ms. The type is forced to AD and the
     * show is posted to the main thread.
     */
    private static void showInterstitialAd(final AdState state) {
        if (!interstitialCooling) {
            interstitialCooling = true;
            (new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        interstitialCooling = false;
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                }
            }).start();
            state.adType = AdConfig2.AdType.AD;
            getHandler().postDelayed(new Runnable() {
                public void run() {
                    com.ads.sdk.image.AdManager.getInstance().showAd(state);
                }
            }, 1);
        }
    }

    /**
     * Same one-second drop window as interstitials but with its own flag, so an interstitial and a
     * video can be queued back to back.
     */
    private static void showVideoAd(final AdState state) {
        if (!videoCooling) {
            videoCooling = true;
            (new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        videoCooling = false;
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                }
            }).start();
            state.adType = AdConfig2.AdType.Video;
            getHandler().postDelayed(new Runnable() {
                public void run() {
                    com.ads.sdk.image.AdManager.getInstance().showVideo(state);
                }
            }, 1);
        }
    }

    /**
     * Checks run in this order: position settings, play limit, probability, provider availability,
     * then per-type rules. Most refusals report back through AdBridge.sendAdCallback(0, id), but
     * the paid-user and click-lock branches return with no callback at all.
     */
    public static void showAd(int id, AdStateListener listener) {
        // Clears the last clicked ad id before each request is evaluated.
        ImageOverlay.getInstance(getCurrentActivity()).clickedAdId = "";
        AdExtension extension = com.ads.sdk.image.AdManager.getInstance().getCover(id);
        DebugLogger.logMessage("show()");
        AdState state = new AdState();
        state.listener = listener;
        state.id = id;
        state.loaded = false;
        state.platform = Channel.Null;
        // With no settings for the id, a non-negative id fails at once, while a negative id goes
        // straight to showVideoAd with platform Null, skipping limits, click lock and the video
        // interval.
        if (extension == null) {
            if (id >= 0) {
                DebugLogger.logTrace(String.format("位置%d的广告不能显示(服务器控制)", id));
                if (listener != null) {
                    listener.onPlayFailed(AdConfig2.AdType.AD.value);
                }
                if (state.adType != AdConfig2.AdType.Native && state.adType != AdConfig2.AdType.Banner) {
                    AdBridge.sendAdCallback(0, id);
                }
            } else {
                showVideoAd(state);
            }
        } else if (extension.limit > 0 && com.ads.sdk.image.AdManager.getInstance().getPositionShowCount(id) >= extension.limit) {
            if (listener != null) {
                listener.onLimited(extension.adType.value);
            }
            if (state.adType != AdConfig2.AdType.Native && state.adType != AdConfig2.AdType.Banner) {
                AdBridge.sendAdCallback(0, id);
            }
        } else {
            // Interstitials whose siteId is negative start with loaded set to true.
            if (extension.adType == AdConfig2.AdType.AD && extension.siteId < 0) {
                state.loaded = true;
            }
            // nextInt(1000) yields 0 to 999, so probability 250 lets draws 0 to 249 pass, about 25
            // percent; 1000 or more always passes and 0 never does. On a failed draw both the
            // listener call and sendAdCallback happen only when a listener was given.
            if (extension.adType == AdConfig2.AdType.AD && (new Random()).nextInt(1000) >= extension.probability) {
                if (listener != null) {
                    DebugLogger.logDetail("概率控制不显示");
                    listener.onPlayFailed(extension.adType.value);
                    AdBridge.sendAdCallback(0, id);
                }
            } else {
                // If the configured channel has no loaded ad of this type, or its retries for the
                // type are exhausted, platform falls back to Null and the choice is left to the
                // image AdManager.
                state.platform = extension.platform;
                if (state.platform != Channel.Null) {
                    if (!com.ads.sdk.core.mediation.channel.AdManager.getProvider(state.platform).isLoaded(extension.adType)) {
                        DebugLogger.logDetail(state.platform + " 没有 " + extension.adType + " 广告");
                        state.platform = Channel.Null;
                    } else if (com.ads.sdk.core.mediation.channel.AdManager.getProvider(state.platform).isRetryExhausted(extension.adType)) {
                        DebugLogger.logDetail(state.platform + " 的 " + extension.adType + " 广告播放失败次数太多，切换为默认广告");
                        state.platform = Channel.Null;
                    }
                }
                if (extension.adType == AdConfig2.AdType.AD) {
                    // Paid users skip interstitials only while AdBridge.isAdLoaded is also true.
                    if (UserStatus.getInstance(getCurrentActivity()).paid && AdBridge.isAdLoaded) {
                        DebugLogger.logMessage("付费用户不展示插屏");
                    } else if (clickLocked) {
                        DebugLogger.logMessage("防止连播，延迟2s后点击有效");
                    } else {
                        // Locks further interstitial and video taps for 2000 ms, measured from
                        // this accepted tap even if the interstitial is later refused by a
                        // cool-down.
                        clickLocked = true;
                        (new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    clickLocked = false;
                                } catch (Exception e) {
                                    DebugLogger.logException(e);
                                }
                            }
                        }).start();
                        long timeElapsed = System.currentTimeMillis() - AdBridge.initTime;
                        long limitMs = AdBridge.evaluateDelayTime * 1000;
                        // Before evaluateDelayTime seconds have passed since AdBridge.initTime the
                        // short-circuit skips showEvaluateIfNeeded; afterwards it is called, and a
                        // true result takes this tap's place with no callback. With
                        // evaluateDelayTime 60, a tap at 30 s goes on to the checks below, while a
                        // tap at 90 s lets showEvaluateIfNeeded decide.
                        if (timeElapsed < limitMs || !LimitStateManager.getInstance().showEvaluateIfNeeded()) {
                            // Both gaps are measured from AdBridge.lastInterstitialTime:
                            // firstStartTime seconds until an interstitial has been shown,
                            // nextShowTime seconds after that. With nextShowTime 30 and the last
                            // one 20 s ago, 20000 <= 30000 refuses the request.
                            if (!AdBridge.interstitialShown) {
                                long elapsed = System.currentTimeMillis() - AdBridge.lastInterstitialTime;
                                long threshold = AdBridge.firstStartTime * 1000;
                                if (elapsed <= threshold) {
                                    DebugLogger.logMessage("新玩家游戏时间未超过" + AdBridge.firstStartTime + "秒，不弹广告");
                                    AdBridge.sendAdCallback(0, id);
                                    return;
                                }
                            } else {
                                long elapsed = System.currentTimeMillis() - AdBridge.lastInterstitialTime;
                                long threshold = AdBridge.nextShowTime * 1000;
                                if (elapsed <= threshold) {
                                    DebugLogger.logMessage("插屏广告冷却中,冷却时间" + AdBridge.nextShowTime);
                                    AdBridge.sendAdCallback(0, id);
                                    return;
                                }
                            }
                            // Also needs more than screenVideoDelayTime seconds since the last
                            // completed video; with 10 s and a video finished 4 s ago the
                            // interstitial is refused.
                            if (System.currentTimeMillis() - AdProvider.lastVideoCompleteTime > AdBridge.screenVideoDelayTime * 1000L) {
                                EventLogger.logGamePosition(id);
                                showInterstitialAd(state);
                            } else {
                                DebugLogger.logMessage("视频插屏广告冷却中,冷却时间" + AdBridge.screenVideoDelayTime);
                                AdBridge.sendAdCallback(0, id);
                            }
                        }
                    }
                } else if (extension.adType == AdConfig2.AdType.Video) {
                    if (clickLocked) {
                        DebugLogger.logMessage("防止连播，延迟2s后点击有效");
                    } else {
                        clickLocked = true;
                        (new Thread() {
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    clickLocked = false;
                                } catch (Exception e) {
                                    DebugLogger.logException(e);
                                }
                            }
                        }).start();
                        EventLogger.logClickVideoButton(String.valueOf(id));
                        // Removes the cache entry keyed by the id string before deciding whether
                        // the video can play.
                        ConfigCache.getInstance(getCurrentActivity()).remove(String.valueOf(id));
                        // Within videoIntervalTime seconds of AdBridge.lastVideoTime the user gets
                        // a toast and the game gets callback 0; with an interval of 30 and the
                        // last video 12 s ago, the request is refused.
                        if (System.currentTimeMillis() - AdBridge.lastVideoTime <= AdBridge.videoIntervalTime * 1000L) {
                            DebugLogger.logMessage("视频广告冷却中,冷却时间" + AdBridge.videoIntervalTime);
                            AdBridge.showToast("please try later!");
                            AdBridge.sendAdCallback(0, id);
                        } else {
                            EventLogger.logGamePosition(id);
                            // The position is counted only once the request has passed the video
                            // interval.
                            EventLogger.increaseVideoPositionTimes();
                            showVideoAd(state);
                        }
                    }
                } else if (extension.adType == AdConfig2.AdType.Native) {
                    // Native ads skip the paid-user check and the click lock; only showNativeAd's
                    // one-second window applies.
                    EventLogger.logGamePosition(id);
                    showNativeAd(id, listener);
                } else if (UserStatus.getInstance(getCurrentActivity()).paid && AdBridge.isAdLoaded) {
                    DebugLogger.logMessage("付费用户不展示banner");
                } else {
                    EventLogger.logGamePosition(id);
                    showBannerAd(id, listener);
                }
            }
        }
    }

    /**
     * Also a public entry point, so calling it directly skips position settings and limits; it
     * builds a fresh Banner state with platform Null and drops calls within about one second.
     */
    public static void showBannerAd(int id, final AdStateListener listener) {
        if (!bannerCooling) {
            bannerCooling = true;
            (new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        bannerCooling = false;
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                }
            }).start();
            final AdState state = new AdState();
            state.listener = listener;
            state.id = id;
            state.loaded = false;
            state.platform = Channel.Null;
            state.adType = AdConfig2.AdType.Banner;
            getHandler().postDelayed(new Runnable() {
                public void run() {
                    com.ads.sdk.image.AdManager.getInstance().showBanner(state);
                }
            }, 1);
        }
    }

    /**
     * Hides only the container held by AdProvider.bannerOwner; other ad types are not touched.
     */
    public static void closeAd() {
        if (AdProvider.bannerOwner != null) {
            AdProvider.bannerOwner.hideContainer();
        }
    }

    /**
     * Same pattern as showBannerAd with a separate one-second flag and type Native.
     */
    public static void showNativeAd(int id, final AdStateListener listener) {
        if (!nativeCooling) {
            nativeCooling = true;
            (new Thread() {
                public void run() {
                    try {
                        Thread.sleep(1000);
                        nativeCooling = false;
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                }
            }).start();
            final AdState state = new AdState();
            state.listener = listener;
            state.id = id;
            state.loaded = false;
            state.platform = Channel.Null;
            state.adType = AdConfig2.AdType.Native;
            getHandler().postDelayed(new Runnable() {
                public void run() {
                    com.ads.sdk.image.AdManager.getInstance().showNative(state);
                }
            }, 1);
        }
    }

    /**
     * Acts only when AdBridge.adLoading is "on"; a later call overwrites the pending target before
     * message 1 is handled.
     */
    public static void showLoadingDialog(Channel platform, AdConfig2.AdType type) {
        if ("on".equals(AdBridge.adLoading)) {
            pendingPlatform = platform;
            pendingShowType = type;
            getHandler().sendEmptyMessage(1);
        }
    }

    public static void dismissLoadingDialog(Channel platform, AdConfig2.AdType type) {
        // Dismisses when the platform matches the pending one or the type differs from the pending
        // type. Message 5 is removed first so a queued timeout cannot fire after this dismissal;
        // after the reset pendingShowType is Null, so any later call with a non-Null type also
        // passes.
        if ("on".equals(AdBridge.adLoading) && (pendingPlatform == platform || pendingShowType != type)) {
            getHandler().removeMessages(5);
            getHandler().sendEmptyMessage(2);
            pendingShowType = AdConfig2.AdType.Null;
            pendingPlatform = Channel.Null;
        }
    }

    /**
     * Goes through message 6 so it can be called from any thread and still show on the main
     * thread.
     */
    public static void showToast(String text) {
        Message message = new Message();
        message.what = 6;
        message.obj = text;
        getHandler().sendMessage(message);
    }

    // Messages: 1 show loading, 2 dismiss, 3 show loading with close button, 4 request ads, 5 timeout, 6 toast
    private static Handler getHandler() {
        if (uiHandler == null) {
            uiHandler = new Handler(Looper.getMainLooper()) {
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // Shows a non-cancelable dialog; if it is still up after 20 s, message
                            // 3 replaces it with one that has a close button.
                            ConfigStore.loadingShown = true;
                            loadingDialog = new ProgressDialog(currentActivity);
                            loadingDialog.setCancelable(false);
                            loadingDialog.setMessage(loadingMessage);
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.show();
                            getHandler().sendEmptyMessageDelayed(3, 20000L);
                            break;
                        case 2:
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                                loadingDialog = null;
                            }
                            ConfigStore.loadingShown = false;
                            // Cancels the pending upgrade to message 3 and any duplicate dismiss
                            // messages; a queued message 5 is left in place.
                            getHandler().removeMessages(3);
                            getHandler().removeMessages(2);
                            break;
                        case 3:
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            // The close button dismisses the dialog and sends message 5 at once;
                            // otherwise message 5 fires after 10 more seconds, about 30 s from the
                            // first show.
                            loadingDialog = new ProgressDialog(currentActivity);
                            loadingDialog.setMessage(loadingMessage);
                            loadingDialog.setCancelable(false);
                            loadingDialog.setCanceledOnTouchOutside(false);
                            loadingDialog.setButton(DialogInterface.BUTTON_POSITIVE, cancelButtonText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    loadingDialog.dismiss();
                                    getHandler().sendEmptyMessage(5);
                                    loadingDialog = null;
                                }
                            });
                            // Clears the shown flag on every dismissal path, including the close
                            // button.
                            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                public void onDismiss(DialogInterface dialog) {
                                    getHandler().removeMessages(2);
                                    ConfigStore.loadingShown = false;
                                }
                            });
                            loadingDialog.show();
                            getHandler().sendEmptyMessageDelayed(5, 10000L);
                            break;
                        case 4:
                            requestAds();
                            break;
                        case 5:
                            // Tells the pending provider to report a timeout for the pending type,
                            // then dismisses through message 2.
                            com.ads.sdk.core.mediation.channel.AdManager.getProvider(pendingPlatform).sendTimeoutNow(pendingShowType);
                            getHandler().sendEmptyMessage(2);
                            break;
                        case 6:
                            Toast.makeText(getCurrentActivity(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return uiHandler;
    }
}
