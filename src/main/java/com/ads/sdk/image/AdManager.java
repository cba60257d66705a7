package com.ads.sdk.image;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ads.logs.DebugLogger;
import com.ads.sdk.ResourceNames;
import com.renbezo.sdk.core.ads.dialog.SplashDialog;
import com.a.a.a.a.listener.ActionListener;
import com.a.a.a.a.model.AdConfig2;
import com.a.a.a.a.model.AdDetail;
import com.a.a.a.a.model.AdExtension;
import com.a.a.a.a.model.AdRank;
import com.a.a.a.a.model.AdState;
import com.a.a.a.a.device.NetFetcher;
import com.braridor.image.ConfigFetcher;
import com.braridor.image.DataCodec;
import com.braridor.image.ObbManager;
import com.ads.sdk.core.mediation.channel.AdProvider;
import com.ads.sdk.core.mediation.channel.Channel;
import com.a.a.a.a.a.c.resource.FileUtils;
import com.channel.util.ConfigStore;
import com.channel.util.JsonUtil;
import com.talmetec.fb.events.EventLogger;
import com.e.AdBridge;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {

    private static AdManager instance;
    private static HashMap<String, Integer> showCounts = null;

    // 广告 交叉 封面
    private HashMap<Integer, AdExtension> covers = new HashMap<Integer, AdExtension>();
    private HashMap<AdConfig2.AdType, AdConfig2> placements = null;
    private HashMap<String, AdState> cachedAds = new HashMap<String, AdState>();

    private boolean requesting = false;
    private boolean hasStatus = false;

    // 广告间隔时间
    private long adIntervalMillis = 0;

    // 上次显示广告时间
    private long lastAdShownTime = 0;

    private Handler handler = null;

    public int facebookEnabled = 0;
    public int admobEnabled = 1;

    public boolean fallbackToAd = false;

    private String netData = "";

    private int rankMode = 1;

    public static AdManager getInstance() {
        if (instance == null)
            instance = new AdManager();
        return instance;
    }

    public AdExtension getCover(int positionId) {
        if (covers.containsKey(positionId))
            return covers.get(positionId);
        return null;
    }

    public HashMap<AdConfig2.AdType, AdConfig2> getPlacements() {
        return placements;
    }

    private void cacheAd(AdState ad) {
        if (ad != null) {
            String key = ad.adType + "_" + ad.id;
            cachedAds.put(key, ad);
        }
    }

    private AdState findCachedAd(AdConfig2.AdType adType, int adId) {
        String key = adType + "_" + adId;

        if (cachedAds.containsKey(key))
            return cachedAds.get(key);

        return null;
    }

    /**
     * 广告放置
     */
    public void addPlacement(AdConfig2 config) {
        if (placements == null) {
            placements = new HashMap<AdConfig2.AdType, AdConfig2>();
        }
        placements.put(config.getAdType(), config);
    }

    /**
     * 有任何模式的广告
     */
    public boolean hasAdsFor(AdConfig2.AdType adType) {
        boolean ret = false;
        try {
            if (placements != null && !placements.isEmpty()) {
                if (adType == AdConfig2.AdType.Null) {
                    ret = true;
                } else {
                    if (placements.containsKey(adType)
                            && placements.get(adType).getAdDetails().size() > 0)
                        ret = true;
                }
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
        return ret;
    }

    private AdManager() {
    }

    public void showAd(AdState ad) {
        DebugLogger.logTrace("showAd : " + ad.id + "=>" + ad.loaded);

        cacheAd(ad);

        if (ConfigStore.loadingShown) {
            notifyShowing(ad);
        } else {
            Message msg = new Message();
            msg.obj = ad;

            if (hasAdsFor(AdConfig2.AdType.AD)) {
                msg.what = 2;
                getHandler().sendMessage(msg);
            } else {
                msg.what = 1;
                getHandler().sendMessage(msg);
            }
        }
    }

    public void showVideo(AdState ad) {
        DebugLogger.logTrace("showVideo : " + ad.id + "=>" + ad.loaded);

        cacheAd(ad);

        if (ConfigStore.loadingShown) {
            notifyShowing(ad);
        } else {
            Message msg = new Message();
            msg.obj = ad;

            if (hasAdsFor(AdConfig2.AdType.Video)) {
                msg.what = 2;
                getHandler().sendMessage(msg);
            } else {
                msg.what = 1;
                getHandler().sendMessage(msg);
            }
        }
    }

    public void showBanner(AdState ad) {
        DebugLogger.logTrace("showBanner : " + ad.id + "=>" + ad.loaded);

        cacheAd(ad);

        Message msg = new Message();
        msg.obj = ad;

        if (hasAdsFor(AdConfig2.AdType.Banner)) {
            msg.what = 2;
            getHandler().sendMessage(msg);
        } else {
            msg.what = 1;
            getHandler().sendMessage(msg);
        }
    }

    public void showNative(AdState ad) {
        DebugLogger.logTrace("showNAtive : " + ad.id + "=>" + ad.loaded);

        cacheAd(ad);

        Message msg = new Message();
        msg.obj = ad;

        if (hasAdsFor(AdConfig2.AdType.Native)) {
            msg.what = 2;
            getHandler().sendMessage(msg);
        } else {
            msg.what = 1;
            getHandler().sendMessage(msg);
        }
    }

    public boolean canShowVideo() {
        try {
            AdConfig2 videoConfig = placements.get(AdConfig2.AdType.Video);

            // 1.判断是否有广告可以显示
            Channel platform = null;
            for (AdDetail d : videoConfig.getAdDetails()) {
                platform = d.getPlatform();
                if (platform == Channel.Null)
                    continue;

                int count = getShowCount(platform, AdConfig2.AdType.Video);
                if (count >= d.getWeight())
                    continue;

                AdProvider provider = com.ads.sdk.core.mediation.channel.AdManager.getProvider(platform);
                if (provider.canShow(AdConfig2.AdType.Video))
                    return true;
            }
            if (System.currentTimeMillis() - AdBridge.lastFallbackAdTime < AdBridge.nextShowTime * 1000)
            {
                DebugLogger.logMessage("广告冷却中,冷却时间" + AdBridge.nextShowTime);
                return false;
            }
            AdConfig2 adConfig = placements.get(AdConfig2.AdType.AD);
            for (AdDetail d : adConfig.getAdDetails()) {
                platform = d.getPlatform();

                if (platform == Channel.Null)
                    continue;

                if (platform == Channel.admob && admobEnabled == 0
                        || platform == Channel.facebook && facebookEnabled == 0
                        || platform == Channel.sprinkle)
                    continue;

                int count = getShowCount(platform, AdConfig2.AdType.AD);
                if (count >= d.getWeight())
                    continue;

                AdProvider provider = com.ads.sdk.core.mediation.channel.AdManager.getProvider(platform);
                if (provider.canShow(AdConfig2.AdType.AD))
                    return true;
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        }

        return false;
    }

    private void dispatchShow(AdState ad) {
        fallbackToAd = false;

        if (ad != null) {

            // 根据指定 的 平台
            AdResult result = AdManager.getInstance().selectAd(ad.adType, ad.id, ad.platform);

            DebugLogger.logDetail(result.type.GetName());

            // 没有选中平台时，处理“视频 - 冷却状态”逻辑
            if (result.type == Channel.Null) {
                // 冷却中不发送失败回调
                boolean coolingDown = false;

                if (ad.adType == AdConfig2.AdType.Video) {

                    // 1. 判断是否在冷却中
                    if (System.currentTimeMillis() - AdBridge.lastFallbackAdTime < AdBridge.nextShowTime * 1000) {
                        DebugLogger.logMessage("广告冷却中,冷却时间" + AdBridge.nextShowTime);
                        coolingDown = true;
                    } else {
                        AdConfig2 adConfig = placements.get(AdConfig2.AdType.AD);
                        if (adConfig == null)
                            return;

                        ArrayList<AdDetail> adDetails = adConfig.getAdDetails();

                        if (adDetails != null && adDetails.size() > 0) {
                            Channel platform = null;
                            for (AdDetail d : adDetails) {
                                platform = d.getPlatform();

                                if (platform == Channel.Null)
                                    continue;

                                if (platform == Channel.admob && admobEnabled == 0
                                        || platform == Channel.facebook && facebookEnabled == 0
                                        || platform == Channel.sprinkle)
                                    continue;

                                int count = getShowCount(platform, AdConfig2.AdType.AD);
                                if (count >= d.getWeight())
                                    continue;

                                AdProvider provider = com.ads.sdk.core.mediation.channel.AdManager.getProvider(platform);
                                if (provider.canShow(AdConfig2.AdType.AD)) {
                                    ad.id = 100;
                                    ad.adType = AdConfig2.AdType.AD;

                                    // 转为插屏广告
                                    cacheAd(ad);

                                    result = new AdResult();
                                    result.type = d.getPlatform();
                                    result.hasAds = false;
                                    result.canShow = true;
                                    fallbackToAd  = true;

                                    break;
                                }
                            }
                        }
                    }
                }

                // 无可显示广告
                if (result.type == Channel.Null) {
                    if (!coolingDown) {
                        try {
                            // 遍历配置，结果未使用
                            for (AdDetail d : placements.get(ad.adType).getAdDetails()) {
                                d.getPlatform();
                            }
                            if (ad.adType == AdConfig2.AdType.Video) {
                                for (AdDetail d : placements.get(AdConfig2.AdType.AD).getAdDetails()) {
                                    d.getPlatform();
                                }
                            }
                        } catch (Exception e) {
                            DebugLogger.logException(e);
                        }

                        if (ad.adType != AdConfig2.AdType.Banner)
                            AdBridge.sendAdCallback(0, ad.id);
                    }

                    Message msg = new Message();
                    msg.obj = ad;

                    if (result.hasAds) {
                        msg.what = 9;
                        getHandler().sendMessage(msg);
                    } else {
                        msg.what = 1;
                        getHandler().sendMessage(msg);
                    }
                    return;
                }
            }

            // 检查是否可以显示
            try {
                if (!result.canShow) {
                    getHandler().sendEmptyMessage(1);

                    DebugLogger.logTrace(ad.adType + " , 当前位置(渠道)的广告不能显示(服务器控制) , " + ad.id);

                    // banner、native 不回调
                    if (ad.adType != AdConfig2.AdType.Native
                            && ad.adType != AdConfig2.AdType.Banner)
                        AdBridge.sendAdCallback(0, ad.id);

                    return;
                }
            } catch (Exception e) {
                DebugLogger.logException(e);
            }

            AdManager.getInstance().reportEvent(result.type, ad.id,
                    ad.adType == AdConfig2.AdType.Video ? "Video" : "Ad");

            AdProvider provider = com.ads.sdk.core.mediation.channel.AdManager.getProvider(result.type);

            // 显示广告
            switch (ad.adType) {
                case AD:
                    if ("off".equals(ConfigStore.getString("ad_break", "off"))) {
                        if (ad.loaded)
                            com.ads.sdk.AdManager.showLoadingDialog(result.type, ad.adType);
                        com.ads.sdk.core.mediation.channel.AdManager.getProvider(result.type).showAd(ad.id);
                    } else {
                        if (ad.loaded)
                            com.ads.sdk.AdManager.showLoadingDialog(result.type, ad.adType);
                        final AdResult adResult = result;
                        com.ads.sdk.AdManager.getCurrentActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new SplashDialog(com.ads.sdk.AdManager.getCurrentActivity(), new ActionListener() {
                                    @Override
                                    public void onAction() {
                                        com.ads.sdk.core.mediation.channel.AdManager.getProvider(adResult.type).showAd(ad.id);
                                    }
                                }).show();
                            }
                        });
                    }
                    break;
                case Video:
                    if (!fallbackToAd) {
                        com.ads.sdk.AdManager.showLoadingDialog(result.type, ad.adType);
                        provider.showVideo(ad.id);
                    } else {
                        com.ads.sdk.AdManager.showLoadingDialog(result.type, ad.adType);
                        provider.showAd(ad.id);
                    }
                    break;
                case Banner:
                    com.ads.sdk.core.mediation.channel.AdManager.getProvider(result.type).showBanner(ad.id);
                    break;
                case Native:
                    com.ads.sdk.core.mediation.channel.AdManager.getProvider(result.type).showNative(ad.id);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 加载广告
     */
    public void loadData() {
        if (requesting) {
            DebugLogger.logDetail("正在请求数据中，不需要重复请求...");
            return;
        }

        requesting = true;
        try {
            SharedPreferences sp = com.ads.sdk.AdManager.getCurrentActivity().getSharedPreferences("net_data_file", Activity.MODE_PRIVATE);
            netData = sp.getString("net_data_key", "");
            if (netData == null || "".equals(netData)) {
                String hexData = FileUtils.readAsset(com.ads.sdk.AdManager.getCurrentActivity(), ResourceNames.ImageNames.dataConfigKey());
                byte[] encrypted = DataCodec.hexToBytes(hexData);
                netData = new String(DataCodec.decryptBytes(encrypted));
                if (!"".equals(netData)) {
                    DebugLogger.logTrace("Local Data => " + netData);
                } else {
                    AdBridge.showToast("广告数据异常!");
                }
            } else {
                DebugLogger.logTrace("SharedPreferences Data => " + netData);
            }
            if (netData != null && !"".equals(netData)) {
                JSONObject root = new JSONObject(netData);
                if (root.has("status")) {
                    hasStatus = true;
                    int status = JsonUtil.getInt(root, "status", 0);
                    if (status == 1) {
                        if (root.has("first_start_time")) {
                            AdBridge.firstStartTime = root.getInt("first_start_time");
                        }
                        if (root.has("next_show_time")) {
                            AdBridge.nextShowTime = root.getInt("next_show_time");
                        }
                        if (root.has("video_interval_time")) {
                            AdBridge.videoIntervalTime = root.getInt("video_interval_time");
                        }
                        if (root.has("ad_init_amount")) {
                            AdBridge.adInitAmount = root.getInt("ad_init_amount");
                        }
                        if (root.has("video_init_amount")) {
                            AdBridge.videoInitAmount = root.getInt("video_init_amount");
                        }
                        if (root.has("ad_init_delay")) {
                            AdBridge.adInitDelay = root.getInt("ad_init_delay");
                        }
                        if (root.has("video_init_delay")) {
                            AdBridge.videoInitDelay = root.getInt("video_init_delay");
                        }
                        if (root.has("fb_share_amount")) {
                            AdBridge.fbShareAmount = root.getInt("fb_share_amount");
                        }
                        if (root.has("fb_share_time")) {
                            AdBridge.fbShareTime = root.getInt("fb_share_time");
                        }
                        if (root.has("evaluate_delay_time")) {
                            AdBridge.evaluateDelayTime = root.getInt("evaluate_delay_time");
                        }
                        if (root.has("check_install")) {
                            AdBridge.checkInstall = root.getInt("check_install");
                        }
                        if (root.has("is_pop_attention")) {
                            AdBridge.popAttention = root.getInt("is_pop_attention");
                        }
                        if (root.has("attention_type")) {
                            AdBridge.attentionType = root.getInt("attention_type");
                        }
                        if (root.has("screen_video_delay_time")) {
                            AdBridge.screenVideoDelayTime = root.getInt("screen_video_delay_time");
                        }
                        if (root.has("obb"))
                        {
                            AdBridge.obb = root.getInt("obb");
                            if (AdBridge.obb == 1)
                            {
                                DebugLogger.logMessage("obb:1");
                                ObbManager.getInstance().requestStoragePermission(com.ads.sdk.AdManager.getCurrentActivity());
                            }
                        }
                        if (root.has("is_pay_free_ad"))
                        {
                            AdBridge.isAdLoaded = root.getInt("is_pay_free_ad") == 1;
                        }

                        // 获取当前配置的均衡组号
                        if (root.has("ad_control")) {
                            JSONArray adControl = root.getJSONArray("ad_control");
                            String[] vals = null;
                            ConfigStore.currentGroup = -1;

                            for (int i = 0; i < adControl.length(); i++) {

                                vals = adControl.getString(i).split("@")[1].split("\\|");
                                String key = "";
                                String value = "";
                                for (int j = 0; j < vals.length; j++) {
                                    key = vals[j].split("=")[0].trim();
                                    value = vals[j].split("=", -1)[1].trim();

                                    if (!ConfigStore.overrides.containsKey(key))
                                        ConfigStore.overrides.put(key, value);
                                }
                            }
                        }

                        if (root.has("unity_control")) {
                            JSONObject obj = root.getJSONObject("unity_control");
                            if (obj.has("unityId"))
                                ConfigFetcher.getInstance().unityId = obj.getString("unityId");
                            if (obj.has("country")) {
                                JSONArray arr = obj.getJSONArray("country");
                                if (arr.length() > 0) {
                                    for (int i = 0; i < arr.length(); i++) {
                                        ConfigFetcher.getInstance().allowedCountries.add(arr.get(i));
                                    }
                                }
                            }
                        }
                        if (root.has("other_params")) {
                            String otherParam = root.getString("other_params");
                            if (otherParam.contains(";")) {
                                String params[] = otherParam.split(";");
                                if (params.length > 0) {
                                    String key = "", value = "";
                                    for (String s : params) {
                                        if (s.contains("=")) {
                                            key = s.split("=")[0].trim();
                                            value = s.split("=", -1)[1].trim();

                                            if (!ConfigStore.overrides.containsKey(key)) {
                                                ConfigStore.overrides.put(key, value);
                                            }
                                        }
                                    }
                                }
                            } else {
                                if (otherParam.contains("=")) {
                                    String key = otherParam.split("=")[0].trim();
                                    String value = otherParam.split("=", -1)[1].trim();

                                    if (!ConfigStore.overrides.containsKey(key)) {
                                        ConfigStore.overrides.put(key, value);
                                    }
                                }
                            }
                        }
                        // 交叉广告
                        if (root.has("coverParam")) {
                            JSONArray arrCover = root.optJSONArray("coverParam");
                            if (arrCover != null && arrCover.length() > 0) {
                                JSONObject item = null;

                                for (int i = 0; i < arrCover.length(); i++) {
                                    item = arrCover.getJSONObject(i);

                                    List<AdExtension> list = AdExtension.parseList(item);
                                    if (list != null && list.size() != 0) {
                                        int siteID = 0;
                                        for (int j = 0; j < list.size(); j++) {
                                            siteID = list.get(j).siteId;
                                            covers.put(siteID, list.get(j));
                                        }
                                    }
                                }
                            }
                        }

                        if (root.has("ad_position_rank")) {
                            JSONArray positionRanks = root.optJSONArray("ad_position_rank");
                            if (positionRanks != null && positionRanks.length() > 0) {
                                JSONObject item = null;
                                AdBridge.adInfoList = new ArrayList<>();
                                for (int i = 0; i < positionRanks.length(); i++) {
                                    item = positionRanks.getJSONObject(i);
                                    AdRank ar = new AdRank(item);
                                    AdBridge.adInfoList.add(ar);
                                }
                            }
                        }

                        JSONArray arr = root.optJSONArray("data");
                        if (arr != null && arr.length() > 0) {
                            for (int i = 0; i < arr.length(); i++) {
                                AdConfig2 config = new AdConfig2();
                                JSONObject obj = arr.getJSONObject(i);
                                DebugLogger.logTrace("parse data:" + obj.toString());
                                config.parse(obj);
                                addPlacement(config);
                                if (config.getAdType() == AdConfig2.AdType.AD)
                                    adIntervalMillis = JsonUtil.getIntParsed(obj, "ad_cd", 0) * 1000;
                            }

                            AdBridge.adLoading = ConfigStore.getString("ad_loading", "off");

                            getHandler().sendEmptyMessage(4);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLogger.logException(e);

            AdBridge.showToast("广告数据异常!");
        }
    }

    /**
     * 获取网络数据
     */
    public void fetchNetData(final Context context) {
        try {

            (new Thread() {
                @Override
                public void run() {
                    String data = "";
                    for (int i = 0; i < 2; ++i) {
                        NetFetcher fetcher = new NetFetcher(context);
                        data = fetcher.fetchNetData();
                        if ("".equals(data)) continue;
                        EventLogger.logAdConfigSuccess();
                        break;
                    }

                    if (data == null || "".equals(data)) {
                        EventLogger.logAdConfigFail();
                        return;
                    }

                    try {
                        data = DataCodec.decrypt(data);
                        if ("".equals(data))
                            return;
                        JSONObject root = new JSONObject(data);
                        int status = JsonUtil.getInt(root, "status", 0);
                        if (status == 1) {
                            DebugLogger.logMessage("联网数据<----->" + data);
                            SharedPreferences sp = context.getSharedPreferences("net_data_file", Activity.MODE_PRIVATE);
                            sp.edit().putString("net_data_key", data).commit();
                        }
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                }
            }).start();
        } catch (Exception ex) {
            DebugLogger.logException(ex);
        }
    }

    public AdResult selectAd(AdConfig2.AdType adType, int id, Channel preferPlatform) {
        Channel platform = Channel.Null;
        AdResult result = new AdResult();
        result.type = Channel.Null;
        result.canShow = false;
        result.hasAds = false;

        if (!hasAdsFor(adType)) {
            return result;
        }

        AdConfig2 config = placements.get(adType);
        try {
            result.canShow = config.shouldShow(id);
        } catch (Exception e) {
            result.canShow = true;
            DebugLogger.logException(e);
        }

        ArrayList<AdDetail> details = config.getAdDetails();

        if (details == null || details.size() <= 0) {
            return result;
        }

        result.hasAds = details.size() > 0;

        ArrayList<AdDetail> candidates = new ArrayList<AdDetail>();

        if (preferPlatform != Channel.Null) {
            for (AdDetail i : details) {
                if (i.getPlatform() == preferPlatform) {
                    int sc = getShowCount(preferPlatform, adType);
                    if (sc >= i.getWeight()) {
                        preferPlatform = Channel.Null;
                    }
                    break;
                }
            }
        }

        if (config.getPopType() == AdConfig2.PopType.概率) {
            int total = 0;
            for (AdDetail i : details) {
                platform = i.getPlatform();

                if (platform == Channel.Null)
                    continue;

                if (preferPlatform != Channel.Null && platform != preferPlatform)
                    continue;

                int count = getShowCount(platform, adType);
                if (count >= i.getWeight())
                    continue;

                AdProvider provider = com.ads.sdk.core.mediation.channel.AdManager.getProvider(platform);
                if (provider.canShow(adType)) {
                    total += i.getIndex();
                    candidates.add(i);
                }
            }

            if (candidates.size() > 0 && total > 0) {
                Random r = new Random();
                int rr = r.nextInt(total);
                int acc = 0;

                for (AdDetail m : candidates) {
                    acc += m.getIndex();
                    if (rr < acc) {
                        result.type = m.getPlatform();
                        break;
                    }
                }
            }
        } else if (config.getPopType() == AdConfig2.PopType.顺序) {
            for (AdDetail i : details) {
                platform = i.getPlatform();

                if (platform == Channel.Null)
                    continue;

                if (preferPlatform != Channel.Null && platform != preferPlatform)
                    continue;

                int count = getShowCount(platform, adType);
                if (count >= i.getWeight())
                    continue;

                AdProvider provider = com.ads.sdk.core.mediation.channel.AdManager.getProvider(platform);
                if (provider.canShow(adType)) {
                    candidates.add(i);
                }
            }

            ArrayList<AdDetail> firstGroup = new ArrayList<>();

            if (candidates.size() > 0) {
                int max = 0;

                for (int j = 0; j < candidates.size(); j++) {
                    AdDetail m = candidates.get(j);
                    firstGroup.add(m);
                    max = Math.max(max, m.getIndex());
                }

                for (AdDetail f : firstGroup) {
                    if (max == f.getIndex()) {
                        result.type = f.getPlatform();
                        break;
                    }
                }
            }
        } else if (config.getPopType() == AdConfig2.PopType.切换) {
            int highestCount = Integer.MIN_VALUE;
            for (AdDetail i : details) {
                platform = i.getPlatform();

                if (platform == Channel.sprinkle)
                    continue;

                if (platform == Channel.Null)
                    continue;

                if (preferPlatform != Channel.Null && platform != preferPlatform)
                    continue;

                int count = getShowCount(platform, adType);
                if (count >= i.getWeight())
                    continue;

                AdProvider provider = com.ads.sdk.core.mediation.channel.AdManager.getProvider(platform);
                if (provider.canShow(adType)) {
                    highestCount = Math.max(highestCount, i.count);
                    candidates.add(i);
                }
            }

            ArrayList<AdDetail> firstGroup = new ArrayList<>();

            if (candidates.size() > 0) {
                int max = Integer.MIN_VALUE;

                for (int j = 0; j < candidates.size(); j++) {
                    AdDetail m = candidates.get(j);
                    if (m.count >= highestCount) {
                        firstGroup.add(m);
                        max = Math.max(max, m.getIndex());
                    }
                }

                for (AdDetail f : firstGroup) {
                    if (max == f.getIndex()) {
                        result.type = f.getPlatform();
                        f.count--;
                        break;
                    }
                }
            } else {
                // 听从sprinkle
                for (AdDetail i : details) {
                    platform = i.getPlatform();

                    if (platform != Channel.sprinkle)
                        continue;

                    if (platform == Channel.Null)
                        continue;

                    if (preferPlatform != Channel.Null && platform != preferPlatform)
                        continue;

                    int count = getShowCount(platform, adType);
                    if (count >= i.getWeight())
                        continue;

                    AdProvider provider = com.ads.sdk.core.mediation.channel.AdManager.getProvider(platform);
                    if (provider.canShow(adType)) {
                        result.type = i.getPlatform();
                    }
                }
            }
        } else if (config.getPopType() == AdConfig2.PopType.优先) {
            int highestCount = Integer.MIN_VALUE;
            int max = Integer.MIN_VALUE;
            AdDetail first = null;

            for (int j = 0; j < details.size(); j++) {
                AdDetail i = details.get(j);

                platform = i.getPlatform();

                if (j == 0)
                    first = i;

                if (platform == Channel.sprinkle)
                    continue;

                if (platform == Channel.Null)
                    continue;

                if (preferPlatform != Channel.Null && platform != preferPlatform)
                    continue;

                int count = getShowCount(platform, adType);
                if (count >= i.getWeight())
                    continue;

                AdProvider provider = com.ads.sdk.core.mediation.channel.AdManager.getProvider(platform);
                if (provider.canShow(adType)) {
                    highestCount = Math.max(highestCount, i.count);
                    candidates.add(i);
                }
            }

            ArrayList<AdDetail> firstGroup = new ArrayList<>();

            if (candidates.size() > 0) {
                if (rankMode == 1) {
                    if (candidates.contains(first)) {
                        result.type = first.getPlatform();
                        first.count -= 10000;
                    } else {
                        for (int j = 0; j < candidates.size(); j++) {
                            AdDetail m = candidates.get(j);
                            if (m.count >= highestCount) {
                                firstGroup.add(m);
                                max = Math.max(max, m.getIndex());
                            }
                        }
                        for (AdDetail f : firstGroup) {
                            if (max == f.getIndex()) {
                                result.type = f.getPlatform();
                                f.count--;
                                break;
                            }
                        }
                    }
                } else {
                    for (int j = 0; j < candidates.size(); j++) {
                        AdDetail m = candidates.get(j);
                        if (m.count >= highestCount) {
                            firstGroup.add(m);
                            max = Math.max(max, m.getIndex());
                        }
                    }
                    for (AdDetail f : firstGroup) {
                        if (max == f.getIndex()) {
                            result.type = f.getPlatform();
                            f.count--;
                            break;
                        }
                    }
                }
            } else {
                // 听从sprinkle
                for (AdDetail i : details) {
                    platform = i.getPlatform();

                    if (platform != Channel.sprinkle)
                        continue;

                    if (platform == Channel.Null)
                        continue;

                    if (preferPlatform != Channel.Null && platform != preferPlatform)
                        continue;

                    int count = getShowCount(platform, adType);
                    if (count >= i.getWeight())
                        continue;

                    AdProvider provider = com.ads.sdk.core.mediation.channel.AdManager.getProvider(platform);
                    if (provider.canShow(adType)) {
                        result.type = i.getPlatform();
                    }
                }
            }

            if (result.type == first.getPlatform()) {
                rankMode = 2;
            } else {
                rankMode = 1;
            }
        }

        return result;
    }

    public boolean isAdReady(Channel type, AdConfig2.AdType adType) {
        int count = getShowCount(type, adType);

        AdConfig2 config = placements.get(adType);
        currentAds = config != null ? config.getAdDetails() : null;

        if (currentAds == null || currentAds.size() <= 0) {
            return false;
        }

        for (AdDetail d : currentAds) {
            if (d.getPlatform() == type) {
                if (count < d.getWeight())
                    return true;
                break;
            }
        }

        return false;
    }

    private ArrayList<AdDetail> currentAds = null;

    public int getShowCount(Channel type, AdConfig2.AdType adType) {
        int c = 0;
        try {
            if (showCounts == null)
                showCounts = new HashMap<>();

            String key = type.GetName() + "_" + adType.name();

            if (showCounts.containsKey(key)) {

                c = showCounts.get(key).intValue();
                DebugLogger.logMessage(key + "展示次数：" + c);
            }
        }catch (Exception e){
            DebugLogger.logException(e);
        }
        return c;
    }

    public void addShowCount(Channel type, AdConfig2.AdType adType, int id) {
        try {
            String key = type + "_" + adType.name();
            if (showCounts == null)
                showCounts = new HashMap<>();

            if (showCounts.containsKey(key)) {
                int c = showCounts.get(key);
                showCounts.put(key, c + 1);
            } else {
                showCounts.put(key, 1);
            }
            // 位置当天的展示次数（ext_limit 限额）
            String positionKey = "position_" + id + "_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            ConfigStore.overrides.put(positionKey, String.valueOf(getPositionShowCount(id) + 1));
        }catch (Exception e){
            DebugLogger.logException(e);
        }
    }

    public int getPositionShowCount(int id) {
        int count = 0;
        try {
            SimpleDateFormat sFormatFrom = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sFormatFrom.format(new Date());
            String key = "position_" + id + "_" + dateStr;
            count = ConfigStore.getInt(key, 0);
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
        return count;
    }

    public void reportEvent(Channel platform, int id, String event) {
    }

    // 广告 Callback

    public void notifyPlayFailed(AdConfig2.AdType adType, int id) {
        AdState cached = findCachedAd(adType, id);

        Message msg = new Message();
        msg.what = 5;
        msg.obj = cached;

        getHandler().sendMessage(msg);
    }

    public void notifyPlayed(AdConfig2.AdType adType, int id) {
        AdState cached = findCachedAd(adType, id);

        if (cached != null)
        {
            if (cached.adType == AdConfig2.AdType.AD && cached.loaded)
                lastAdShownTime = System.currentTimeMillis();
        }

        Message msg = new Message();
        msg.what = 6;
        msg.obj = cached;
        getHandler().sendMessage(msg);
    }

    public void notifyShowing(AdState ad) {
        Message msg = new Message();
        msg.what = 8;
        msg.obj = ad;
        getHandler().sendMessage(msg);
    }

    private Handler getHandler() {
        if (handler == null) {

            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    AdState cached = (AdState) msg.obj;

                    switch (msg.what) {
                        case 1:
                            if (cached != null) {
                                if (cached.listener != null)
                                    cached.listener.onNotShown(cached.adType.value);
                            }

                            if (!hasStatus) {
                                if (!hasAdsFor(AdConfig2.AdType.Null)) {
                                    com.ads.sdk.AdManager.requestAds();
                                }
                            }
                            break;
                        case 2:
                            dispatchShow(cached);
                            break;
                        case 4:
                            com.ads.sdk.core.mediation.channel.AdManager.loadAds();
                            break;

                        case 5: // 加载失败 | 未开始播放
                            if (cached != null) {
                                if (cached.listener != null){
                                    DebugLogger.logDetail("播放失败");
                                    cached.listener.onPlayFailed(cached.adType.value);
                                }
                            }
                            break;
                        case 6: // 加载成功 | 无任何失败 | 打开广告成功
                            if (cached != null) {

                                if (cached.listener != null){
                                    DebugLogger.logDetail("播放成功");
                                    cached.listener.onPlayed(cached.adType.value);
                                }
                            }

                            break;
                        case 8:
                            if (cached != null) {

                                if (cached.listener != null)
                                    cached.listener.onShown(cached.adType.value);
                            }

                            break;

                        case 9:
                            if (cached != null) {

                                if (cached.listener != null)
                                    cached.listener.onLimited(cached.adType.value);
                            }

                            break;

                    }
                    super.handleMessage(msg);
                }
            };
        }

        return handler;
    }

    private class AdResult {
        public boolean canShow;
        public Channel type;

        // 是否 “广告分组” 中有广告可以显示
        // 相对于 “广告分组”
        public boolean hasAds = true;
    }
}
