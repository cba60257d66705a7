/*
 * Connects the Vungle SDK to the mediation layer's AdProvider for three kinds of ad: full-screen
 * ads (AdType.AD), rewarded videos and one MREC-sized native placement. The first initAd or
 * initVideo call reads placement ids from ConfigStore once and starts Vungle.init; later work is
 * posted as numbered messages to a main-looper Handler, and the load steps re-post themselves
 * every two seconds until the SDK reports success. Load and play callbacks map a placement id back
 * to its ad type and report through base-class hooks such as onLoaded, onDisplayed, notifyShown
 * and reportError. The shared play callback reads currentType, which showAd and showVideo set just
 * before playing. Failed loads are retried through the Handler while the type's fail count stays
 * at three or less.
 */
package com.misadex.core.base.ads.provider.vungle;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.ads.logs.DebugLogger;
import com.a.a.a.a.model.AdConfig2.AdType;
import com.ads.sdk.image.AdManager;
import com.braridor.image.PopupManager;
import com.braridor.image.ImageOverlay;
import com.braridor.image.ItemConfigManager;
import com.ads.sdk.core.mediation.channel.AdProvider;
import com.ads.sdk.core.mediation.channel.Channel;
import com.channel.util.ConfigStore;
import com.e.AdBridge;
import com.vungle.warren.AdConfig;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;

public class VungleAdapter extends AdProvider {
    /**
     * Single shared adapter, created on first use by getInstance and never replaced.
     */
    private static VungleAdapter instance = null;
    /**
     * Static; set by showAd and showVideo just before playAd so that message 2 can reload the same
     * placement once the ad ends.
     */
    private static String lastPlacementId = "";
    /**
     * Vungle app id from ConfigStore; when it is empty, initVungle reports a failed video init
     * instead of calling Vungle.init.
     */
    private String vungleId = "";
    /**
     * Stays null until loadConfig runs; the load and cache callbacks iterate it, so they depend on
     * loadConfig having run first.
     */
    private List<String> adPlacements = null;
    /**
     * Starts as an empty array, so loops over it do nothing; loadConfig replaces it only when at
     * least one rewarded id is configured.
     */
    private String[] videoPlacements = new String[0];
    /**
     * Nothing in this class reassigns this id; canShow, message 4, the callbacks and showNative
     * all use it as written.
     */
    private String nativePlacementId = "YOUR_MREC_PLACEMENT_ID";
    /**
     * Shared by initAd and initVideo: whichever is called first starts Vungle.init, and every
     * later call to either one only posts a load message.
     */
    private boolean initRequested = false;
    /**
     * Type that triggered Vungle.init; onSuccess posts message 3 when it is AD and message 1
     * otherwise, and onError reports under the same type.
     */
    private AdType initType = null;
    /**
     * Shared config for AD and video playback; the load methods set it to muted before each batch
     * of loads.
     */
    private AdConfig adConfig = new AdConfig();
    /**
     * Set only in InitCallback.onSuccess; loadAdPlacements and loadVideoPlacements poll it and
     * retry after two seconds while it is false.
     */
    private boolean sdkReady = false;
    /**
     * Makes loadConfig run once, so later changes to ConfigStore are not picked up.
     */
    private boolean configLoaded=false;
    /**
     * Load callback shared by every placement loaded through Vungle.loadAd.
     */
    private final LoadAdCallback loadCallback = new LoadAdCallback() {
        @Override
        public void onAdLoad(String placementId) { // Ad has been loaded
            DebugLogger.logMessage("onAdLoad vungle id = "+ placementId);
            for (String placement:adPlacements) {
                if (placementId.equals(placement)) {
                    onLoaded(AdType.AD, "vungle");
                    return;
                }
            }
            for (String placement:videoPlacements) {
                if (placementId.equals(placement)) {
                    onLoaded(AdType.Video, "vungle");
                    return;
                }
            }
            if (placementId.equals(nativePlacementId)){
                onLoaded(AdType.Native, "vungle");
                return;
            }
        }
        @Override
        public void onError(String placementId, Throwable throwable) { // Ad has encountered error while loading an Ad
            try {
                DebugLogger.logMessage("vungle error:"+throwable.toString());
                AdType adType = null;
                for (String placement : adPlacements) {
                    if (placementId.equals(placement)) {
                        adType = AdType.AD;
                        break;
                    }
                }
                for (String placement : videoPlacements) {
                    if (placementId.equals(placement)) {
                        adType = AdType.Video;
                        break;
                    }
                }
                if (placementId.equals(nativePlacementId)) {
                    adType = AdType.Native;
                }
                onLoadFailed(adType, String.valueOf(throwable));
                // The cast assumes the SDK passes a VungleException; any other Throwable is thrown
                // here and caught below, so the retry steps are skipped.
                reportError(adType, "vungle", ((VungleException) throwable).getExceptionCode());
                // Exception code 9 restarts SDK initialization instead of retrying the single
                // placement.
                if (((VungleException) throwable).getExceptionCode() == 9) {
                    initVungle();
                } else {
                    // Retries only while the fail count is 0 to 3: message 5 carries the placement
                    // id and reloads it after 60000 ms (one minute). At a count of 4, no further
                    // retry is scheduled.
                    if (getState(adType).failCount <= 3) {
                        Message message = new Message();
                        message.what = 5;
                        message.obj = placementId;
                        getMessageHandler().sendMessageDelayed(message, 60000);
                    }
                }
            } catch (Exception e) {
                DebugLogger.logMessage(e.getMessage());
            } catch (Error er) {
            }
        }
    };
    /**
     * Type of the last show request; it stays null until showAd or showVideo is first called.
     */
    private AdType currentType;

