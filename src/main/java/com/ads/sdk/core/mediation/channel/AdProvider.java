/*
 * Base class for one ad channel that tracks load state for each ad type, runs timeouts and
 * container visibility changes through a main-looper Handler, and reports loads, shows, clicks and
 * failures to logging and analytics helpers. Subclasses supply canShow, getSource and isLoaded,
 * and call the protected callbacks (onLoaded, onLoadFailed, onNoFill, onDisplayed, onPlayComplete)
 * as their SDK reports events. Those callbacks settle the AdState through onInitResult, cancel
 * pending timeout messages and forward to the AdShowListener. The static fields are shared by
 * every channel: one full-screen ad container, the current banner and native owners, and the
 * showing flag. A show call stores its id first and starts a load only when canLoad allows it.
 */
package com.ads.sdk.core.mediation.channel;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.logs.DebugLogger;
import com.a.a.a.a.callback.AdShowListener;
import com.ads.sdk.image.AdManager;
import com.braridor.image.ImageOverlay;
import com.a.a.a.a.model.AdConfig2.AdType;
import com.sdk.core.common.ads.provider.admob.AdmobProvider;
import com.b.a.cache.ConfigCache;
import com.talmetec.fb.events.EventLogger;
import com.b.a.flurry.FlurryHelper;
import com.e.AdBridge;

import java.util.HashMap;

public abstract class AdProvider {

    /**
     * Set true by onDisplayed and false by onPlayComplete, and shared by every provider instance.
     */
    public static boolean isShowing = false;
    /**
     * Wall-clock milliseconds, set by onPlayComplete when a video finishes.
     */
    public static long lastVideoCompleteTime = 0L;
    /**
     * Created on first use by getAdContainer; handler messages 2 and 3 change its visibility and
     * do nothing while it is still null.
     */
    private static FrameLayout adContainer = null;
    /**
     * Provider whose banner currently holds the container; showBanner closes the previous owner
     * before taking over, and closeBanner resets this to null.
     */
    public static AdProvider bannerOwner = null;
    public static AdProvider nativeOwner = null;
    /**
     * Holds the source of the most recent showVideo call.
     */
    private static Channel lastPlatform = Channel.Null;

    /**
     * Show ids saved by the show methods; getShowId returns them for listener calls and analytics,
     * and onLoaded reuses them when it replays a pending show.
     */
    protected int adId;
    protected int bannerId;
    protected int videoId;
    protected int nativeId;

    //外部回调接口
    protected AdShowListener listener;

    //初始化标志 防止重复初始化
    private HashMap<AdType, AdState> states = new HashMap<>();
    /**
     * Created lazily by getHandler on the main looper, so timeouts and view changes run on the UI
     * thread.
     */
    private Handler handler = null;
    /**
     * Set when a banner load succeeds; message 4, posted by closeBanner, clears it.
     */
    private boolean bannerReady = false;

