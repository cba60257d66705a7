/*
 * Adapts the Audience Network SDK to the mediation AdProvider contract for three ad types:
 * interstitial (AdType.AD), rewarded video (AdType.Video) and banner (AdType.Banner). The init
 * methods read a placement id from ConfigStore, create the SDK ad object and start loading. SDK
 * listeners then report load, fill, display, click and close events back to the base class.
 * Reloads, retries and banner creation are posted to one main-looper Handler, whose message code
 * picks the action. The show methods use 2-second cooldown flags, and canShow allows display only
 * with a configured id, retries left and a loaded ad.
 */
package com.ads.sdk.core.mediation.provider.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.FrameLayout;

import com.ads.logs.DebugLogger;
import com.ads.sdk.AdManager;
import com.a.a.a.a.model.AdConfig2.AdType;
import com.ads.sdk.core.mediation.channel.AdProvider;
import com.ads.sdk.core.mediation.channel.Channel;
import com.channel.util.ConfigStore;
import com.channel.util.PackageHelper;
import com.e.AdBridge;
import com.talmetec.fb.events.EventLogger;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

/**
 * One shared instance holds every SDK ad object, placement id and per-type flag; callers reach it
 * only through getInstance because the constructor is private.
 */
public class FacebookAdProvider extends AdProvider {
    /**
     * Set on the first getInstance call and reused after that.
     */
    private static FacebookAdProvider instance = null;

    /**
     * True when at least one of the three listed packages is installed. initAd and initVideo stop
     * unless it is true, and isLoaded returns it for AD and Video.
     */
    public boolean facebookInstalled = false;
    /**
     * Worked out in the constructor from the installer package, AdBridge.checkInstall and debug
     * mode; stays false if the installer lookup throws.
     */
    public boolean installedFromGooglePlay = false;

    //Facebook 插屏
    String interstitialPlacementId = "";
    /**
     * Stays null until initAd finds a non-empty "fbPlacementId"; every later use checks for null
     * first.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set for about 2 seconds after each accepted showAd call; calls in that window return at once
     * without showing.
     */
    private boolean interstitialCooldown = false;

    //Facebook 视频
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Same 2-second window as the interstitial flag, but a showVideo call inside it also dismisses
     * the loading dialog.
     */
    private boolean rewardedVideoCooldown = false;

    //Facebook 横幅
    private boolean bannerCooldown = false;
    /**
     * Built lazily by createBannerView; clearBannerReady removes it from the container, destroys
     * it and resets it to null.
     */
    private AdView bannerView;

    /**
     * Empty until initVideo reads "fbVideoId". Once it is non-empty, further initVideo calls do
     * nothing, and canShow(Video) needs it non-empty.
     */
    private String rewardedVideoPlacementId = "";


    /**
     * Every step reads AdManager.getCurrentActivity(), so an activity should be current before the
     * first getInstance call. SDK initialisation alone is skipped when that activity is null.
     */
    private FacebookAdProvider() {
        if (AdManager.getCurrentActivity() != null)
            AudienceNetworkAds.initialize(AdManager.getCurrentActivity().getApplication());

        //查询手机上是否安装了 facebook app
        if (PackageHelper.isPackageInstalled(AdManager.getCurrentActivity(), "com.facebook.katana")
                || PackageHelper.isPackageInstalled(AdManager.getCurrentActivity(), "com.instagram.android")
                || PackageHelper.isPackageInstalled(AdManager.getCurrentActivity(), "com.facebook.orca"))
            facebookInstalled = true;
        // Logged once per construction, which the singleton makes once per process.
        EventLogger.logInstallFacebook(facebookInstalled);


        // When checkInstall is 1, the installer decides: only "com.android.vending" counts, and
        // any other value, including null, gives false. Any other checkInstall value sets the flag
        // true without a lookup.
        if (AdBridge.checkInstall == 1) {
            //Facebook 广告控制在谷歌上架的版本
            try {
                final String installer = AdManager.getCurrentActivity().getPackageManager().getInstallerPackageName(AdManager.getCurrentActivity().getPackageName());

                if (installer != null && installer.equals("com.android.vending")) {
                    DebugLogger.logDetail("google play");
                    installedFromGooglePlay = true;
                } else {
                    DebugLogger.logDetail("not google play");
                    installedFromGooglePlay = false;
                }
            } catch (Exception e) {
                // A failed lookup leaves installedFromGooglePlay at its default of false.
                e.printStackTrace();
            }
        } else {
            installedFromGooglePlay = true;
        }

        // Debug mode overrides both paths above and forces the flag true.
        if (DebugLogger.debugEnabled)
            installedFromGooglePlay = true;
    }

