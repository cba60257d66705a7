/*
 * Serves AdMob rewarded video, interstitial, banner and native ads through the shared AdProvider
 * lifecycle hooks (onLoaded, onLoadFailed, reportShow, reportClick and the rest). Each init method
 * checks the channel gate and reads its ids from ConfigStore. It initializes MobileAds the first
 * time an app id is found, then builds the SDK object and attaches a listener that passes SDK
 * events to the base-class hooks. Reloads, retries and banner creation are posted as integer codes
 * to one main-looper Handler, and failure listeners schedule delayed retries through it. Init has
 * to run before show: showVideo, showAd and showNative use the objects that init builds.
 */
package com.sdk.core.common.ads.provider.admob;

import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.logs.DebugLogger;
import com.ads.sdk.AdManager;
import com.ads.sdk.ResourceNames;
import com.braridor.image.ItemConfigManager;
import com.a.a.a.a.model.AdConfig2;
import com.ads.sdk.core.mediation.channel.AdProvider;
import com.ads.sdk.core.mediation.channel.Channel;
import com.a.a.a.a.a.c.resource.DrawableCache;
import com.channel.util.ConfigStore;
import com.e.AdBridge;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

/**
 * Single provider instance for the admob channel; the constructor is private, so getInstance is
 * the only way to obtain it.
 */
public class AdmobProvider extends AdProvider {
    /**
     * Created on the first call to getInstance and reused after that.
     */
    private static AdmobProvider instance = null;

    private AdmobProvider() {
        super();
    }

    /**
     * Returns the shared instance, creating it the first time it is called.
     */
    public static AdmobProvider getInstance() {
        if (null == instance) {
            instance = new AdmobProvider();
        }
        return instance;
    }

    /**
     * An empty string means the app id has not been read yet. The first init method that finds it
     * empty reads "admobId" and calls MobileAds.initialize, and later init calls skip both steps.
     * If the config has no value, the field stays empty, so every init call reads it and
     * initializes again before failing.
     */
    private String admobAppId = "";
    /**
     * Unit ids start empty. Once an init method stores a non-empty id, later calls to that init
     * method skip building the ad object, so no second listener or load is created. From then on,
     * reloads come only through the message handler.
     */
    private String videoUnitId = "";
    private String interstitialUnitId = "";
    private String bannerUnitId = "";

