package com.a.a.a.a.callback;

/**
 * 广告状态监听
 */

public interface AdStateListener {

    //广告播放成功
    void onPlayed(int adType);

    //广告播放失败
    void onPlayFailed(int adType);

    //没有广告可展示
    void onNotShown(int adType);

    //广告开始展示
    void onShown(int adType);

    //广告暂时不能展示
    void onLimited(int adType);
}
