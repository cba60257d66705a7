/*
 * Mutable holder for one ad's runtime state, with no logic of its own. platform starts as
 * Channel.Null and loaded starts as false.
 */
package com.a.a.a.a.model;

import com.ads.sdk.core.mediation.channel.Channel;
import com.a.a.a.a.callback.AdStateListener;

/**
 * 广告状态
 */

public class AdState {
    public int id;//广告id
    public AdConfig2.AdType adType;//广告类型
    public Channel platform = Channel.Null;//广告平台
    public boolean loaded = false;//广告加载状态
    public AdStateListener listener;//广告状态监听
}