    @Override
    public void initVideo() {
        super.initVideo();
        try {
            // The channel gate comes first. When it rejects Video, nothing is read from config and
            // no SDK call is made.
            if (!com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.admob, AdConfig2.AdType.Video)) {
                DebugLogger.logDetail("AdmobVideo根据配置，无需初始化");
                onInitResult(AdConfig2.AdType.Video, false);
                return;
            }

            // Shared app-id setup, repeated in initAd and initBanner, so whichever ad type
            // initializes first performs the one MobileAds.initialize call.
            if ("".equals(admobAppId)) {
                admobAppId = ConfigStore.getString("admobId", "");
                MobileAds.initialize(AdManager.getCurrentActivity(), admobAppId);
            }

            // Checked again after the read, because ConfigStore returns "" when the key is absent.
            if ("".equals(admobAppId)) {
                DebugLogger.logDetail("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdConfig2.AdType.Video, false);
                return;
            }

            // Only the first pass that finds a configured video id builds the object. A later
            // initVideo call with videoUnitId already set falls through and does nothing.
            if ("".equals(videoUnitId)) {
                videoUnitId = ConfigStore.getString("admobVideo", "");
                if ("".equals(videoUnitId)) {
                    DebugLogger.logDetail("[InitAd]AdMob 视频没有配置cha.chg");
                    onInitResult(AdConfig2.AdType.Video, false);
                    return;
                }
                DebugLogger.logDetail("AdMob 视频开始初始化 :" + videoUnitId);
                // The listener is attached before loadAd, so the loaded or failed callback of the
                // first request is received.
                rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(AdManager.getCurrentActivity());
                rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                    @Override
                    public void onRewardedVideoAdLoaded() {
                        DebugLogger.logDetail("AdMobVideo onRewardedVideoAdLoaded");
                        AdmobProvider.this.onLoaded(AdConfig2.AdType.Video, "admob");
                    }

                    @Override
                    public void onRewardedVideoAdOpened() {
                        DebugLogger.logDetail("AdMobVideo onRewardedVideoAdOpened");
                        AdmobProvider.this.onDisplayed(AdConfig2.AdType.Video);
                        AdmobProvider.this.reportShow(AdConfig2.AdType.Video, "admob");
                    }

                    @Override
                    public void onRewardedVideoStarted() {
                        DebugLogger.logDetail("AdMobVideo onRewardedVideoStarted");
                    }

                    @Override
                    public void onRewardedVideoAdClosed() {
                        DebugLogger.logDetail("AdMobVideo onRewardedVideoAdClosed");
                        // After the video closes, code 2 is sent with no delay, so the next video
                        // starts loading at once when the gate still allows Video.
                        AdmobProvider.this.onPlayComplete(AdConfig2.AdType.Video);
                        getMessageHandler().sendEmptyMessage(2);
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {
                        DebugLogger.logDetail("AdMobVideo onRewardedVideoAdLeftApplication");
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        DebugLogger.logDetail("AdMobVideo onRewarded :" + rewardItem.getType() + " , " + rewardItem.getAmount());
                        // The reward callback is the point where the video counts as shown; it
                        // also dismisses the dialog for the video.
                        AdmobProvider.this.notifyShown(AdConfig2.AdType.Video);
                        AdmobProvider.this.dismissDialog(AdConfig2.AdType.Video, "admob");
                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
                        DebugLogger.logDetail("AdMobVideo onRewardedVideoAdFailedToLoad : " + i);
                        // Error code 3 goes to onNoFill; every other code goes to onLoadFailed
                        // with the code as text, for example code 2 becomes onLoadFailed(Video,
                        // "2").
                        if (i == 3) {
                            onNoFill(AdConfig2.AdType.Video);
                        } else {
                            onLoadFailed(AdConfig2.AdType.Video, "" + i);
                        }
                        AdmobProvider.this.reportError(AdConfig2.AdType.Video, "admob", i);
                        // Only codes 0, 2 and 3 schedule a retry (code 2 after 60 seconds), and
                        // only while getState(Video).failCount is below 3. Any other code, or a
                        // higher count, leaves the video unloaded until something else reloads it.
                        if (i == 2 || i == 0 || i == 3) {
                            AdState state = AdmobProvider.this.getState(AdConfig2.AdType.Video);
                            if (state.failCount < 3)
                                getMessageHandler().sendEmptyMessageDelayed(2, 60000);
                        }
                    }

                    @Override
                    public void onRewardedVideoCompleted() {
                        DebugLogger.logDetail("AdMobVideo onRewardedVideoCompleted");
                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                rewardedVideoAd.loadAd(videoUnitId, adRequest);
            }
        } catch (Exception ex) {
            // Exceptions are logged; an Error thrown in the block is caught and dropped without a
            // log entry.
            DebugLogger.logException(ex);
        } catch (Error er) {
        }
    }

    @Override
    public void initAd() {
        super.initAd();
        try {
            if (!com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.admob, AdConfig2.AdType.AD)) {
                DebugLogger.logDetail("AdmobAD根据配置，无需初始化");
                // The sleeping runs on a new thread started from the UI thread. The 20-second wait
                // therefore does not block the UI, and onLoaded(AD) is called from that background
                // thread.
                AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(20000);
                                    AdmobProvider.this.onLoaded(AdConfig2.AdType.AD, "admob");
                                } catch (Exception ex) {
                                    DebugLogger.logException(ex);
                                }
                            }
                        }.start();

                    }
                });
                return;
            }

            if ("".equals(admobAppId)) {
                admobAppId = ConfigStore.getString("admobId", "");
                MobileAds.initialize(AdManager.getCurrentActivity(), admobAppId);
            }
            if ("".equals(admobAppId)) {
                DebugLogger.logDetail("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdConfig2.AdType.AD, false);
                return;
            }


            // Same once-only pattern as the video: a stored unit id makes later initAd calls
            // (including code 5 from the handler) do nothing.
            if ("".equals(interstitialUnitId)) {
                interstitialUnitId = ConfigStore.getString("admobAd", "");
                DebugLogger.logDetail("AdMob 插屏开始初始化 :" + interstitialUnitId);
                if ("".equals(interstitialUnitId)) {
                    DebugLogger.logDetail("[InitAd]AdMob 插屏没有配置cha.chg");
                    onInitResult(AdConfig2.AdType.AD, false);
                    return;
                }

                // interstitialAd is a static field, so this object is shared at class level rather
                // than per instance.
                interstitialAd = new PublisherInterstitialAd(AdManager.getCurrentActivity());
                interstitialAd.setAdUnitId(interstitialUnitId);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        DebugLogger.logDetail(getSource().GetName() + " : onAdClosed");
                        // The reload request (code 1) is posted before the close is reported, so
                        // the next interstitial load starts right after one is dismissed.
                        getMessageHandler().sendEmptyMessage(1);
                        AdmobProvider.this.notifyShown(AdConfig2.AdType.AD);
                        AdmobProvider.this.onPlayComplete(AdConfig2.AdType.AD);
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        DebugLogger.logDetail(getSource().GetName() + " : onAdFailedToLoad : " + i);
                        onLoadFailed(AdConfig2.AdType.AD, "" + i);
                        // Code 1 is reported through reportFailure together with the app id and
                        // unit id joined by a comma, as in "appId,unitId"; every other code goes
                        // through reportError.
                        if (i == 1)
                            AdmobProvider.this.reportFailure(AdConfig2.AdType.AD, "admob", i, admobAppId + "," + interstitialUnitId);
                        else
                            AdmobProvider.this.reportError(AdConfig2.AdType.AD, "admob", i);

                        // Codes 0, 2 and 3 retry after 60 seconds while failCount is below 3, and
                        // when failCount is exactly 2 they also call initAllTypes. Any other code
                        // calls initAllTypes at once with no scheduled retry.
                        if (i == 2 || i == 0 || i == 3) {
                            AdState state = AdmobProvider.this.getState(AdConfig2.AdType.AD);
                            if (state.failCount < 3)
                                getMessageHandler().sendEmptyMessageDelayed(1, 60000);
                            if (state.failCount == 2)
                                com.ads.sdk.core.mediation.channel.AdManager.initAllTypes();
                        } else
                            com.ads.sdk.core.mediation.channel.AdManager.initAllTypes();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        DebugLogger.logDetail(getSource().GetName() + " : onAdLeftApplication");
                        // Leaving the app is reported as a click; onAdClicked below reports a
                        // click as well, so one interaction can produce two reports.
                        AdmobProvider.this.reportClick(AdConfig2.AdType.AD, "admob");
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdLoaded() {
                        DebugLogger.logDetail(getSource().GetName() + " : onAdLoaded");
                        super.onAdLoaded();
                        AdmobProvider.this.onLoaded(AdConfig2.AdType.AD, "admob");
                    }

                    @Override
                    public void onAdOpened() {
                        DebugLogger.logDetail(getSource().GetName() + " : onAdOpened");
                        super.onAdOpened();
                        AdmobProvider.this.onDisplayed(AdConfig2.AdType.AD);
                        AdmobProvider.this.reportShow(AdConfig2.AdType.AD, "admob");
                    }

                    @Override
                    public void onAdClicked() {
                        AdmobProvider.this.reportClick(AdConfig2.AdType.AD, "admob");
                    }
                });
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        } catch (Exception ex) {
            DebugLogger.logException(ex);
        } catch (Error er) {
        }
    }

    /**
     * Native view slots are created by buildNativeOverlay and registered with the native ad view
     * in bindNativeAd; they are replaced every time the overlay is rebuilt.
     */
    private TextView headlineView = null;
    private TextView bodyView = null;
    private Button callToActionView = null;
    private MediaView mediaView = null;
    private ImageView iconView;

    /**
     * Created by createBannerView, attached to getAdContainer(), and removed and destroyed by
     * clearBannerReady, which also sets it back to null.
     */
    public PublisherAdView bannerView = null;

    private RewardedVideoAd rewardedVideoAd;

    /**
     * Static, so shared at class level like the singleton itself.
     */
    private static PublisherInterstitialAd interstitialAd;

    @Override
    public void initBanner() {
        super.initBanner();

        if (!com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.admob, AdConfig2.AdType.Banner)) {
            DebugLogger.logDetail("FacebookVideo根据配置，无需初始化");
            onInitResult(AdConfig2.AdType.Banner, false);
            return;
        }

        if ("".equals(admobAppId)) {
            admobAppId = ConfigStore.getString("admobId", "");
            MobileAds.initialize(AdManager.getCurrentActivity(), admobAppId);
        }

        if ("".equals(admobAppId)) {
            DebugLogger.logDetail("[InitAd]AdMob 插屏没有配置cha.chg");
            onInitResult(AdConfig2.AdType.Banner, false);
            return;
        }

        if ("".equals(bannerUnitId)) {
            bannerUnitId = ConfigStore.getString("admobBanner", "");
            DebugLogger.logDetail("AdMob Banner开始初始化 :" + bannerUnitId);
            if ("".equals(bannerUnitId)) {
                DebugLogger.logDetail("[InitAd]AdMob 插屏没有配置cha.chg");
                onInitResult(AdConfig2.AdType.Banner, false);
                return;
            }

            // Posting code 4 makes createBannerView run on the main looper whatever thread called
            // initBanner.
            AdmobProvider.this.getMessageHandler().sendEmptyMessage(4);
        }
    }

    /**
     * Builds the banner view, wires its listener, sizes and positions it from config, and adds it
     * to the ad container. It does not load an ad; reloadBanner (code 3) does that.
     */
    private void createBannerView() {
        try {
            bannerView = new PublisherAdView(AdManager.getCurrentActivity());
            bannerView.setAdSizes(AdSize.BANNER);
            bannerView.setAdUnitId(bannerUnitId);
            bannerView.setAdListener(new AdListener() {
                                         @Override
                                         public void onAdClicked() {
                                             super.onAdClicked();
                                             AdmobProvider.this.reportClick(AdConfig2.AdType.Banner, "admob");
                                         }

                                         @Override
                                         public void onAdClosed() {
                                             DebugLogger.logDetail(AdmobProvider.this.getSource().GetName() + " Banner onAdClosed");
                                         }

                                         @Override
                                         public void onAdFailedToLoad(int i) {
                                             DebugLogger.logDetail(AdmobProvider.this.getSource().GetName() + " Banner onAdFailedToLoad : " + i);
                                             AdmobProvider.this.onLoadFailed(AdConfig2.AdType.Banner, "" + i);
                                             AdmobProvider.this.reportError(AdConfig2.AdType.Banner, "admob", i);
                                             // Banner retries use a 30-second delay with code 3,
                                             // only for codes 0, 2 and 3 and only while failCount
                                             // is below 3.
                                             if (i == 2 || i == 0 || i == 3) {
                                                 AdState state = AdmobProvider.this.getState(AdConfig2.AdType.Banner);
                                                 if (state.failCount < 3)
                                                     getMessageHandler().sendEmptyMessageDelayed(3, 30000);
                                             }
                                         }

                                         @Override
                                         public void onAdLeftApplication() {
                                             DebugLogger.logDetail(AdmobProvider.this.getSource().GetName() + " Banner onAdLeftApplication");
                                         }

                                         @Override
                                         public void onAdOpened() {
                                             DebugLogger.logDetail(AdmobProvider.this.getSource().GetName() + " Banner onAdOpened");
                                             // Opening the banner is reported as both a show and a
                                             // click.
                                             reportShow(AdConfig2.AdType.Banner, "admob");
                                             AdmobProvider.this.reportClick(AdConfig2.AdType.Banner, "admob");
                                         }

                                         @Override
                                         public void onAdLoaded() {
                                             DebugLogger.logDetail(AdmobProvider.this.getSource().GetName() + " Banner onAdLoaded");
                                             AdmobProvider.this.onLoaded(AdConfig2.AdType.Banner, "admob");
                                             // For banners, a successful load also counts as
                                             // shown, because the view is already attached to the
                                             // container when it loads.
                                             AdmobProvider.this.notifyShown(AdConfig2.AdType.Banner);
                                         }
                                     }
            );
            // Width is in dp from "bannerWidth" (default 320), and height keeps the 320:50 ratio
            // with integer division. For example, 480 gives 75, and 300 gives 15000/320 = 46. At
            // density 2.0, a width of 480 gives layout params of 960x150 px. A non-numeric config
            // value throws NumberFormatException, which the catch below logs, and the view is then
            // never attached.
            float dip = AdManager.getCurrentActivity().getResources().getDisplayMetrics().density;
            int width = Integer.parseInt(ConfigStore.getString("bannerWidth", "320"));
            int height = width * 50 / 320;

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int) (width * dip), (int) (height * dip));
            // "bannerPos" defaults to 8 and is converted to a gravity by gravityFor.
            int pos = Integer.parseInt(ConfigStore.getString("bannerPos", "8"));
            lp.gravity = gravityFor(pos);
            // This replaces the sizes set after construction with the standard BANNER plus a
            // custom size matching the config width and height in dp.
            bannerView.setAdSizes(AdSize.BANNER, new AdSize(width, height));
            getAdContainer().addView(bannerView, lp);
        } catch (Exception ex) {
            DebugLogger.logException(ex);
        } catch (Error er) {
        }
    }

    /**
     * Loads a new interstitial only when channelMap has no entries for AD; otherwise it polls
     * again by posting code 1 after 10 seconds. If the check itself throws (for example, no map
     * entry for AD), the catch logs it and loads directly.
     */
    private void reloadInterstitial() {
        try {
            if (com.ads.sdk.core.mediation.channel.AdManager.channelMap.get(AdConfig2.AdType.AD).size() == 0) {
                if (interstitialAd != null) {
                    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                }
            } else {
                getMessageHandler().sendEmptyMessageDelayed(1, 10000);
            }
        } catch (Exception ex) {
            DebugLogger.logException(ex);
            if (interstitialAd != null) {
                PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Same polling rule as reloadInterstitial, for the video: it loads only when channelMap's
     * Video entry is empty, reposts code 2 every 10 seconds otherwise, and falls back to a direct
     * load when the check throws.
     */
    private void reloadVideo() {

        try {
            if (com.ads.sdk.core.mediation.channel.AdManager.channelMap.get(AdConfig2.AdType.Video).size() == 0) {
                if (rewardedVideoAd != null) {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    rewardedVideoAd.loadAd(videoUnitId, adRequest);
                }
            } else {
                getMessageHandler().sendEmptyMessageDelayed(2, 10000);
            }
        } catch (Exception ex) {
            DebugLogger.logException(ex);
            if (rewardedVideoAd != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                rewardedVideoAd.loadAd(videoUnitId, adRequest);
            }
        }
    }

    @Override
    public void showVideo(int videoId) {
        super.showVideo(videoId);

        try {
            if (rewardedVideoAd.isLoaded())
                rewardedVideoAd.show();
            else {
                DebugLogger.logDetail("admob视频还没有加载成功");
                AdManager.dismissLoadingDialog(Channel.admob, AdConfig2.AdType.Video);
            }
        } catch (Exception ex) {
            DebugLogger.logException(ex);
        } catch (Error er) {
        }
    }

    @Override
    public void showAd(int adId) {
        super.showAd(adId);
        try {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        } catch (Exception ex) {
            DebugLogger.logException(ex);
        } catch (Error er) {
        }
    }

    @Override
    public void showBanner(int adId) {
        super.showBanner(adId);
        if (bannerView == null) {
            createBannerView();
        }
        AdmobProvider.this.getMessageHandler().sendEmptyMessageDelayed(3, 10);
    }

    /**
     * Builds a hidden native ad overlay laid out for a 1280-wide design and scaled to the screen
     * width. offsetX and offsetY are percentages of the space left after the ad is placed. For
     * example, on a 1920x1080 screen with width 640, height 360, offsetX 50 and offsetY 100,
     * adWidth is 960 and adHeight is 540. xMargin is then (1920-960)*50/100 = 480, and yMargin is
     * (1080-540)*100/100 = 540.
     */
    public void buildNativeOverlay(int offsetX, int offsetY, int width, int height) {
        Point p = ItemConfigManager.getInstance().getScreenSize();
        int screenWidth = p.x;
        int screenHeight = p.y;
        DebugLogger.logMessage("X:" + screenWidth + "Y:" + screenHeight);
        // Any earlier overlay is emptied and detached from its parent first, so repeated calls do
        // not stack overlays in the activity.
        if (null != nativeContainer) {
            nativeContainer.removeAllViews();
            iconView.setImageDrawable(null);
            if (nativeContainer.getParent() != null)
                ((ViewGroup) nativeContainer.getParent()).removeView(nativeContainer);
        }
        nativeContainer = new FrameLayout(AdManager.getCurrentActivity());
        nativeContainer.setVisibility(View.GONE);
        // Both dimensions scale by screenWidth, so the requested aspect ratio is kept whatever the
        // screen height.
        int adWidth = width * screenWidth / 1280;
        int adHeight = height * screenWidth / 1280;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(adWidth, adHeight);
        // The product is divided by 100.0, so it is computed as a double and then truncated to
        // whole pixels.
        int xMargin = (int) ((screenWidth - adWidth) * offsetX / 100.0);
        int yMargin = (int) ((screenHeight - adHeight) * offsetY / 100.0);
        layoutParams.setMargins(xMargin, yMargin, 0, 0);

        nativeAdView = new UnifiedNativeAdView(AdManager.getCurrentActivity());
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        nativeAdView.setLayoutParams(frameLayoutParams);

        LinearLayout linearLayout = new LinearLayout(AdManager.getCurrentActivity());
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(lparams);
        linearLayout.setBackgroundColor(0xff888888);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        {
            TextView adTipView = new TextView(AdManager.getCurrentActivity());
            LinearLayout.LayoutParams adTipLayoutParamsWidth = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every inner size is a fraction of adWidth over 1280; with adWidth 960, a 12 becomes
            // 12*960/1280 = 9. Padding is in pixels, while setTextSize(float) takes sp units.
            adTipView.setPadding(adWidth * 12 / 1280, adWidth * 12 / 1280, adWidth * 12 / 1280, adWidth * 12 / 1280);
            adTipView.setText("AD");
            adTipView.setTextSize(adWidth * 12 / 1280);
            adTipView.setBackgroundColor(Color.YELLOW);
            adTipView.setLayoutParams(adTipLayoutParamsWidth);

            LinearLayout linearLayoutRow1Col1 = new LinearLayout(AdManager.getCurrentActivity());
            linearLayoutRow1Col1.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams linearLayoutRow1Col1Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutRow1Col1Params.setMargins(adWidth * 70 / 1280, adWidth * 25 / 1280, adWidth * 30 / 1280, 0);
            linearLayoutRow1Col1.setOrientation(LinearLayout.VERTICAL);
            linearLayoutRow1Col1.setLayoutParams(linearLayoutRow1Col1Params);
            {
                LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(adWidth * 160 / 1280, adWidth * 160 / 1280);
                iconLayoutParams.setMargins(0, adWidth * 10 / 1280, 0, 0);

                iconView = new ImageView(AdManager.getCurrentActivity());
                Drawable iconDrawable = DrawableCache.getInstance(AdManager.getCurrentActivity()).getScaledDrawable(ResourceNames.ImageNames.nativeIconPath(), 1.0f);
                iconView.setImageDrawable(iconDrawable);
                iconView.setLayoutParams(iconLayoutParams);
                iconView.setVisibility(View.VISIBLE);
            }

            LinearLayout linearLayoutRow2 = new LinearLayout(AdManager.getCurrentActivity());
            linearLayoutRow2.setGravity(Gravity.CENTER);
            linearLayoutRow2.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams linearLayoutRow2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutRow2Params.setMargins(adWidth * 20 / 1280, 0, 0, 0);
            linearLayoutRow2.setLayoutParams(linearLayoutRow2Params);

            LinearLayout linearLayoutRow2Col1 = new LinearLayout(AdManager.getCurrentActivity());
            linearLayoutRow2Col1.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams linearLayoutRow2Col1LayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutRow2Col1LayoutParams.setMargins(adWidth * 30 / 1280, 0, 0, 0);
            linearLayoutRow2Col1.setLayoutParams(linearLayoutRow2Col1LayoutParams);

            headlineView = new TextView(AdManager.getCurrentActivity());
            headlineView.setTextColor(Color.BLUE);
            headlineView.setTextSize(adWidth * 16 / 1280);
            LinearLayout.LayoutParams headlineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headlineView.setLayoutParams(headlineLayoutParams);

            LinearLayout linearLayoutCol1Row1 = new LinearLayout(AdManager.getCurrentActivity());
            LinearLayout.LayoutParams layoutParamsCol1Row1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutCol1Row1.setOrientation(LinearLayout.VERTICAL);
            linearLayoutCol1Row1.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayoutCol1Row1.setLayoutParams(layoutParamsCol1Row1);

            LinearLayout.LayoutParams bodyLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            bodyView = new TextView(AdManager.getCurrentActivity());
            bodyView.setTextSize(adWidth * 12 / 1280);
            bodyView.setLines(2);
            bodyView.setLayoutParams(bodyLayoutParams);

            // The media view is given half the ad's height.
            LinearLayout.LayoutParams layoutParamsMediaView = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (adHeight / 2));
            layoutParamsMediaView.gravity = Gravity.CENTER_HORIZONTAL;
            mediaView = new MediaView(AdManager.getCurrentActivity());
            mediaView.setLayoutParams(layoutParamsMediaView);
            linearLayoutCol1Row1.addView(mediaView);

            // These are RelativeLayout params, because the button is added to relativeLayout,
            // where the two rules pin it to the bottom and centre it horizontally.
            RelativeLayout.LayoutParams actionCallParams = new RelativeLayout.LayoutParams(adWidth * 300 / 1280, adWidth * 100 / 1280);
            callToActionView = new Button(AdManager.getCurrentActivity());
            callToActionView.setTextSize(adWidth * 14 / 1280);
            callToActionView.setLayoutParams(actionCallParams);
            callToActionView.setPadding(adWidth * 20 / 1280, adWidth * 20 / 1280, adWidth * 20 / 1280, adWidth * 20 / 1280);
            Drawable background = DrawableCache.getInstance(AdManager.getCurrentActivity()).getDrawable(ResourceNames.ImageNames.nativeBackPath());
            callToActionView.setBackgroundDrawable(background);
            actionCallParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            actionCallParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            RelativeLayout relativeLayout = new RelativeLayout(AdManager.getCurrentActivity());
            FrameLayout.LayoutParams layparams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            relativeLayout.setLayoutParams(layparams);

            linearLayoutRow2Col1.addView(headlineView);
            linearLayoutRow2Col1.addView(bodyView);

            // The icon sits to the left of a column holding the headline and body.
            linearLayoutRow2.addView(iconView);
            linearLayoutRow2.addView(linearLayoutRow2Col1);

            // From top to bottom: the "AD" tag, the icon/text row, linearLayoutRow1Col1, and the
            // column holding the media view.
            linearLayout.addView(adTipView);
            linearLayout.addView(linearLayoutRow2);
            linearLayout.addView(linearLayoutRow1Col1);
            linearLayout.addView(linearLayoutCol1Row1);

            // The call-to-action button is a sibling of nativeAdView inside relativeLayout, not a
            // child of it, and is drawn over the bottom of the ad.
            nativeAdView.addView(linearLayout);
            relativeLayout.addView(nativeAdView);
            relativeLayout.addView(callToActionView);

            nativeContainer.addView(relativeLayout);
            // The container is added to the activity with the computed size and margins, but stays
            // GONE until bindNativeAd succeeds.
            AdManager.getCurrentActivity().addContentView(nativeContainer, layoutParams);
        }
    }

    /**
     * nativeAdView and nativeContainer are rebuilt by buildNativeOverlay; nativeContainer is
     * cleared by releaseNative.
     */
    private UnifiedNativeAdView nativeAdView = null;
    private FrameLayout nativeContainer = null;
    private String nativeUnitId = "";
    private AdLoader nativeLoader = null;


    @Override
    public void initNative() {
        super.initNative();
        nativeUnitId = ConfigStore.getString("admobNativeId", "");
        if ("".equals(nativeUnitId)) {
            DebugLogger.logDetail("[InitNative]AdMob 原生没有配置cha.chg");
            onInitResult(AdConfig2.AdType.Native, false);
            return;
        }

        AdLoader.Builder builder = new AdLoader.Builder(AdManager.getCurrentActivity(), nativeUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // The previous native ad is destroyed before the new one replaces it, so only one
                // ad is held at a time.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                DebugLogger.logDetail(getSource().GetName() + " : onAdLoaded");
                AdmobProvider.this.onLoaded(AdConfig2.AdType.Native, "admob");
                // Binding targets whatever nativeAdView the latest buildNativeOverlay created;
                // showNative builds the overlay before calling loadAd so that view exists.
                AdmobProvider.this.bindNativeAd(unifiedNativeAd, nativeAdView);
            }
        });

        // Video creatives start muted; several images are requested; the AdChoices badge goes in
        // the top-right corner.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).setRequestMultipleImages(true).setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT).build();
        builder.withNativeAdOptions(adOptions);
        // Failures are only reported. Unlike the other ad types, nothing here schedules a retry.
        nativeLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                DebugLogger.logDetail(AdmobProvider.this.getSource().GetName() + " Banner onNativeFailedToLoad : " + i);
                AdmobProvider.this.onLoadFailed(AdConfig2.AdType.Native, "" + i);
                AdmobProvider.this.reportError(AdConfig2.AdType.Native, "admob", i);
            }
        }).build();
    }

    private UnifiedNativeAd nativeAd = null;

    /**
     * Registers the overlay's views with the ad view, fills them from the ad, attaches the ad, and
     * makes the container visible. Any exception is swallowed, which leaves the container GONE.
     */
    private void bindNativeAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adLayout) {
        try {
            adLayout.setMediaView(mediaView);
            adLayout.setHeadlineView(headlineView);
            adLayout.setBodyView(bodyView);
            adLayout.setCallToActionView(callToActionView);
            adLayout.setIconView(iconView);

            //Sets title text
            ((TextView) adLayout.getHeadlineView()).setText(nativeAd.getHeadline());
            //Sets description text
            if (nativeAd.getBody() == null) {
                // INVISIBLE, unlike GONE, keeps the view's space, so the layout does not shift
                // when the ad has no body or call to action.
                adLayout.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                adLayout.getBodyView().setVisibility(View.VISIBLE);
                ((TextView) adLayout.getBodyView()).setText(nativeAd.getBody());
            }
            //Sets CTA text
            if (nativeAd.getCallToAction() == null) {
                adLayout.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adLayout.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adLayout.getCallToActionView()).setTextColor(0xffffffff);
                ((Button) adLayout.getCallToActionView()).setText(nativeAd.getCallToAction());
            }
            //Sets icon when the ad provides one
            if (nativeAd.getIcon() != null) {
                ((ImageView) adLayout.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
                // When the ad has no icon, the placeholder drawable from buildNativeOverlay stays
                // in place.
                adLayout.getIconView().setVisibility(View.VISIBLE);
            }

            //Set Native Ad on View
            adLayout.setNativeAd(nativeAd);
            // The lifecycle callback only forwards onVideoEnd to the default implementation.
            VideoController vc = nativeAd.getVideoController();
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });

            // The overlay appears only after binding reaches this point; a null container (after
            // releaseNative) keeps the ad bound but not visible.
            if (null != nativeContainer) {
                nativeContainer.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void showNative(int adId) {
        super.showNative(adId);
        buildNativeOverlay(AdBridge.showX, AdBridge.showY, AdBridge.iconWidth, AdBridge.iconHeight);
        nativeLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Removes the overlay, clears the icon, and destroys the held ad, then posts code 6 to load
     * the next native ad. When that ad arrives it is bound to nativeAdView, but nativeContainer is
     * null, so nothing appears until showNative builds a new overlay.
     */
    public void releaseNative() {
        if (null != nativeContainer) {
            nativeContainer.removeAllViews();
            nativeContainer.setVisibility(View.GONE);
            if (nativeContainer.getParent() != null)
                ((ViewGroup) nativeContainer.getParent()).removeView(nativeContainer);
            nativeContainer = null;
        }
        if (null != iconView) {
            iconView.setImageDrawable(null);
            iconView.setVisibility(View.GONE);
        }
        if (null != nativeAd) {
            nativeAd.destroy();
            nativeAd = null;
        }
        getMessageHandler().sendEmptyMessage(6);
    }

    @Override
    public void clearBannerReady() {
        super.clearBannerReady();
        if (bannerView != null) {
            getAdContainer().removeView(bannerView);
            bannerView.destroy();
            bannerView = null;
        }
    }

    /**
     * Does nothing when initNative never built a loader.
     */
    private void reloadNative() {
        AdRequest adRequest = new AdRequest.Builder().build();
        if (null != nativeLoader)
            nativeLoader.loadAd(adRequest);
    }

    /**
     * Does nothing before createBannerView has run or after clearBannerReady.
     */
    private void reloadBanner() {
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        if (bannerView != null) {
            bannerView.loadAd(adRequest);
        }
    }

    @Override
    public Channel getSource() {
        return Channel.admob;
    }

    @Override
    public boolean isLoaded(AdConfig2.AdType adType) {
        boolean ret = false;
        switch (adType) {
            case AD:
            case Video:
            case Banner:
            case Native:
                ret = true;
                break;
        }
        return ret;
    }

    @Override
    public boolean canShow(AdConfig2.AdType adType) {
        boolean ret = false;
        switch (adType) {
            case AD:
                ret = !"".equals(interstitialUnitId) && !isPendingShow(adType) && interstitialAd != null && interstitialAd.isLoaded();
                break;
            case Video:
                ret = !"".equals(videoUnitId) && !isPendingShow(adType) && rewardedVideoAd != null && rewardedVideoAd.isLoaded();
                break;
            case Banner:
                ret = !"".equals(bannerUnitId) && !isPendingShow(adType);
                break;
            case Native:
                ret = nativeLoader != null;
                break;
        }
        return ret;
    }

    private Handler messageHandler = null;

    // Message codes: 1 reload interstitial, 2 reload video, 3 reload banner,
    // 4 create banner view, 5 init interstitial, 6 reload native
    private Handler getMessageHandler() {
        // Created once on the main looper, so every posted code runs on the UI thread whichever
        // thread sent it.
        if (null == messageHandler) {
            messageHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    // Codes 1, 2, 3 and 5 check the gate again when the message is delivered, so
                    // delayed retries stop if config disables that ad type in the meantime. Codes
                    // 4 and 6 run unconditionally.
                    switch (msg.what) {
                        case 1:
                            if (com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.admob, AdConfig2.AdType.AD))
                                AdmobProvider.this.reloadInterstitial();
                            break;
                        case 2:
                            if (com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.admob, AdConfig2.AdType.Video))
                                AdmobProvider.this.reloadVideo();
                            break;
                        case 3:
                            if (com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.admob, AdConfig2.AdType.Banner))
                                AdmobProvider.this.reloadBanner();
                            break;
                        case 4:
                            AdmobProvider.this.createBannerView();
                            break;
                        case 5:
                            if (com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.admob, AdConfig2.AdType.AD))
                                AdmobProvider.this.initAd();
                            break;
                        case 6:
                            AdmobProvider.this.reloadNative();
                            break;
                    }
                    // The switch handles each code before the default dispatch, which still
                    // delivers the message to any callback or handleMessage.
                    super.dispatchMessage(msg);
                }
            };
        }
        return messageHandler;
    }
}