    /**
     * Creates the instance lazily on the first call and returns that same object on every later
     * call.
     */
    public static FacebookAdProvider getInstance() {
        if (instance == null) {
            instance = new FacebookAdProvider();
        }
        return instance;
    }

    @Override
    public void initVideo() {
        // The base class setup runs first. The branches then report init failure through
        // onInitResult(Video, false). If the placement id is already set, nothing further happens.
        // A successful load is reported later by rewardedVideoListener.onAdLoaded.
        super.initVideo();

        try {
            if (!facebookInstalled) {
                DebugLogger.logDetail("[InitVideo]Facebook 没有安装客户端或不是从谷歌下载的");
                onInitResult(AdType.Video, false);
            } else if (!com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.facebook, AdType.Video)) {
                DebugLogger.logDetail("FacebookVideo根据配置，无需初始化");
                onInitResult(AdType.Video, false);
            } else if ("".equals(rewardedVideoPlacementId)) {
                rewardedVideoPlacementId = ConfigStore.getString("fbVideoId", "");
                DebugLogger.logDetail("Facebook 开始初始化:" + rewardedVideoPlacementId);

                if ("".equals(rewardedVideoPlacementId)) {
                    DebugLogger.logDetail("[InitVideo]Facebook 插屏没有配置cha.chg");
                    onInitResult(AdType.Video, false);
                } else {
                    // The listener is attached before loadAd, so load results from this first
                    // request already reach rewardedVideoListener.
                    this.rewardedVideoAd = new RewardedVideoAd(AdManager.getCurrentActivity(), rewardedVideoPlacementId);
                    // Set the ad listeners
                    this.rewardedVideoAd.setAdListener(rewardedVideoListener);
                    // Initiate loading ads, the ad will be cached for use
                    this.rewardedVideoAd.loadAd();
                }
            }
        } catch (Exception e) {
            // Exceptions are logged. Errors are caught and dropped without logging, so a failing
            // SDK call ends the method quietly.
            DebugLogger.logException(e);
        } catch (Error e) {

        }
    }

    /***************************************
     *  Facebook 插屏广告
     ***************************************/

    /**
     * 将插屏广告监听，初始化插屏实例
     */
    @Override
    public void initAd() {
        // Follows the same steps as initVideo with the key "fbPlacementId". The one difference is
        // the branch where config turns the type off: it does not report init failure but
        // schedules a delayed load report.
        super.initAd();

        try {
            if (!facebookInstalled) {
                DebugLogger.logDetail("[InitAd]Facebook 没有安装客户端或不是从谷歌下载的");
                onInitResult(AdType.AD, false);
            } else if (!com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.facebook, AdType.AD)) {
                DebugLogger.logDetail("FacebookAd根据配置，无需初始化");

                (AdManager.getCurrentActivity()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        (new Thread() {
                            @Override
                            public void run() {
                                try {
                                    // Runs on a worker thread started from the UI thread, so the
                                    // 20000 ms wait blocks neither thread. onLoaded(AD,
                                    // "facebook") is then reported without any interstitial being
                                    // created.
                                    sleep(20000);
                                    onLoaded(AdType.AD, "facebook");
                                } catch (Exception e) {
                                    DebugLogger.logException(e);
                                }
                            }
                        }).start();
                    }
                });
            } else if ("".equals(interstitialPlacementId)) {
                interstitialPlacementId = ConfigStore.getString("fbPlacementId", "");
                DebugLogger.logDetail("Facebook 开始初始化:" + interstitialPlacementId);

                if ("".equals(interstitialPlacementId)) {
                    DebugLogger.logDetail("[InitAd]Facebook 插屏没有配置cha.chg");
                    // With no id, the placement field stays empty, so a later initAd call reads
                    // the config again.
                    onInitResult(AdType.AD, false);
                } else {
                    //实例化一个插屏广告
                    interstitialAd = new InterstitialAd(AdManager.getCurrentActivity(), interstitialPlacementId);
                    // Set the adListener
                    interstitialAd.setAdListener(interstitialListener);
                    // Load the ad
                    interstitialAd.loadAd();
                }
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        } catch (Error e) {

        }
    }

    /**
     * False from onInterstitialDisplayed until onInterstitialDismissed. Both showAd and
     * canShow(AD) need it true, so a second show is not started while one is on screen.
     */
    private boolean interstitialNotShowing = true;
    // Facebook 插屏监听
    InterstitialAdListener interstitialListener = new InterstitialAdListener() {
        @Override
        public void onError(Ad ad, AdError error) {

            try {
                DebugLogger.logDetail("onError:" + ad.getPlacementId() + " , " + error.getErrorCode() + " , " + error.getErrorMessage());

                // NO_FILL goes to onNoFill; any other code goes to onLoadFailed with the code as
                // text. Every error is passed to reportError after that.
                if (AdError.NO_FILL.getErrorCode() == error.getErrorCode()) {
                    onNoFill(AdType.AD);
                } else {
                    onLoadFailed(AdType.AD, "" + error.getErrorCode());
                }

                reportError(AdType.AD, "facebook", error.getErrorCode());

                // For the six listed codes, message 1 is scheduled 60 s later while failCount is
                // below 3, and all types are reinitialised when failCount is exactly 2. For
                // example, 0 or 1 only retries, 2 retries and reinitialises, and 3 does neither.
                // Any other code reinitialises all types at once with no retry.
                if (error.getErrorCode() == 2002
                        || error.getErrorCode() == 1002
                        || error.getErrorCode() == 1000
                        || error.getErrorCode() == 1001
                        || error.getErrorCode() == 2000
                        || error.getErrorCode() == 2001
                        ) {
                    AdState state = getState(AdType.AD);
                    if (state.failCount < 3)
                        getReloadHandler().sendEmptyMessageDelayed(1, 60000);

                    if (state.failCount == 2)
                        com.ads.sdk.core.mediation.channel.AdManager.initAllTypes();
                } else {
                    com.ads.sdk.core.mediation.channel.AdManager.initAllTypes();
                }
            } catch (Exception e) {
                DebugLogger.logException(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            DebugLogger.logDetail("onAdLoaded:" + ad.getPlacementId());
            onLoaded(AdType.AD, "facebook");
        }

        @Override
        public void onAdClicked(Ad ad) {
            DebugLogger.logDetail("onAdClicked:" + ad.getPlacementId());
            reportClick(AdType.AD, "facebook");
        }

        @Override
        public void onLoggingImpression(Ad ad) {
            DebugLogger.logDetail("onLoggingImpression:" + ad.getPlacementId());
        }

        @Override
        public void onInterstitialDisplayed(Ad ad) {
            // Cleared before the base class is told, so canShow(AD) already returns false while
            // the display is being reported.
            interstitialNotShowing = false;

            DebugLogger.logDetail("onInterstitialDisplayed:" + ad.getPlacementId());
            onDisplayed(AdType.AD);
            reportShow(AdType.AD, "facebook");
        }

        @Override
        public void onInterstitialDismissed(Ad ad) {
            DebugLogger.logDetail("onInterstitialDismissed:" + ad.getPlacementId());
            interstitialNotShowing = true;

            // Completion is reported on dismissal, after the ad is closed.
            notifyShown(AdType.AD);

            onPlayComplete(AdType.AD);
            // A shown interstitial cannot be reused, so message 1 asks for a new load 3 s later,
            // subject to the queue check in loadInterstitial.
            getReloadHandler().sendEmptyMessageDelayed(1, 3000);
        }
    };

    /**
     * Empty until initBanner reads "facebookBanner"; canShow(Banner) needs it non-empty.
     */
    private String bannerPlacementId = "";

    /**
     * 初始化横幅广告
     */
    @Override
    public void initBanner() {
        // Unlike the other types, there is no facebookInstalled check here. The view is not built
        // directly; message 3 builds it on the main looper. Loading starts only when showBanner
        // posts message 2.
        super.initBanner();

        if (!com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.facebook, AdType.Banner)) {
            DebugLogger.logDetail("FacebookBanner根据配置，无需初始化");
            onInitResult(AdType.Banner, false);
        } else if ("".equals(bannerPlacementId)) {
            bannerPlacementId = ConfigStore.getString("facebookBanner", "");
            DebugLogger.logDetail("Facebook 横幅开始初始化 :" + bannerPlacementId);

            if ("".equals(bannerPlacementId)) {
                DebugLogger.logDetail("[InitBanner]Facebook 插屏没有配置cha.chg");
                onInitResult(AdType.Banner, false);
            } else {
                //实例化一个横幅广告
                getReloadHandler().sendEmptyMessage(3);
            }
        }
    }

    /**
     * 横幅广告初始化回调
     */
    private void createBannerView() {
        // Builds the banner view, attaches its listener and adds it to the ad container. It does
        // not start a load; loadBanner does that through message 2.
        try {
            // The size is 320x50 dp converted to pixels and truncated to int. For example, density
            // 2.0 gives 640x100, and 1.5 gives 480x75.
            final float density = AdManager.getCurrentActivity().getResources().getDisplayMetrics().density;

            //Convert to width and height of view size
            int viewWidth = (int) (density * 320f);
            int viewHeight = (int) (density * 50f);

            // bannerPos (default "9") is parsed as an int and passed to gravityFor. A non-numeric
            // value throws NumberFormatException, the catch below logs it, and no view is added.
            FrameLayout.LayoutParams topLayoutParams = new FrameLayout.LayoutParams(viewWidth, viewHeight);

            //Set gravity, you can use the combination of multiple gravity
            int align = Integer.parseInt(ConfigStore.getString("bannerPos", "9"));

            topLayoutParams.gravity = gravityFor(align);

            // Create a banner
            bannerView = new AdView(AdManager.getCurrentActivity(), bannerPlacementId, AdSize.BANNER_HEIGHT_50);
            bannerView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError error) {

                    try {
                        // Error handling is narrower than the interstitial's. Every error goes to
                        // onLoadFailed with the message text. Only five listed codes, without
                        // 1002, schedule message 2 after 60 s, and only while failCount is below
                        // 3. There is no reinitialisation of all types.
                        DebugLogger.logDetail(getSource().GetName() + " Banner onError : " + ad.getPlacementId() + " , " + error.getErrorCode() + " , " + error.getErrorMessage());
                        onLoadFailed(AdType.Banner, error.getErrorMessage());
                        reportError(AdType.Banner, "facebook", error.getErrorCode());

                        if (error.getErrorCode() == 2002
                                || error.getErrorCode() == 1000
                                || error.getErrorCode() == 1001
                                || error.getErrorCode() == 2000
                                || error.getErrorCode() == 2001
                                ) {

                            AdState state = getState(AdType.Banner);
                            if (state.failCount < 3)
                                getReloadHandler().sendEmptyMessageDelayed(2, 60000);
                        }
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    DebugLogger.logDetail(getSource().GetName() + " Banner onAdLoaded : " + ad.getPlacementId());
                    // The banner is already in the container when it loads. So one callback
                    // reports load, show and shown together.
                    onLoaded(AdType.Banner, "facebook");
                    reportShow(AdType.Banner, "facebook");
                    notifyShown(AdType.Banner);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    reportClick(AdType.Banner, "facebook");
                    DebugLogger.logDetail(getSource().GetName() + " Banner onAdClicked : " + ad.getPlacementId());
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    DebugLogger.logDetail(getSource().GetName() + " Banner onLoggingImpression : " + ad.getPlacementId());
                }
            });

            // clearBannerReady reverses this step, so a banner view is never left detached and
            // still referenced.
            getAdContainer().addView(bannerView, topLayoutParams);


        } catch (Exception e) {
            DebugLogger.logException(e);
        } catch (Error e) {

        }
    }

    /**
     * 显示插屏
     */
    @Override
    public void showAd(int adId) {
        // The id goes only to the base class; this provider holds a single interstitial whatever
        // the id.
        super.showAd(adId);

        if (interstitialCooldown)
            return;

        // The flag is set before the worker thread starts, so a second call made before the sleep
        // ends returns at the check above.
        interstitialCooldown = true;

        (new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                    interstitialCooldown = false;
                } catch (Exception e) {
                    DebugLogger.logException(e);
                }
            }
        }).start();

        DebugLogger.logMessage("" + interstitialNotShowing);

        try {
            // If any check fails, the call returns with nothing shown and no callback, for example
            // after a dismissal and before the reload finishes.
            if (interstitialNotShowing && interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
    }

    /**
     * 显示视频
     */
    @Override
    public void showVideo(int videoId) {
        // Every path that shows nothing, whether from cooldown or no loaded ad, dismisses the
        // loading dialog, so the caller is not left waiting.
        super.showVideo(videoId);

        if (rewardedVideoCooldown) {
            AdManager.dismissLoadingDialog(Channel.facebook, AdType.Video);
        } else {

            rewardedVideoCooldown = true;

            (new Thread() {
                @Override
                public void run() {
                    try {
                        sleep(2000);
                        rewardedVideoCooldown = false;
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                }
            }).start();

            if (rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()) {
                try {
                    // On success, the dialog is closed later by onRewardedVideoCompleted, not
                    // here.
                    rewardedVideoAd.show();
                } catch (Exception e) {
                    DebugLogger.logException(e);
                }

            } else {
                AdManager.dismissLoadingDialog(Channel.facebook, AdType.Video);
            }
        }
    }

    /**
     * 显示横幅
     */
    @Override
    public void showBanner(int bannerId) {
        // The same 2-second guard as showAd, but a call that passes always schedules a load rather
        // than showing a ready banner.
        super.showBanner(bannerId);

        if (bannerCooldown)
            return;

        bannerCooldown = true;


        (new Thread() {
            @Override
            public void run() {
                try {
                    sleep(2000);
                    bannerCooldown = false;
                } catch (Exception e) {
                    DebugLogger.logException(e);
                }
            }
        }).start();

        // Builds the view again if it is missing, for example after clearBannerReady. Message 2
        // then loads it 10 ms later on the main looper.
        if (bannerView == null) {
            createBannerView();
        }
        getReloadHandler().sendEmptyMessageDelayed(2, 10);
    }

    /**
     * 清除横幅缓存
     */
    @Override
    public void clearBannerReady() {
        // Removing the view before destroying it keeps the container free of a destroyed view.
        // Resetting it to null makes the next showBanner rebuild it.
        super.clearBannerReady();
        if (bannerView != null) {
            getAdContainer().removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * 重新拉取 Facebook 插屏广告，队列非空时延后重试
     */
    private void loadInterstitial() {
        // Loads at once only when the mediation channel list for AD is empty; otherwise it asks
        // again through message 1 in 10 s. If the lookup throws, for example because the map has
        // no AD entry, the catch loads anyway.
        try {
            if (com.ads.sdk.core.mediation.channel.AdManager.channelMap.get(AdType.AD).size() == 0) {
                if (interstitialAd != null)
                    interstitialAd.loadAd();// 主动拉取
            } else {
                getReloadHandler().sendEmptyMessageDelayed(1, 10000);
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
            if (interstitialAd != null)
                interstitialAd.loadAd();// 主动拉取
        } catch (Error error) {
        }
    }

    /**
     * immediately is true for message 4, sent after the video closes, and skips the queue check.
     * It is false for message 6, sent after errors, which waits for an empty Video channel list
     * and re-posts message 6 every 10 s.
     */
    private void loadRewardedVideo(boolean immediately) {
        try {
            if (!immediately) {
                if (com.ads.sdk.core.mediation.channel.AdManager.channelMap.get(AdType.Video).size() == 0) {
                    if (rewardedVideoAd != null)
                        rewardedVideoAd.loadAd();// 主动拉取

                } else {
                    getReloadHandler().sendEmptyMessageDelayed(6, 10000);

                }
            } else {
                if (rewardedVideoAd != null)
                    rewardedVideoAd.loadAd();// 主动拉取
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (rewardedVideoAd != null)
                rewardedVideoAd.loadAd();// 主动拉取
        } catch (Error e) {
            // Errors end the attempt with no retry; exceptions still fall back to a direct load.
            return;
        }
    }

    /**
     * If bannerView is null, the exception is caught and logged, so no load happens until
     * showBanner rebuilds the view.
     */
    private void loadBanner() {
        try {
            bannerView.loadAd();
        } catch (Exception e) {
            DebugLogger.logException(e);
        } catch (Error e) {

        }
    }

    // Rewarded 状态监听
    RewardedVideoAdListener rewardedVideoListener = new RewardedVideoAdListener() {
        @Override
        public void onError(Ad ad, AdError error) {
            try {
                DebugLogger.logDetail("onError:" + error.getErrorMessage());

                // Results are split as in the interstitial listener: NO_FILL goes to onNoFill and
                // other codes to onLoadFailed, and all codes go to reportError.
                if (AdError.NO_FILL.getErrorCode() == error.getErrorCode()) {
                    onNoFill(AdType.Video);
                } else {
                    onLoadFailed(AdType.Video, "" + error.getErrorCode());
                }

                reportError(AdType.Video, "facebook", error.getErrorCode());

                // Same six codes as the interstitial case. Message 6 retries after 60 s while
                // failCount is below 3, with no reinitialisation of all types.
                if (error.getErrorCode() == 2002
                        || error.getErrorCode() == 1002
                        || error.getErrorCode() == 1000
                        || error.getErrorCode() == 1001
                        || error.getErrorCode() == 2000
                        || error.getErrorCode() == 2001
                        ) {
                    AdState state = getState(AdType.Video);
                    if (state.failCount < 3)
                        getReloadHandler().sendEmptyMessageDelayed(6, 60000);
                }

                // Code 2001 is also passed to AdBridge.reportVideoError along with
                // AdBridge.firstLaunchTime.
                if (error.getErrorCode() == 2001)
                    AdBridge.reportVideoError(0, AdBridge.firstLaunchTime);
            } catch (Exception e) {
                DebugLogger.logException(e);
            }
        }

        @Override
        public void onAdLoaded(Ad ad) {
            DebugLogger.logDetail("onAdLoaded:" + ad.getPlacementId());
            onLoaded(AdType.Video, "facebook");
        }

        @Override
        public void onAdClicked(Ad ad) {
            DebugLogger.logDetail("onAdClicked:" + ad.getPlacementId());
            reportClick(AdType.Video, "facebook");
        }

        @Override
        public void onRewardedVideoCompleted() {
            // Completion, not closing, is where the loading dialog is dismissed and the shown
            // event is reported.
            dismissDialog(AdType.Video, "facebook");
            notifyShown(AdType.Video);
        }

        @Override
        public void onRewardedVideoClosed() {
            onPlayComplete(AdType.Video);
            // Closing reports play completion and schedules message 4 after 3 s, which loads again
            // without the queue check.
            getReloadHandler().sendEmptyMessageDelayed(4, 3000);
        }


        @Override
        public void onLoggingImpression(Ad ad) {
            // For rewarded video, the impression callback reports display and show, because this
            // listener has no separate display callback.
            DebugLogger.logDetail("onInterstitialDisplayed:" + ad.getPlacementId());
            onDisplayed(AdType.Video);
            reportShow(AdType.Video, "facebook");
        }

    };

    /**
     * Created on first use by getReloadHandler and kept for the life of the singleton.
     */
    private Handler reloadHandler = null;

    /**
     * Creates one Handler on the main looper, so scheduled actions run on the UI thread whichever
     * thread posted them. Codes: 1 reloads the interstitial, 2 loads the banner, 3 builds the
     * banner view, 4 reloads the video at once, 5 runs initAd, and 6 reloads the video after the
     * queue check.
     */
    private Handler getReloadHandler() {
        if (reloadHandler == null) {
            reloadHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Each case checks isAdReady again at delivery time, so a type turned off in
                    // config after scheduling is skipped. Case 5 has no such check.
                    switch (msg.what) {
                        case 1:
                            if (com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.facebook, AdType.AD))
                                loadInterstitial();
                            break;
                        case 3:
                            if (com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.facebook, AdType.Banner))
                                createBannerView();
                            break;
                        case 2:
                            if (com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.facebook, AdType.Banner))
                                loadBanner();
                            break;
                        case 4:
                            if (com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.facebook, AdType.Video))
                                loadRewardedVideo(true);
                            break;
                        case 5:
                            initAd();
                            break;
                        case 6:
                            if (com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.facebook, AdType.Video))
                                loadRewardedVideo(false);
                            break;
                    }
                    // Called after the switch, so message callbacks and handleMessage still run as
                    // on a plain Handler.
                    super.dispatchMessage(msg);
                }
            };
        }
        return reloadHandler;
    }

    @Override
    public Channel getSource() {
        return Channel.facebook;
    }

    /**
     * AD and Video follow facebookInstalled, Banner is always true, and any other type is false;
     * no ad has to be fetched.
     */
    @Override
    public boolean isLoaded(AdType type) {
        switch (type) {
            case AD:
                return facebookInstalled;
            case Banner:
                return true;
            case Video:
                return facebookInstalled;
        }
        return false;
    }

    @Override
    public boolean canShow(AdType type) {
        switch (type) {
            case AD:
                // All five conditions must hold. The ad is also checked for invalidation: an
                // invalidated ad triggers message 1 to reload and returns false this time.
                if (interstitialNotShowing && !"".equals(interstitialPlacementId) && !this.isRetryExhausted(type) && interstitialAd != null && interstitialAd.isAdLoaded()) {
                    // 已失效的广告不能展示，重新拉取
                    if (interstitialAd.isAdInvalidated()) {
                        getReloadHandler().sendEmptyMessage(1);
                        return false;
                    }
                    return true;
                }
                return false;
            case Banner:
                // Does not check that a banner view exists or has loaded, because showBanner
                // builds and loads it on demand.
                return !("".equals(bannerPlacementId) || this.isRetryExhausted(type));
            case Video:
                // Unlike AD, Video has no invalidation check and no showing flag here; the
                // 2-second cooldown in showVideo limits repeat calls.
                return !"".equals(rewardedVideoPlacementId) && !this.isRetryExhausted(type) && rewardedVideoAd != null && rewardedVideoAd.isAdLoaded();
        }
        return false;
    }
}
