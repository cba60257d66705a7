/*
 * Reads one ranking entry from JSON, splitting its name into a group and a subgroup and keeping
 * its id and sort value. Keys that are absent leave the defaults of empty strings and 0.
 */
package com.a.a.a.a.model;

import com.ads.logs.DebugLogger;

import org.json.JSONObject;

/**
 * 广告排名
 */

public class AdRank {

    /**
     * 形如 组名_小组名,以"_"分隔的第一段为组名,第二段为小组名
     */
    public String group = "";

    public String subgroup = "";

    /**
     * 对应广告id
     */
    public String rankId = "";

    /**
     * 排序值
     */
    public int sort = 0;

    /**
     * "a_b" gives group a and subgroup b, and with "a_b_c" the third part is ignored. Because
     * split uses -1, "a_" keeps an empty subgroup. A name without "_" leaves both fields empty. If
     * an error occurs, it is logged and the fields read before it are kept.
     */
    public AdRank(JSONObject data) {
        try {
            if (data.has("ad_rank_name")) {
                String names = data.getString("ad_rank_name");
                if (names.contains("_")) {
                    String[] nameArray = names.split("_", -1);
                    group = nameArray[0];
                    subgroup = nameArray[1];
                }
            }
            if (data.has("ad_rank_id")) {
                rankId = data.getString("ad_rank_id");
            }
            if (data.has("ad_rank_sort")) {
                sort = data.getInt("ad_rank_sort");
            }
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
    }
}
