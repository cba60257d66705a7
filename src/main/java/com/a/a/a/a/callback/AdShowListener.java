package com.a.a.a.a.callback;

import com.ads.sdk.core.mediation.channel.Channel;
import com.a.a.a.a.model.AdConfig2;

/**
 * 广告展示回调
 */

public interface AdShowListener {

    /**
     * 任意广告播放展示
     * 表明播放的是哪个位置的广告
     *
     * @param platform 广告平台
     * @param type 广告类型
     * @param index 位置下标，第几个位置
     */
    void onShowAt(Channel platform, AdConfig2.AdType type, int index);

    /**
     * 广告展示
     * 表明播放的是哪个广告类型
     * @param platform 广告平台
     * @param type 广告类型
     */
    void onShow(Channel platform, AdConfig2.AdType type);

    /**
     * 任意广告关闭
     * 表明关闭的是哪个位置的广告
     *
     * @param platform 广告平台
     * @param type 广告类型
     * @param index 位置下标，第几个位置
     */
    void onCloseAt(Channel platform, AdConfig2.AdType type, int index);

    /**
     * 广告关闭
     *
     * @param platform 广告平台
     * @param type 广告类型
     */
    void onClose(Channel platform, AdConfig2.AdType type);

    /**
     * 广告展示失败
     *
     * @param platform 广告平台
     * @param type 广告类型
     * @param from 广告哪个步骤展示失败
     * @param index 位置下标，第几个位置
     */
    void onShowFailed(Channel platform, AdConfig2.AdType type, String from, int index);
}
