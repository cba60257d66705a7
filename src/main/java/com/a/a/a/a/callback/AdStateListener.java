package com.a.a.a.a.callback;

/**
 * 广告状态监听
 */

public interface AdStateListener {

    //广告开始加载
    void onLoadStart(int index);

    //广告加载成功
    void onLoadSuccess(int index);

    //广告加载失败
    void onLoadFail(int index);

    //广告开始展示
    void onShowStart(int index);

    //广告结束展示
    void onShowEnd(int index);
}
