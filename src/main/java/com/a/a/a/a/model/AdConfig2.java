/*
 * Parses one ad-slot JSON object into its id, pop rule, ad type, price, display flag, channel ids,
 * per-position show rates and per-platform details. While parsing it also writes to shared
 * singletons: it sets the facebook and admob switches on the image AdManager, and it registers
 * each detail's platform with the mediation AdManager for this config's type. Call parse before
 * shouldShow, because shouldShow reads the positionDetails map that parse fills.
 */
package com.a.a.a.a.model;

import com.ads.logs.DebugLogger;
import com.ads.sdk.image.AdManager;
import com.channel.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告配置信息
 */

public class AdConfig2 {

    private int adId;

    private PopType popType;

    private AdType adType;

    private float price;

    /**
     * 每个广告渠道的权重
     */
    private ArrayList<AdDetail> adDetails;

    /**
     * 不同索引所占比例
     */
    private HashMap<Integer, Integer> positionDetails = new HashMap<>();

    private ArrayList<String> channelIds = null;

    // 控制广告是否播放
    private boolean display = true;

    public void setAdId(int id) {
        adId = id;
    }

    public PopType getPopType() {
        return popType;
    }

    /**
     * Maps 1 to 4 onto the four PopType constants in declaration order. Any other code leaves
     * popType as it was, which is null on a fresh object.
     */
    private void parsePopType(int type) {

        if (type == 1) {
            popType = PopType.概率;
        } else if (type == 2) {
            popType = PopType.顺序;
        } else if (type == 3) {
            popType = PopType.切换;
        } else if (type == 4) {
            popType = PopType.优先;
        }
    }

    public AdType getAdType() {
        return adType;
    }