    /**
     * Used for both AD and video playback; the type it reports comes from currentType, not from
     * the placement id.
     */
    private final PlayAdCallback playCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            DebugLogger.logMessage("vungle changeIcon");
            if (currentType == AdType.Video) {
                onDisplayed(AdType.Video);
                reportShow(AdType.Video, "vungle");
            }else {
                onDisplayed(AdType.AD);
                reportShow(AdType.AD, "vungle");
            }
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean clicked) {
            if(completed) {
                if (currentType == AdType.Video) {
                    dismissDialog(AdType.Video, "vungle");
                    notifyShown(AdType.Video);
                } else {
                    dismissDialog(AdType.AD, "vungle");
                    notifyShown(AdType.AD);
                }
            }else {
                if (currentType == AdType.Video) {
                    notifySkipped(AdType.Video);
                } else {
                    dismissDialog(AdType.AD, "vungle");
                    notifyShown(AdType.AD);
                }
            }
            if (clicked) {
                reportClick(currentType, "vungle");
            }
            onPlayComplete(currentType);
            getMessageHandler().sendEmptyMessage(2);
        }
        @Override
        public void onError(String placementId, Throwable throwable) {
            DebugLogger.logMessage("vungle error:"+throwable.toString());
            // This runs outside the try block, so the failure is recorded even when the cast below
            // throws.
            onLoadFailed(currentType, String.valueOf(throwable));
            try {
                reportError(currentType, "vungle", ((VungleException) throwable).getExceptionCode());
                if (((VungleException) throwable).getExceptionCode() == 9) {
                    initVungle();
                } else {
                    // Same rule as the load error path: at most four delayed reloads through
                    // message 5, each one minute after the error.
                    if (getState(currentType).failCount <= 3) {
                        Message message = new Message();
                        message.what = 5;
                        message.obj = placementId;
                        getMessageHandler().sendMessageDelayed(message, 60000);
                    }
                }
            } catch (Exception e) {
                DebugLogger.logMessage(e.getMessage());
            }
        }
    };
    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private VungleAdapter(){

    }
    public static VungleAdapter getInstance(){
        // Lazy creation on first call; nothing here guards against two threads calling it at once.
        if(instance==null){
            instance = new VungleAdapter();
        }
        return instance;
    }
    @Override
    public void initAd() {
        super.initAd();
        try {
            if(!AdManager.getInstance().isAdReady(Channel.vungle, AdType.AD)) {
                DebugLogger.logDetail("VungleAD根据配置，无需初始化");
                com.ads.sdk.AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // The thread is started from a UI-thread runnable, but the sleep runs on
                        // the new thread, so the UI thread is not blocked for the 20 seconds.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(20000);
                                    onLoaded(AdType.AD, "vungle");
                                } catch (Exception ee) {
                                    DebugLogger.logException(ee);
                                }
                            }
                        }.start();
                    }
                });
            } else {
                loadConfig();
                if (initRequested) {   //已经初始化过了，直接加载
                    getMessageHandler().sendEmptyMessage(3);
                } else {//首次需要初始化
                    initRequested = true;
                    initType = AdType.AD;
                    initVungle();
                }
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        } catch (Error e) {
        }
    }
    /**
     * Splits ReferenceID into adPlacements and RewardedReferenceID into videoPlacements on commas,
     * trimming each part. For example, "a, b" gives ["a","b"], while a single id with no comma is
     * added as-is without trimming. An empty string adds nothing.
     */
    private void loadConfig() {
        if(!configLoaded) {
            configLoaded=true;
            List<String> vungleVideos = new ArrayList<String>();
            // adPlacements is assigned before parsing, so it becomes an empty list rather than
            // null even when the ReferenceID setting is empty.
            adPlacements = new ArrayList<String>();
            vungleId = ConfigStore.getString("vungleId", "");
            String placementId = ConfigStore.getString("ReferenceID", "");
            String rewardedIds = ConfigStore.getString("RewardedReferenceID", "");
            try {
                if (!"".equals(rewardedIds)) {
                    if (rewardedIds.contains(",")) {//多个videoid
                        String[] vs = rewardedIds.split(",");
                        for (String v : vs) {
                            vungleVideos.add(v.trim());
                        }
                    } else {
                        vungleVideos.add(rewardedIds);
                    }
                }
            } catch (Exception e) {
                DebugLogger.logException(e);
                DebugLogger.logTrace("Vungle ReferenceID 配置错误");
            }
            try {
                if (!"".equals(placementId)) {
                    if (placementId.contains(",")) {
                        String[] vs = placementId.split(",");
                        for (String v : vs) {
                            adPlacements.add(v.trim());
                        }
                    } else {
                        adPlacements.add(placementId);
                    }
                }
            } catch (Exception ex) {
                DebugLogger.logException(ex);
                DebugLogger.logTrace("Vungle ReferenceID 配置错误");
            }

            // Copies into the array only when there is something to copy; otherwise the earlier
            // array, empty by default, is kept.
            if (vungleVideos != null && vungleVideos.size() > 0) {
                videoPlacements = new String[vungleVideos.size()];
                for (int i = 0; i < vungleVideos.size(); i++) {
                    videoPlacements[i] = vungleVideos.get(i);
                }
            }
        }
    }
    /**
     * Uses the current activity's application context. Init success or failure comes back through
     * the callback, which posts the next load message or reports the error.
     */
    private void initVungle() {
        DebugLogger.logTrace("Vungle-vungleId : " + vungleId);
        if ("".equals(vungleId)) {
            DebugLogger.logDetail("[InitVideo]Vungle没有配置cha.chg");
            // Reports a Video failure whatever initType is, so an AD-triggered init with no app id
            // is reported under Video.
            onInitResult(AdType.Video, false);
        } else {
            try {
                Vungle.init(vungleId, com.ads.sdk.AdManager.getCurrentActivity().getApplicationContext(), new InitCallback() {
                    @Override
                    public void onSuccess() {
                        DebugLogger.logMessage("vungle init onSuccess");
                        // Must be set before the load message is handled, because loadAdPlacements
                        // and loadVideoPlacements re-post themselves every two seconds while
                        // sdkReady is false.
                        sdkReady=true;
                        if(initType == AdType.AD){
                            getMessageHandler().sendEmptyMessage(3);
                        } else {
                            getMessageHandler().sendEmptyMessage(1);
                        }
                    }
                    @Override
                    public void onError(Throwable throwable) {
                        try {
                            DebugLogger.logMessage("vungle error:" + throwable.toString());
                            VungleException vungleException = (VungleException) throwable;
                            if (initType == AdType.AD) {
                                onLoadFailed(AdType.AD, String.valueOf(throwable));
                                reportError(AdType.AD, "vungle", vungleException.getExceptionCode());
                            } else {
                                onLoadFailed(AdType.Video, String.valueOf(throwable));
                                reportError(AdType.Video, "vungle", vungleException.getExceptionCode());
                            }
                            // Code 9 calls initVungle again at once, with no delay or counter;
                            // other codes end the init attempt after reporting.
                            if (vungleException.getExceptionCode() == 9) {
                                initVungle();
                            }
                        } catch (Exception e) {
                            DebugLogger.logException(e);
                        }
                    }
                    @Override
                    public void onAutoCacheAdAvailable(String placementId) {
                        DebugLogger.logMessage("vungle CacheAd:"+placementId);
                        for (String placement:adPlacements) {
                            if (placementId.equals(placement)) {
                                onLoaded(AdType.AD, "vungle");
                                return;
                            }
                        }
                        for (String placement:videoPlacements) {
                            if (placementId.equals(placement)) {
                                onLoaded(AdType.Video, "vungle");
                                return;
                            }
                        }
                        if (placementId.equals(nativePlacementId)){
                            onLoaded(AdType.Native, "vungle");
                            return;
                        }
                    }
                });
            } catch (Exception e) {
                DebugLogger.logException(e);
            } catch (Error ee) {
            }
        }
    }

    @Override
    public void initVideo() {
        super.initVideo();
        try {
            if(!AdManager.getInstance().isAdReady(Channel.vungle, AdType.Video)) {
                DebugLogger.logDetail("VungleVideo根据配置，无需初始化");
                onInitResult(AdType.Video, false);
            }else{
                loadConfig();
                if(initRequested) {   //已经初始化过了，直接加载
                    getMessageHandler().sendEmptyMessage(1);
                }else {//首次需要初始化
                    initRequested=true;
                    initType = AdType.Video;
                    initVungle();
                }
            }
        }catch (Exception e) {
            DebugLogger.logException(e);
        }catch (Error e){}
    }
    @Override
    public Channel getSource() {
        return Channel.vungle;
    }

    @Override
    public void showAd(int adId) {
        super.showAd(adId);
        currentType = AdType.AD;
        if (adPlacements != null && adPlacements.size() > 0) {
            for (String placement : adPlacements) {
                if (Vungle.canPlayAd(placement)&&Vungle.isInitialized()) {
                    lastPlacementId = placement;
                    Vungle.playAd(placement,adConfig,playCallback);
                    break;
                }
            }
        }
    }
    @Override
    public void showVideo(int videoId) {
        super.showVideo(videoId);
        currentType = AdType.Video;
        try {
            if (videoPlacements != null && videoPlacements.length > 0&&Vungle.isInitialized()) {
                String placement = getPlayablePlacement();
                if (!"".equals(placement)) {
                    DebugLogger.logMessage("Vungle PLACEMENT_ID="+placement);
                    lastPlacementId = placement;
                    Vungle.playAd(placement,adConfig,playCallback);
                }
                com.ads.sdk.AdManager.dismissLoadingDialog(Channel.vungle, AdType.Video);
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        }catch (Error e){

        }
    }
    /**
     * Returns the first playable video id in config order, or an empty string when none is
     * playable.
     */
    private String getPlayablePlacement(){
        for(String id:videoPlacements){
            if (Vungle.canPlayAd(id)&&Vungle.isInitialized()) {
                return id;
            }
        }
        return "";
    }
    @Override
    public boolean isLoaded(AdType adType) {
        switch (adType) {
            case Video:return true;
            case AD:return true;
            default:return false;
        }
    }

    @Override
    public boolean canShow(AdType adType) {
        boolean ret = false;
        try {
            switch (adType) {
                case Video:
                    if (videoPlacements != null && videoPlacements.length > 0) {
                        for (String placement : videoPlacements) {
                            if (Vungle.canPlayAd(placement) && Vungle.isInitialized()) {
                                ret = true;
                                break;
                            }
                        }
                    }
                    break;
                case AD:
                    if (adPlacements != null && adPlacements.size() > 0) {
                        for (String placement : adPlacements) {
                            DebugLogger.logMessage("vungle PLACEMENT_ID:"+placement);
                            if (Vungle.canPlayAd(placement) && Vungle.isInitialized()) {
                                ret = true;
                                break;
                            }
                        }
                    }
                    break;
                case Native:
                    if (!"".equals(nativePlacementId)) {
                        if (Vungle.canPlayAd(nativePlacementId) && Vungle.isInitialized()) {
                            ret = true;
                        }
                    }
                    break;
            }
        }catch(Exception e){
        }catch(Error e){}
        return ret;
    }

    /**
     * Requests a load for every AD placement once the SDK is ready; otherwise it re-posts message
     * 3 every 2000 ms until it is.
     */
    private void loadAdPlacements(){
        try {
            if(sdkReady) {
                if (adConfig != null) {
                    adConfig.setMuted(true);
                }
                for (String placement : adPlacements) {
                    Vungle.loadAd(placement, loadCallback);
                }
            }else{
                getMessageHandler().sendEmptyMessageDelayed(3,2000);
            }
        }catch(Exception e){
        }catch(Error ei){}
    }
    /**
     * Same polling as loadAdPlacements, but for video placements through message 1.
     */
    private void loadVideoPlacements(){
        try {
            if(sdkReady) {
                if (adConfig != null) {
                    adConfig.setMuted(true);
                }
                for (String placement : videoPlacements) {
                    Vungle.loadAd(placement, loadCallback);
                }
            }else{
                getMessageHandler().sendEmptyMessageDelayed(1,2000);
            }
        }catch(Exception e){
        }catch(Error err){}
    }
    /**
     * Skips empty ids, such as lastPlacementId before the first show.
     */
    private void loadPlacement(String placementId){
        try {
            if(!"".equals(placementId))
                Vungle.loadAd(placementId, loadCallback);
        }catch(Exception e){
        }catch (Error er){}
    }
    /**
     * Created lazily by getMessageHandler on the main looper, so every load it posts runs on the
     * UI thread.
     */
    private Handler messageHandler = null;
    // 1: load video placements, 2: reload last shown placement, 3: load ad placements, 4: load native placement, 5: reload the given placement
    private Handler getMessageHandler(){
        // Each case checks again with AdManager that the type is enabled before loading. Case 5
        // checks Video readiness for any placement id it carries, and case 2 checks currentType.
        // super.dispatchMessage still runs afterwards.
        if(messageHandler==null){
            messageHandler = new Handler(Looper.getMainLooper()){
                public void dispatchMessage(Message msg){
                    switch (msg.what){
                        case 1:
                            if(AdManager.getInstance().isAdReady(Channel.vungle, AdType.Video))
                                loadVideoPlacements();
                            break;
                        case 2:
                            if(AdManager.getInstance().isAdReady(Channel.vungle, currentType)) {
                                loadPlacement(lastPlacementId);
                            }
                            break;
                        case 3:
                            if(AdManager.getInstance().isAdReady(Channel.vungle, AdType.AD))
                                loadAdPlacements();
                            break;
                        case 4:
                            if(AdManager.getInstance().isAdReady(Channel.vungle, AdType.Native))
                                loadPlacement(nativePlacementId);
                            break;
                        case 5:
                            if(AdManager.getInstance().isAdReady(Channel.vungle, AdType.Video)) {
                                loadPlacement((String) msg.obj);
                            }
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return messageHandler;
    }
    /**
     * Native ad currently being shown; it is cleared when the ad ends or closeNative runs.
     */
    private VungleNativeAd nativeAd = null;
    @Override
    public void initNative() {
        super.initNative();
        if(Vungle.isInitialized()){
            getMessageHandler().sendEmptyMessage(4);
        }else{
            getMessageHandler().sendEmptyMessageDelayed(4,10000);
        }
    }
    /**
     * View rendered from nativeAd and hosted in nativeContainer until the ad ends or is closed.
     */
    private View nativeView=null;
    private RelativeLayout nativeContainer=null;
    /**
     * Play callback used only for the native placement, so it reports AdType.Native without
     * reading currentType.
     */
    private final PlayAdCallback nativeCallback = new PlayAdCallback() {
        @Override
        public void onAdStart(String placementId) {
            DebugLogger.logMessage("vungle onAdStart:"+placementId);
            onDisplayed(AdType.Native);
            reportShow(AdType.Native, "vungle");
        }

        @Override
        public void onAdEnd(String placementId, boolean completed, boolean clicked) {
            notifyShown(AdType.Native);
            if (clicked) {
                reportClick(AdType.Native, "vungle");
            }
            onPlayComplete(AdType.Native);
            DebugLogger.logMessage("vungle onAdEnd:"+placementId);
            if(nativeContainer!=null&&nativeView!=null){
                nativeContainer.removeView(nativeView);
                nativeAd=null;
            }
            messageHandler.sendEmptyMessage(4);
        }
        @Override
        public void onError(String placementId, Throwable throwable) {
            DebugLogger.logMessage("vungle error:"+throwable.toString());
            onLoadFailed(AdType.Native, String.valueOf(throwable));
            try {
                reportError(AdType.Native, "vungle", ((VungleException) throwable).getExceptionCode());
                if (((VungleException) throwable).getExceptionCode() == 9) {
                    initVungle();
                } else {
                    // Up to four retries through message 4, each 10000 ms later; case 4 reloads
                    // nativePlacementId and does not read the obj set here.
                    if (getState(AdType.Native).failCount <= 3) {
                        Message message = new Message();
                        message.what = 4;
                        message.obj = placementId;
                        getMessageHandler().sendMessageDelayed(message, 10000);
                    }
                }
            } catch (Exception e) {
            } catch (Error er) {
            }
        }
    };
    @Override
    public void showNative(int adId) {
        super.showNative(adId);

        try {
            com.ads.sdk.AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    AdConfig adConfig = new AdConfig();
                    adConfig.setMuted(false);
                    adConfig.setAutoRotate(false);
                    adConfig.setAdSize(AdConfig.AdSize.VUNGLE_MREC);
                    nativeAd = Vungle.getNativeAd(nativePlacementId, adConfig, nativeCallback);

                    int originalWidth = 1280;
                    int originalHeight = 720;
                    int iconWidth = AdBridge.iconWidth;
                    int iconHeight = AdBridge.iconHeight;
                    Point point = ItemConfigManager.getInstance().getScreenSize();
                    int width = point.x;
                    int height = point.y;
                    nativeContainer = new RelativeLayout(com.ads.sdk.AdManager.getCurrentActivity());
                    RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(iconWidth * width / originalWidth, iconHeight * height / originalHeight);
                    // showX and showY are percentages of the free space: 0 puts the ad at the left
                    // or top edge and 100 at the right or bottom edge. Multiplying before dividing
                    // keeps integer precision.
                    int marginLeft = (int)(AdBridge.showX * (width - (iconWidth * width / originalWidth)) / 100.0);
                    int marginTop = (int)(AdBridge.showY * (height - (iconHeight * height / originalHeight)) / 100.0);

                    layoutParams.setMargins(marginLeft, marginTop, 0, 0);
                    // If no native ad or view comes back, nothing is shown, although a new
                    // container has already replaced nativeContainer.
                    if(nativeAd!=null){

                        nativeView=nativeAd.renderNativeView();
                        if(nativeView!=null) {
                            nativeContainer.addView(nativeView);
                            // An open PopupManager dialog is closed first so that the overlay is
                            // not shown on top of it.
                            if(PopupManager.getInstance().dialog!=null&&PopupManager.getInstance().dialog.isShowing()){
                                PopupManager.getInstance().dialog.dismiss();
                            }
                            ImageOverlay.getInstance(com.ads.sdk.AdManager.getCurrentActivity()).showDialogAt(nativeContainer,
                                    iconWidth * width / originalWidth, iconHeight * height / originalHeight, marginLeft, marginTop);
                        }
                    }
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }catch (Error err){
            err.printStackTrace();
        }
    }

    /**
     * Closes the overlay and ends the native display, then clears nativeAd, nativeView and
     * nativeContainer so that the next showNative builds everything again.
     */
    public void closeNative() {
        try {
            com.ads.sdk.AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
                public void run() {
                    ImageOverlay.getInstance(com.ads.sdk.AdManager.getCurrentActivity()).dismissDialog();

                    if(nativeAd!=null){
                        nativeAd.finishDisplayingAd();
                    }
                    if(nativeAd!=null){
                        nativeAd=null;
                    }
                    if(nativeView!=null)
                        nativeView=null;
                    if(nativeContainer!=null)
                        nativeContainer=null;
                }
            });
        }catch(Exception e){
            e.printStackTrace();
        }catch (Error err){
            err.printStackTrace();
        }
    }
}