    /**
     * The first call needs a current activity: it builds a transparent FrameLayout that fills the
     * parent and adds it over the activity content. Every call also makes the container visible
     * again.
     */
    public static FrameLayout getAdContainer() {
        if (adContainer == null) {
            Activity activity = com.ads.sdk.AdManager.getCurrentActivity();
            adContainer = new FrameLayout(activity.getApplicationContext());
            adContainer.setBackgroundColor(Color.TRANSPARENT);
            activity.addContentView(adContainer, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
         }
        adContainer.setVisibility(View.VISIBLE);
        return adContainer;
    }

    public void setListener(AdShowListener listener) {
        this.listener = listener;
    }

    /**
     * True only while no load is in flight and no init result has been recorded. After
     * onInitResult sets initDone, this stays false until something clears that flag.
     */
    public boolean canLoad(AdType type) {
        AdState state = getState(type);
        return !state.requested && !state.initDone;
    }

    public abstract boolean canShow(AdType type);

    public abstract Channel getSource();

    public abstract boolean isLoaded(AdType type);

    //初始化
    public void initVideo() {
        EventLogger.logVideoMemory();
        // The request is marked before the timeout is scheduled, so canLoad rejects a duplicate
        // load while this one is pending.
        getState(AdType.Video).requested = true;

        Message message = new Message();
        // video init timeout
        message.what = 1;
        // The handler decodes arg1 with AdType.Parse, so the +1 offset has to match what Parse
        // expects.
        message.arg1 = AdType.Video.value + 1;

        // If onInitResult has not removed message 1 within 30000 ms, the handler marks Video as
        // timed out and settles it as a failure.
        getHandler().sendMessageDelayed(message, 30000L);
        DebugLogger.logDetail(getSource().GetName() + " InitVideo");
    }

    public void initAd() {
        DebugLogger.logDetail(getSource().GetName() + " InitAd");
        EventLogger.logFullMemory();
        getState(AdType.AD).requested = true;
        // Unlike the other init methods, this one schedules no delayed message and passes AD
        // straight to the channel AdManager.initType.
        com.ads.sdk.core.mediation.channel.AdManager.initType(AdType.AD);
    }

    public void initBanner() {
        DebugLogger.logDetail(getSource().GetName() + " InitBanner");
        getState(AdType.Banner).requested = true;

        Message message = new Message();
        // banner init timeout
        message.what = 9;
        message.arg1 = AdType.Banner.value + 1;
        // Message 9 fires the banner init timeout after 30 s unless onInitResult removes it first.
        getHandler().sendMessageDelayed(message, 30000L);
    }

    public void initNative() {
        DebugLogger.logDetail(getSource().GetName() + " InitNative");
        getState(AdType.Native).requested = true;
        Message message = new Message();
        // native load timeout
        message.what = 13;
        message.arg1 = AdType.Native.value + 1;
        // Code 13 is also the native show timeout, so onInitResult, onDisplayed and onLoaded each
        // remove it.
        getHandler().sendMessageDelayed(message, 30000L);
    }

    //显示
    public void showAd(int adId) {
        this.adId = adId;
        DebugLogger.logDetail(getSource().GetName() + " ShowAd-" + adId);
        // For the channel named "sprinkle", this method only records the id and logs it.
        if (!"sprinkle".equals(getSource().GetName())) {
            if (canLoad(AdType.AD)) {
                initAd();
            }
        }
    }

    public void showVideo(int videoId) {
        lastPlatform = getSource();
        this.videoId = videoId;
        DebugLogger.logDetail(getSource().GetName() + " ShowVideo-" + videoId);
        // videoId is stored before this check, so later callbacks and a pending replay use the new
        // id even when no load starts.
        if (!canLoad(AdType.Video)) {
            return;
        }
        initVideo();

    }

    public void showNative(int adId) {
        nativeId = adId;
        DebugLogger.logDetail(getSource().GetName() + " ShowNative-" + adId);
        // Analytics are logged only when ownership moves to this provider; a repeat call by the
        // current owner only updates nativeId.
        if (nativeOwner == null || nativeOwner != this) {
            nativeOwner = this;
            // An adShowLevel of -1 turns off Flurry show logging.
            if (AdBridge.adShowLevel != -1) {
                FlurryHelper.logShowAd(getSource().GetName(), "native", adId, AdBridge.adShowLevel);
            }
        }
    }

    /**
     * If this provider already owns the banner, the container is only shown again. Otherwise the
     * previous owner's banner is closed before this provider takes ownership and logs the show.
     */
    public void showBanner(int adId) {
        bannerId = adId;
        DebugLogger.logDetail(getSource().GetName() + " ShowBanner-" + adId);
        if (bannerOwner != null) {
            if (bannerOwner == this) {
                showContainer();
                return;
            }
            // closeBanner sets bannerOwner to null, and the next line then claims ownership for
            // this provider.
            bannerOwner.closeBanner();
        }
        bannerOwner = this;
        showContainer();
        if (AdBridge.adShowLevel != -1) {
            FlurryHelper.logShowAd(getSource().GetName(), "banner", adId, AdBridge.adShowLevel);
        }
    }

    /**
     * Posts message 11, which releases the AdmobProvider native ad on the main thread, whichever
     * provider makes the call.
     */
    public void closeNative() {
        getHandler().sendEmptyMessage(11);
    }

    public void hideContainer() {
        getHandler().sendEmptyMessage(2);
    }

    /**
     * bannerOwner is cleared at once; the ready flag is cleared later, when message 4 runs on the
     * main thread.
     */
    public void closeBanner() {
        getHandler().sendEmptyMessage(4);
        bannerOwner = null;
    }

    public void clearBannerReady() {
        bannerReady = false;
    }

    public void showContainer() {
        getHandler().sendEmptyMessage(3);
    }

    /**
     * Creates the state for a type on first access, so it never returns null.
     */
    public AdState getState(AdType type) {
        AdState state;
        if (states.containsKey(type)) {
            state = states.get(type);
        } else {
            state = new AdState();
            states.put(type, state);
        }
        return state;
    }

    /**
     * failCount is raised before onInitResult runs, so isRetryExhausted already counts this
     * failure when the channel manager is notified. The listener receives the show id that is
     * current for the type.
     */
    protected void onLoadFailed(AdType type, String reason) {
        getState(type).failCount++;
        if (listener != null) {
            listener.onShowFailed(getSource(), type, reason, getShowId(type));
        }
        clearPendingShow(type);
        onInitResult(type, false);
    }

    /**
     * Only the first result is recorded; later results are ignored until initDone is cleared. This
     * method clears requested, stores the outcome, cancels that type's init timeout and then
     * notifies the channel manager.
     */
    protected void onInitResult(AdType type, boolean result) {
        AdState state = getState(type);
        DebugLogger.logDetail(getSource().GetName() + " > " + type.name() + " 初始化 " + (result ? "成功" : "失败"));
        if (!state.initDone) {
            state.initDone = true;
            state.requested = false;
            state.initSuccess = result;

            // Removing the delayed init message stops a late timeout from setting timedOut and
            // reporting an event after a real result.
            switch (type) {
                case Video:
                    getHandler().removeMessages(1);
                    break;
                case AD:
                    getHandler().removeMessages(8);
                    break;
                case Banner:
                    getHandler().removeMessages(9);
                    break;
                case Native:
                    getHandler().removeMessages(13);
                    break;
            }
            com.ads.sdk.core.mediation.channel.AdManager.initType(type);
        }
    }

    //Flurry error
    protected void reportFailure(final AdType type, final String adName, final int errorCode, String msg) {
        // An errorCode of -1234 skips all reporting.
        if (errorCode != -1234) {
            AdState state = getState(type);
            String adType = "";
            // Unlike reportError, this maps only Banner, Video and AD; any other type is sent with
            // an empty label.
            if (type == AdType.Banner) {
                adType = "banner";
            }
            if (type == AdType.Video) {
                adType = "video";
                // The failCount passed here is the value at the time of the call, so whether it
                // counts this failure depends on whether onLoadFailed or onNoFill ran first.
                EventLogger.logInitVideoFailed(adName, String.valueOf(errorCode), state.failCount);
            }
            if (type == AdType.AD) {
                adType = "full";
                EventLogger.logInitFullAdFailed(adName, String.valueOf(errorCode), state.failCount);
            }

            //统计失败广告
            FlurryHelper.logFailedAd(adName, adType);
            DebugLogger.logMessage("Flurry广告加载失败事件");
            DebugLogger.logMessage("ad_type:" + adType + "    adName:" + adName + "   errorCode:" + errorCode);
            FlurryHelper.logErrorAd(adType, adName);
        }
    }

    /**
     * Same reporting as reportFailure, but it also labels Native and logs a native init failure.
     */
    protected void reportError(final AdType type, final String adName, final int errorCode) {
        if (errorCode != -1234) {
            AdState state = getState(type);
            String adType = "";
            if (type == AdType.Banner) {
                adType = "banner";
            }
            if (type == AdType.Video) {
                adType = "video";
                EventLogger.logInitVideoFailed(adName, String.valueOf(errorCode), state.failCount);
            }
            if (type == AdType.AD) {
                adType = "full";
                EventLogger.logInitFullAdFailed(adName, String.valueOf(errorCode), state.failCount);
            }
            if (type == AdType.Native) {
                adType = "native";
                EventLogger.logInitNativeAdFailed(adName, String.valueOf(errorCode), state.failCount);
            }

            //统计失败广告
            FlurryHelper.logFailedAd(adName, adType);
            DebugLogger.logMessage("Flurry广告加载失败事件");
            DebugLogger.logMessage("ad_type:" + adType + "    adName:" + adName + "   errorCode:" + errorCode);
            FlurryHelper.logErrorAd(adType, adName);
        }

    }

    /**
     * Ignores both parameters and dismisses AdBridge.iconDialog whenever one is set.
     */
    protected void dismissDialog(AdType type, final String source) {
        if (AdBridge.iconDialog != null) {
            DebugLogger.logMessage("推送界面关闭");
            AdBridge.iconDialog.dismiss();
        }
    }

    /**
     * For AD, the fallbackToAd flag of the image AdManager decides which AdBridge timestamp is
     * recorded. The listener then gets onShowAt with the show id, and the pending show is dropped.
     */
    protected void notifyShown(AdType type) {
        if (type == AdType.AD) {
            if (AdManager.getInstance().fallbackToAd) {
                DebugLogger.logMessage("激励插屏播放成功，设置广告时间");
                AdBridge.lastFallbackAdTime = System.currentTimeMillis();
            } else {
                DebugLogger.logMessage("AD播放成功，设置广告时间");
                AdBridge.lastInterstitialTime = System.currentTimeMillis();
            }
        } else if (type == AdType.Video) {
            DebugLogger.logMessage("视频播放成功，设置广告时间");
            AdBridge.lastVideoTime = System.currentTimeMillis();
        }

        if (listener != null) {
            listener.onShowAt(getSource(), type, getShowId(type));
        }
        clearPendingShow(type);
    }

    /**
     * Records the same timestamps as notifyShown, but reports onCloseAt to the listener.
     */
    protected void notifySkipped(AdType type) {
        if (type == AdType.AD) {
            if (AdManager.getInstance().fallbackToAd) {
                DebugLogger.logMessage("激励插屏播放成功，设置广告时间");
                AdBridge.lastFallbackAdTime = System.currentTimeMillis();
            } else {
                DebugLogger.logMessage("AD播放成功，设置广告时间");
                AdBridge.lastInterstitialTime = System.currentTimeMillis();
            }
        } else if (type == AdType.Video) {
            DebugLogger.logMessage("视频播放成功，设置广告时间");
            AdBridge.lastVideoTime = System.currentTimeMillis();
        }
        if (listener != null) {
            listener.onCloseAt(getSource(), type, getShowId(type));
        }

        clearPendingShow(type);
    }

    /**
     * For Video and AD, the show id is cached under adName, through putValue and putConfig
     * respectively; AD also sets interstitialShown. Native only logs the event.
     */
    protected void reportShow(AdType type, final String adName) {
        if (type == AdType.Banner) {
            EventLogger.showBanner(adName, getShowId(type));

            if (AdBridge.adShowLevel != -1) {
                FlurryHelper.logShowAd(getSource().GetName(), "banner", getShowId(type), AdBridge.adShowLevel);
            }
        }

        if (type == AdType.Video) {
            EventLogger.showVideoAd(adName, getShowId(type));
            ConfigCache.getInstance(com.ads.sdk.AdManager.getCurrentActivity()).putValue(adName, String.valueOf(getShowId(type)));
            if (AdBridge.adShowLevel != -1) {
                FlurryHelper.logShowAd(getSource().GetName(), "video", getShowId(type), AdBridge.adShowLevel);
            }
        }

        if (type == AdType.AD) {
            EventLogger.showFullAd(adName, getShowId(type));
            ConfigCache.getInstance(com.ads.sdk.AdManager.getCurrentActivity()).putConfig(adName, String.valueOf(getShowId(type)));
            AdBridge.interstitialShown = true;

            if (AdBridge.adShowLevel != -1) {
                FlurryHelper.logShowAd(getSource().GetName(), "full", getShowId(type), AdBridge.adShowLevel);
            }
        }

        if (type == AdType.Native) {
            EventLogger.showNativeAd(adName, getShowId(type));
        }

    }

    /**
     * For Video and AD, the show id is stored as the key and adName as the value, the reverse of
     * the mapping reportShow writes. The Flurry click is logged for any type while adShowLevel is
     * not -1, with an empty label for types not matched here.
     */
    protected void reportClick(AdType type, String adName) {
        String adType = "";

        if (type == AdType.Banner) {
            adType = "banner";
        }
        if (type == AdType.Video) {
            adType = "video";
            EventLogger.logClickVideoAd(String.valueOf(getShowId(type)), "video", adName);
            ConfigCache.getInstance(com.ads.sdk.AdManager.getCurrentActivity()).putString(String.valueOf(getShowId(type)), adName);
        }
        if (type == AdType.AD) {
            adType = "full";
            EventLogger.logClickFullAd(String.valueOf(getShowId(type)), "full", adName);
            ConfigCache.getInstance(com.ads.sdk.AdManager.getCurrentActivity()).putSession(String.valueOf(getShowId(type)), adName);

        }
        if (type == AdType.Native) {
            adType = "native";
            EventLogger.logClickNativeAd(String.valueOf(getShowId(type)), adName);
        }

        //flurry点击事件统计
        if (AdBridge.adShowLevel != -1) {
            DebugLogger.logMessage("Flurry点击事件");
            FlurryHelper.logClickAd(adName, adType, getShowId(type), AdBridge.adShowLevel);
        }
    }

    /**
     * Cancels the show timeout for the type (6 for Video, 5 for AD, 13 for Native) so that it
     * cannot report a load failure after the ad has appeared.
     */
    protected void onDisplayed(AdType type) {
        isShowing = true;

        if (listener != null) {
            listener.onShow(getSource(), type);
        }

        switch (type) {
            case Video:
                getHandler().removeMessages(6);
                break;
            case AD:
                getHandler().removeMessages(5);
                break;
            case Native:
                getHandler().removeMessages(13);
                break;
        }

        clearPendingShow(type);
    }

    /**
     * Steps run in this order: notify the channel manager, mark the banner ready, dismiss the
     * loading dialog, log success with the old failCount, reset it to zero, record a successful
     * init, replay any pending show, then clear the pending flag.
     */
    protected void onLoaded(AdType type, String adName) {
        com.ads.sdk.core.mediation.channel.AdManager.initAllTypes();

        if (type == AdType.Banner) {
            bannerReady = true;
        }

        com.ads.sdk.AdManager.dismissLoadingDialog(getSource(), type);

        AdState state = getState(type);
        if (type == AdType.Banner) {
        }

        if (type == AdType.Video) {
            EventLogger.logInitVideoSuccess(adName, state.failCount);
        }

        if (type == AdType.AD) {
            EventLogger.logInitFullAdSuccess(adName, state.failCount);
            AdBridge.reportLoadingClosed("ad_ready_close_time_log");
        }

        if (type == AdType.Native) {
        }

        state.failCount = 0;
        onInitResult(type, true);

        // A replay runs after onInitResult has set initDone, so canLoad is false inside showVideo
        // and showAd. For example, a pending Video only records videoId again and starts no second
        // load.
        boolean pending = isPendingShow(type);
        switch (type) {
            case Video:
                getHandler().removeMessages(6);
                if (pending) {
                    showVideo(videoId);
                }
                break;
            case AD:
                getHandler().removeMessages(5);
                if (pending) {
                    showAd(adId);
                }
                break;
            case Banner:
                break;
            case Native:
                getHandler().removeMessages(13);
                if (pending) {
                    showNative(nativeId);
                }
                break;
        }
        // Cleared after the replay so that a show call made during the replay cannot leave the
        // flag set.
        clearPendingShow(type);

    }

    /**
     * Same as onLoadFailed, except that the listener is not told.
     */
    protected void onNoFill(AdType type) {
        getState(type).failCount++;
        clearPendingShow(type);
        onInitResult(type, false);
    }

    protected boolean isPendingShow(AdType type) {
        return getState(type).pendingShow;
    }

    public void clearPendingShow(AdType type) {
        getState(type).pendingShow = false;
    }

    /**
     * Failures count up until onLoaded resets them. With failCount at 2 this returns false; the
     * third failure makes it 3, and it returns true.
     */
    public boolean isRetryExhausted(AdType type) {
        return getState(type).failCount >= 3;
    }

    /**
     * Clears isShowing, tells the listener, and sends AdBridge callback 2 with the video or ad id.
     * When ImageOverlay.clicked is set, displayType is raised after a video, or after an AD shown
     * in fallback mode.
     */
    protected void onPlayComplete(AdType type) {
        isShowing = false;

        if (listener != null) {
            listener.onClose(getSource(), type);
        }

        if (type == AdType.Video) {
            lastVideoCompleteTime = System.currentTimeMillis();
            DebugLogger.logMessage("播放完成时间" + lastVideoCompleteTime);
            AdBridge.sendAdCallback(2, videoId);
        } else if (type == AdType.AD) {
            AdBridge.sendAdCallback(2, adId);
        }

        if (ImageOverlay.clicked) {
            if (type == AdType.AD) {
                if (AdManager.getInstance().fallbackToAd) {
                    ++ImageOverlay.displayType;
                }
            } else if (type == AdType.Video) {
                ++ImageOverlay.displayType;
            }
        }
    }

    /**
     * Maps positions 1 to 9 onto a 3x3 grid read left to right, top to bottom: for example, 1 is
     * top-left, 5 is center and 9 is bottom-right. Any other value, such as 0 or 10, falls back to
     * bottom-center, the same as 8.
     */
    protected int gravityFor(int position) {
        int v;

        switch (position) {
            case 1:
                v = Gravity.LEFT | Gravity.TOP;
                break;

            case 2:
                v = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                break;

            case 3:
                v = Gravity.RIGHT | Gravity.TOP;
                break;

            case 4:
                v = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                break;

            case 5:
                v = Gravity.CENTER;
                break;

            case 6:
                v = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                break;

            case 7:
                v = Gravity.LEFT | Gravity.BOTTOM;
                break;

            case 9:
                v = Gravity.RIGHT | Gravity.BOTTOM;
                break;

            case 8:
            default:
                v = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                break;
        }

        return v;
    }

    /**
     * Posts the show timeout at once for Video (6) or AD (5), which runs onLoadFailed on the main
     * thread; other types are ignored.
     */
    public void sendTimeoutNow(AdType type) {
        switch (type) {
            case Video:
                getHandler().sendEmptyMessage(6);
                break;
            case AD:
                getHandler().sendEmptyMessage(5);
                break;
        }
    }

    /**
     * Returns 0 for any type that has no branch here.
     */
    private int getShowId(AdType type) {
        int showId = 0;
        if (type == AdType.Banner) {
            showId = bannerId;
        }
        if (type == AdType.Video) {
            showId = videoId;
        }
        if (type == AdType.AD) {
            showId = adId;
        }
        if (type == AdType.Native) {
            showId = nativeId;
        }

        return showId;
    }

    /**
     * The handler handles these codes: 1, 8 and 9 are init timeouts; 5, 6 and 13 are load
     * timeouts; 3 and 2 show and hide the container; 4 clears banner readiness; 11 releases the
     * native ad.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1: {
                            // video init timeout
                            AdType type = AdType.Parse(msg.arg1);
                            // onInitResult removes message 1, so when it runs, init has not
                            // settled yet; timedOut is set before the failure is recorded.
                            getState(type).timedOut = true;
                            DebugLogger.logDetail("[Video]" + getSource().GetName() + " > " + type.name() + " 初始化超时");
                            onInitResult(type, false);
                            // Uses the videoId stored by the last showVideo call.
                            AdManager.getInstance().reportEvent(getSource(), videoId, type.name() + " Init Timeout(30s)");
                            break;
                        }

                        case 6:
                            // video show timeout
                            onLoadFailed(AdType.Video, "load-time-out");
                            clearPendingShow(AdType.Video);
                            break;

                        case 8: {
                            // interstitial init timeout
                            AdType type = AdType.Parse(msg.arg1);
                            getState(type).timedOut = true;
                            DebugLogger.logDetail("[Ad]" + getSource().GetName() + " > " + type.name() + " 初始化超时");
                            onInitResult(type, false);
                            AdManager.getInstance().reportEvent(getSource(), adId, type.name() + " Init Timeout(30s)");
                            break;
                        }

                        case 5:
                            // interstitial show timeout
                            onLoadFailed(AdType.AD, "load-time-out");
                            clearPendingShow(AdType.AD);
                            break;

                        case 9: {
                            // banner init timeout
                            AdType type = AdType.Parse(msg.arg1);
                            getState(type).timedOut = true;
                            DebugLogger.logDetail("[Banner]" + getSource().GetName() + " > " + type.name() + " 初始化超时");
                            onInitResult(type, false);
                            AdManager.getInstance().reportEvent(getSource(), bannerId, type.name() + " Init Timeout(30s)");
                            break;
                        }
                        case 3:
                            // The container exists only after getAdContainer has run, so both
                            // visibility cases check it for null.
                            if (adContainer != null) {
                                adContainer.setVisibility(View.VISIBLE);
                            }
                            break;
                        case 2:
                            if (adContainer != null) {
                                adContainer.setVisibility(View.GONE);
                            }
                            break;

                        case 4:
                            clearBannerReady();
                            break;

                        case 13:
                            // native load timeout
                            onLoadFailed(AdType.Native, "加载超时");
                            clearPendingShow(AdType.Native);
                            break;

                        case 11:
                            AdmobProvider.getInstance().releaseNative();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return handler;
    }

    /**
     * Per-type load state, owned by one provider through getState. failCount counts failures since
     * the last success, and pendingShow is read by isPendingShow and reset by clearPendingShow.
     */
    public class AdState {
        public boolean pendingShow = false;
        public int failCount = 0;
        public boolean initSuccess = false;
        public boolean timedOut = false;
        public boolean initDone = false;
        public boolean requested = false;
    }
}