    public void setAdType(int type) {
        adType = AdType.Parse(type);
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this config.
     */
    public void setChannelIds(ArrayList<String> channelIds) {

        this.channelIds = new ArrayList<String>();
        this.channelIds.addAll(channelIds);
    }


    /**
     * Any positive value turns display on. Zero or a negative value turns it off.
     */
    public void setDisplay(int value) {
        display = value > 0;
    }

    public ArrayList<AdDetail> getAdDetails() {
        return adDetails;
    }

    public void setAdDetails(ArrayList<AdDetail> ads) {
        this.adDetails = ads;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    /**
     * The whole method runs inside one try block. An exception stops the remaining steps, but
     * fields set before it keep their values. Only the position_detail section has its own inner
     * catch, so a failure there does not stop ad_detail from being read.
     */
    public void parse(JSONObject config) {

        try {
            setAdId(JsonUtil.getIntParsed(config, "id", 0));

            parsePopType(JsonUtil.getIntParsed(config, "pop_type", 0));

            setAdType(JsonUtil.getIntParsed(config, "ad_type", 0));

            setPrice(JsonUtil.getFloat(config, "ad_price", 0));

            //ad_type为2时读取facebook、admob的展示开关
            if (JsonUtil.getIntParsed(config, "ad_type", 0) == 2) {
                if (config.has("fb_is_show")) {
                    AdManager.getInstance().facebookEnabled = config.getInt("fb_is_show");
                }
                if (config.has("admob_is_show")) {
                    AdManager.getInstance().admobEnabled = config.getInt("admob_is_show");
                }
            }

            // The value is split on "|", so "a|b" gives [a, b]. An empty string leaves channelIds
            // null.
            if (config.has("channel_id")) {
                String channel_id = config.getString("channel_id");

                if (!"".equals(channel_id)) {
                    String[] v = channel_id.split("\\|");

                    if (v != null && v.length != 0) {

                        ArrayList<String> n = new ArrayList<String>();

                        for (int i = 0; i < v.length; i++) {
                            n.add(v[i]);
                        }

                        setChannelIds(n);
                    }
                }
            }

            // The default of 1 means a config without a display key is shown.
            setDisplay(JsonUtil.getIntParsed(config, "display", 1));

            //形如 位置_几率(千分比)
            try {
                // Each entry looks like "2_300", which gives position 2 a rate of 300 per
                // thousand. Entries whose parts are not numbers are logged and skipped. If a
                // position appears twice, the later entry wins.
                if (config.has("position_detail")) {
                    JSONArray position_detail = config.getJSONArray("position_detail");

                    if (position_detail != null && position_detail.length() != 0) {
                        for (int i = 0; i < position_detail.length(); i++) {

                            String position_detail_e = position_detail.get(i).toString();

                            if (!"".equals(position_detail_e)) {

                                String[] k_v = position_detail_e.split("_");

                                if (k_v != null && k_v.length > 1) {
                                    int k = 0;
                                    int v = 0;
                                    try {
                                        k = Integer.parseInt(k_v[0]);
                                        v = Integer.parseInt(k_v[1]);
                                    } catch (Exception e) {
                                        DebugLogger.logException(e);
                                        continue;
                                    }
                                    positionDetails.put(k, v);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                DebugLogger.logException(e);
            }

            //形如 平台_位置_权重
            if (config.has("ad_detail")) {
                // Each entry looks like "unity_1_50": the name is unity, the index is 1 and the
                // weight is 50. Entries with fewer than three parts are skipped. A part that is
                // not a number throws to the outer catch, which drops the whole list, so adDetails
                // is not set.
                JSONArray detail = config.getJSONArray("ad_detail");

                if (detail != null && detail.length() > 0) {
                    ArrayList<AdDetail> details = new ArrayList<>();
                    for (int i = 0; i < detail.length(); i++) {
                        String each = detail.getString(i);
                        if (each.contains("_")) {
                            AdDetail ad = new AdDetail();

                            String[] parts = each.split("_");

                            if (parts.length >= 3) {
                                ad.setName(parts[0]);
                                ad.setIndex(Integer.parseInt(parts[1]));
                                ad.setWeight(Integer.parseInt(parts[2]));
                                details.add(ad);

                                // Only these four types register a platform. A Null type adds the
                                // detail but registers no channel.
                                if (getAdType() == AdType.Video) {
                                    com.ads.sdk.core.mediation.channel.AdManager.addChannel(AdType.Video, ad.getPlatform());
                                } else if (getAdType() == AdType.AD) {
                                    com.ads.sdk.core.mediation.channel.AdManager.addChannel(AdType.AD, ad.getPlatform());
                                } else if (getAdType() == AdType.Banner) {
                                    com.ads.sdk.core.mediation.channel.AdManager.addChannel(AdType.Banner, ad.getPlatform());
                                } else if (getAdType() == AdType.Native) {
                                    com.ads.sdk.core.mediation.channel.AdManager.addChannel(AdType.Native, ad.getPlatform());
                                }
                            }
                        }
                    }
                    // adDetails is replaced only when ad_detail is present and not empty.
                    // Otherwise the previous value, or null, stays.
                    setAdDetails(details);
                }
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        }

    }

    /**
     * nextInt(1000) returns 0 to 999, so a stored rate of 300 returns true with a chance of
     * 300/1000. A rate of 1000 or more always returns true, and 0 or less never does. A position
     * without an entry returns false.
     */
    public boolean shouldShow(int index) {
        boolean should = false;

        if (positionDetails.containsKey(index)) {
            should = positionDetails.get(index) > new Random().nextInt(1000);
        }

        return should;
    }


    public enum AdType {

        Null(-1), AD(0), Video(1), Banner(2), Native(4);

        public int value = 0;

        AdType(int value) {
            this.value = value;
        }

        /**
         * The config codes differ from the enum's value field: 1 gives AD (value 0), 2 gives Video
         * (1), 3 gives Banner (2) and 5 gives Native (4). Any other code, including 4, gives Null.
         */
        public static AdType Parse(int value) {

            if (value == 1) {
                return AD;
            } else if (value == 2) {
                return Video;
            } else if (value == 3) {
                return Banner;
            } else if (value == 5) {
                return Native;
            }

            return Null;
        }
    }

    /**
     * 广告播放规则
     */
    public enum PopType {
        概率, 顺序, 切换,
        优先
    }
}
