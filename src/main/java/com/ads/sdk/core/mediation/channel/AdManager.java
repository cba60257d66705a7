/*
 * Initializes ad networks for each ad type from a static per-type queue of channels. loadAds first
 * picks, from the placement configs, one interstitial (AD) channel and one video channel whose
 * init must wait, then starts AD init or goes straight to the video, banner and native types.
 * initType takes the head channel of a type's queue and calls its provider's init method, either
 * at once or after a Handler delay counted from AdBridge.lastInterstitialTime. The queues need to
 * be filled through addChannel before loadAds runs. The static flags initStarted, sprinkleStarted
 * and adInitAllowed stop repeat or overlapping inits.
 */
package com.ads.sdk.core.mediation.channel;

import android.os.Handler;

import com.ads.logs.DebugLogger;
import com.ads.sdk.core.mediation.provider.network.FacebookAdProvider;
import com.ads.sdk.core.mediation.channel.sprinkle.SprinkleManager;
import com.a.a.a.a.model.AdConfig2;
import com.a.a.a.a.model.AdConfig2.AdType;
import com.a.a.a.a.model.AdDetail;
import com.braridor.image.UserStatus;
import com.e.AdBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdManager {

    /**
     * Ordered queue of channels per ad type; initType always takes index 0, so the order in which
     * addChannel was called decides which network initializes first.
     */
    public static HashMap<AdConfig2.AdType, List<Channel>> channelMap = new HashMap<>();

    /**
     * Appends to the tail of the type's list, creating the list on first use; a channel already
     * queued for that type is ignored and Channel.Null is never stored.
     */
    public static void addChannel(AdConfig2.AdType type, Channel channel) {
        if (channel != Channel.Null) {
            if (!channelMap.containsKey(type))
                channelMap.put(type, new ArrayList<>());
            if (!channelMap.get(type).contains(channel))
                channelMap.get(type).add(channel);
        }
    }

    /**
     * Expects the list to exist; its only caller is initType, after firstChannel returned a
     * non-Null channel, which only happens when the list exists and is non-empty.
     */
    private static void removeChannel(AdConfig2.AdType type, Channel channel) {
        channelMap.get(type).remove(channel);
    }

    /**
     * Peeks without removing; returns Null both for a type that was never added and for one whose
     * queue has been drained.
     */
    private static Channel firstChannel(AdConfig2.AdType type) {
        if (!channelMap.containsKey(type))
            return Channel.Null;
        if (channelMap.get(type).size() == 0)
            return Channel.Null;
        return channelMap.get(type).get(0);
    }

    /**
     * Name of the AD channel whose init is delayed; initType compares it with the provider's
     * source name, and an empty value means none was chosen.
     */
    private static String fullChannelName = "";
    /**
     * Same as fullChannelName, for the Video type.
     */
    private static String videoChannelName = "";
    private static ArrayList<AdDetail> fullDetails = null;
    private static ArrayList<AdDetail> videoDetails = null;

    // Determines which full-screen and video channels get a delayed init
    private static void loadChannelNames() {
        try {
            // The detail fields are only assigned when a config exists, so a missing config leaves
            // any earlier list in place.
            AdConfig2 fullConfig = com.ads.sdk.image.AdManager.getInstance().getPlacements().get(AdType.AD);
            AdConfig2 video = com.ads.sdk.image.AdManager.getInstance().getPlacements().get(AdType.Video);
            if (fullConfig != null)
                fullDetails = fullConfig.getAdDetails();
            if (video != null)
                videoDetails = video.getAdDetails();
            // A detail at index adInitAmount must exist to be picked; for example, with
            // adInitAmount 2 and 4 details the default pick is index 2, the third entry.
            if (fullDetails != null && AdBridge.adInitAmount < fullDetails.size()) {

                try
                {
                    boolean foundFacebook = false;
                    // If facebook is among the first adInitAmount details and is not installed,
                    // the pick moves one further, to index adInitAmount+1, or to none if that
                    // index is past the end. Example: amount 2, 4 details, facebook at index 0 not
                    // installed, so index 3 is picked.
                    for (int i = 0; i < AdBridge.adInitAmount; i++)
                    {
                        if (fullDetails.get(i).getPlatform().GetName().equals("facebook")) {
                            if (!FacebookAdProvider.getInstance().facebookInstalled) {
                                if (fullDetails.size() > AdBridge.adInitAmount + 1L)  {
                                    fullChannelName = fullDetails.get((int) AdBridge.adInitAmount + 1).getPlatform().GetName();
                                    DebugLogger.logMessage("延时的全屏名称" + fullChannelName);

                                } else {
                                    fullChannelName = "";
                                }
                            } else {
                                fullChannelName = fullDetails.get((int) AdBridge.adInitAmount).getPlatform().GetName();
                                DebugLogger.logMessage("延时的全屏名称" + fullChannelName);
                            }
                            foundFacebook = true;
                        }
                    }
                    // With no facebook among the first adInitAmount entries, the entry right after
                    // them is delayed.
                    if (!foundFacebook)
                        fullChannelName = fullDetails.get((int) AdBridge.adInitAmount).getPlatform().GetName();
                }
                catch (Exception e1)
                {
                    // Any failure during the lookup leaves no AD channel delayed.
                    DebugLogger.logException(e1);
                    fullChannelName = "";
                }


            } else {
                fullChannelName = "";
            }

            // Same selection as for AD, using videoDetails and videoInitAmount.
            if (videoDetails != null &&  AdBridge.videoInitAmount < videoDetails.size()) {
                try {
                    boolean foundFacebook = false;
                    for (int i = 0; i <  AdBridge.videoInitAmount; i++)
                    {
                        if (videoDetails.get(i).getPlatform().GetName().equals("facebook")) {
                            if (!FacebookAdProvider.getInstance().facebookInstalled) {
                                if (videoDetails.size() > AdBridge.videoInitAmount  + 1L){
                                    videoChannelName  = videoDetails.get((int) AdBridge.videoInitAmount + 1).getPlatform().GetName();
                                    DebugLogger.logMessage("延时的视频名称" + videoChannelName);
                                }
                                else{
                                    videoChannelName = "";
                                }
                            } else{
                                videoChannelName = videoDetails.get((int)  AdBridge.videoInitAmount).getPlatform().GetName();
                                DebugLogger.logMessage("延时的视频名称" + videoChannelName);
                            }
                            foundFacebook = true;
                        }
                    }
                    if (!foundFacebook)
                        videoChannelName = videoDetails.get((int)  AdBridge.videoInitAmount).getPlatform().GetName();

                } catch (Exception e1) {
                    DebugLogger.logException(e1);
                    videoChannelName = "";
                }


            } else {
                videoChannelName = "";
            }
        }
        catch (Exception e) {
            // A failure before either branch finishes clears both names, so nothing is delayed.
            DebugLogger.logException(e);
            videoChannelName = "";
            fullChannelName = "";
        }

    }

    /**
     * loadChannelNames must run first so that initType can compare against fresh names. When the
     * AD placement has details, only AD init starts here, except when the user is paid and
     * AdBridge.isAdLoaded is set, in which case AD is skipped for the other types. A missing AD
     * config or empty details goes straight to initAllTypes.
     */
    public static void loadAds() {
        try {
            loadChannelNames();
            AdConfig2 fullConfig = com.ads.sdk.image.AdManager.getInstance().getPlacements().get(AdType.AD);
            if (fullConfig != null) {
                int count = 0;
                if (fullConfig.getAdDetails() != null)
                    count = fullConfig.getAdDetails().size();
                if (count > 0)
                {
                    if (UserStatus.getInstance(com.ads.sdk.AdManager.getCurrentActivity()).paid && AdBridge.isAdLoaded)
                    {
                        DebugLogger.logMessage("付费用户不初始化插屏");
                        initAllTypes();
                    }
                    else
                        initType(AdType.AD);
                }
                else
                    initAllTypes();
            }
            else
                initAllTypes();
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
    }

    /**
     * Set before the post, so later calls do nothing while it stays true.
     */
    public static boolean initStarted = false;

    public static void initAllTypes() {
        if (!initStarted) {
            initStarted = true;


            // Runs on the UI thread; each initType call starts only the head channel of its type.
            com.ads.sdk.AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initType(AdType.Video);
                    initType(AdType.Banner);
                    initType(AdType.Native);
                }
            });
        }
    }

    private static boolean sprinkleStarted = false;

    /**
     * Guarded by sprinkleStarted in the same way as initAllTypes, then starts Sprinkle's ad init
     * on the UI thread.
     */
    public static void initSprinkle() {
        if (!sprinkleStarted) {
            sprinkleStarted = true;
            com.ads.sdk.AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SprinkleManager.getInstance().initAd();
                }
            });
        }
    }

    /**
     * False while a delayed AD init is pending. During that time initType(AD) neither removes nor
     * initializes, so the head channel stays queued; the delayed runnable sets it back to true.
     */
    private static boolean adInitAllowed = true;

    /**
     * Removes the head before init, so each call moves the queue forward by one channel; a Null
     * head does nothing.
     */
    public static void initType(final AdConfig2.AdType type) {
        final Channel channel = firstChannel(type);
        if (channel == Channel.Null) {
            if (type == AdType.Video) {
            }
        } else {
            DebugLogger.logTrace("Begin : " + channel);
            if (type == AdType.AD) {
                if (adInitAllowed) {
                    removeChannel(type, channel);
                }
            } else {
                removeChannel(type, channel);
            }
            switch (type) {
                case Banner:
                    getProvider(channel).initBanner();
                    break;
                case Video:
                    if (getProvider(channel).getSource().GetName().equals(videoChannelName)) {
                        // Configured delay in seconds minus the time since the last interstitial.
                        // Example: videoInitDelay 30 with 10000 ms elapsed gives 20000 ms; once
                        // the delay has passed the offset is zero or negative and the post runs as
                        // soon as it can.
                        long offset = AdBridge.videoInitDelay * 1000L -  (System.currentTimeMillis() - AdBridge.lastInterstitialTime);
                        DebugLogger.logMessage("视频延时时间"+offset);
                        // A Handler built with no argument uses the calling thread's Looper, so
                        // the delayed init runs on that thread.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                DebugLogger.logMessage("视频延时初始化");
                                getProvider(channel).initVideo();
                            }
                        }, offset);
                    } else {
                        getProvider(channel).initVideo();
                    }
                    break;
                case Native:
                    getProvider(channel).initNative();
                    break;
                case AD:
                    if (adInitAllowed) {
                        if (getProvider(channel).getSource().GetName().equals(fullChannelName)) {

                            // Example: adInitDelay 5 with 2000 ms since the last interstitial
                            // gives 3000 ms; adInitAllowed then stays false until the runnable
                            // fires.
                            long offsetValue = AdBridge.adInitDelay * 1000L - (System.currentTimeMillis() - AdBridge.lastInterstitialTime);
                            // Only a positive wait blocks further AD inits; with zero or less the
                            // flag stays true.
                            adInitAllowed = offsetValue > 0 ? false : adInitAllowed;
                            DebugLogger.logMessage("全屏延时时间"+offsetValue);
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    adInitAllowed = true;
                                    DebugLogger.logMessage("全屏延时初始化");
                                    getProvider(channel).initAd();

                                }
                            }, offsetValue);



                        } else {
                            getProvider(channel).initAd();
                        }
                    }

                    break;
            }
        }
    }



    /**
     * Delegates to Channel.getProvider, which falls back to DefaultChannel for networks that have
     * no provider of their own.
     */
    public static AdProvider getProvider(Channel channel) {
        return channel.getProvider();
    }

}
