/*
 * Turns an ext_* JSON object into one AdExtension per comma-separated site id. Every extension in
 * the list shares the same type, probability, limit, platform and cooldown flag. Each time
 * parseList builds an extension, it also stores the extension's per-platform ad_config strings in
 * static maps, one map for type code 1 and one for type code 2. Those maps persist across calls
 * and are shared by every caller.
 */
package com.a.a.a.a.model;

import com.ads.sdk.core.mediation.channel.Channel;
import com.channel.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告扩展信息
 */

public class AdExtension {

    /**
     * Both maps are keyed by the full raw ext_site string, not by a single site id, and stay null
     * until saveAdConfig first runs.
     */
    public static HashMap<String, HashMap<String, String>> adConfigsType1 = null;
    public static HashMap<String, HashMap<String, String>> adConfigsType2 = null;
    public int probability = 0;//广告展示概率（千分比）
    public int limit;//广告限额
    public int siteId;//广告位id
    public Channel platform = Channel.Null;//广告平台（未配置时为Null）
    public AdConfig2.AdType adType;//广告类型
    public boolean cdEnabled = false;//广告是否开启冷却时间

    /**
     * "3,7" yields extensions for sites 3 and 7. An id that is not a number is skipped without a
     * log, so an empty ext_site returns an empty list. An error outside the per-site loop returns
     * null instead of a list.
     */
    public static List<AdExtension> parseList(JSONObject data) {

        List<AdExtension> extensions = new ArrayList<>();

        try {
            String extSite = JsonUtil.getString(data, "ext_site", "");

            List<String> siteIds = new ArrayList<>();

            if (extSite.contains(",")) {
                String[] array = extSite.split(",");

                for (int i = 0; i < array.length; i++) {
                    siteIds.add(array[i]);
                }
            } else {
                siteIds.add(extSite);
            }

            for (int i = 0; i < siteIds.size(); i++) {
                AdExtension extension = new AdExtension();

                try {
                    extension.siteId = Integer.parseInt(siteIds.get(i));
                    int type = JsonUtil.getIntParsed(data, "ext_type", 0);
                    extension.adType = AdConfig2.AdType.Parse(type);
                    extension.probability = JsonUtil.getIntParsed(data, "ext_prop", 0);
                    extension.limit = JsonUtil.getIntParsed(data, "ext_limit", 0);
                    String platName = JsonUtil.getString(data, "ext_plat", "");

                    if (!"".equalsIgnoreCase(platName)) {
                        // When ext_plat is empty or missing, platform stays Channel.Null.
                        extension.platform = Channel.ParseType(platName);
                    }

                    // Only the exact value 1 enables the cooldown. Other nonzero values do not.
                    extension.cdEnabled = JsonUtil.getIntParsed(data, "ext_cd", 0) == 1;

                    extensions.add(extension);

                    //按广告类型保存该扩展的ad_config参数
                    String config = JsonUtil.getString(data, "ext_ad_config", "");
                    // This runs once for each site but uses the same extSite key every time, so
                    // later runs overwrite the same entry with equal content.
                    saveAdConfig(config, extSite, type);

                } catch (Exception e) {
                }

            }
        } catch (Exception e) {
            extensions = null;
        }

        return extensions;
    }

    /**
     * Creates both maps on first use, even for type codes other than 1 and 2, which store nothing.
     * Only the unity, admob, vungle and facebook keys are copied, so {"unity":"x","other":"y"}
     * stores {unity=x}. An empty config string stores no entry, "{}" stores an empty map, and JSON
     * that cannot be parsed prints a stack trace and stores nothing.
     */
    public static void saveAdConfig(String ext_ad_config, String extSite, int adType) {

        if (adConfigsType1 == null) {
            adConfigsType1 = new HashMap<>();
        }
        if (adConfigsType2 == null) {
            adConfigsType2 = new HashMap<>();
        }

        switch (adType) {
            case 1:
                try {
                    HashMap<String, String> adConfig = new HashMap<>();
                    if (!"".equals(ext_ad_config)) {
                        JSONObject jsonObject = new JSONObject(ext_ad_config);
                        if (jsonObject.length() > 0 && jsonObject != null) {
                            if (jsonObject.has("unity")) {
                                adConfig.put("unity", jsonObject.getString("unity"));
                            }

                            if (jsonObject.has("admob")) {
                                adConfig.put("admob", jsonObject.getString("admob"));
                            }

                            if (jsonObject.has("vungle")) {
                                adConfig.put("vungle", jsonObject.getString("vungle"));
                            }

                            if (jsonObject.has("facebook")) {
                                adConfig.put("facebook", jsonObject.getString("facebook"));
                            }
                        }
                        adConfigsType1.put(extSite, adConfig);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    HashMap<String, String> adConfig = new HashMap<>();
                    if (!"".equals(ext_ad_config)) {
                        JSONObject jsonObject = new JSONObject(ext_ad_config);
                        if (jsonObject.length() > 0 && jsonObject != null) {
                            if (jsonObject.has("unity")) {
                                adConfig.put("unity", jsonObject.getString("unity"));
                            }

                            if (jsonObject.has("admob")) {
                                adConfig.put("admob", jsonObject.getString("admob"));
                            }

                            if (jsonObject.has("vungle")) {
                                adConfig.put("vungle", jsonObject.getString("vungle"));
                            }

                            if (jsonObject.has("facebook")) {
                                adConfig.put("facebook", jsonObject.getString("facebook"));
                            }
                        }
                        adConfigsType2.put(extSite, adConfig);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
