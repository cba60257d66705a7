/*
 * Holds one parsed ad_detail entry: a platform name, a position index and a weight. Setting the
 * name also derives the matching Channel.
 */
package com.a.a.a.a.model;

import com.ads.sdk.core.mediation.channel.Channel;

/**
 * 广告位详情
 */

public class AdDetail {

    public int count = 0;
    /**
     * 广告名字，比如unity,admob
     */
    private String name;

    private Channel platform;

    /**
     * 广告位,比如，1，1,3.。。
     */
    private int index;

    /**
     * 广告权重，概率型
     */
    private int weight;

    /**
     * platform is set only here, so it stays null until setName is called.
     */
    public void setName(String name) {
        this.name = name;
        platform = Channel.ParseType(this.name);
    }

    public Channel getPlatform() {
        return platform;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }
}
