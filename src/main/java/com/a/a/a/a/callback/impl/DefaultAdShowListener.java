/*
 * Default AdShowListener that passes display events to the image AdManager singleton and then
 * closes the loading dialog kept by the other AdManager. Only the callbacks that carry an index
 * touch counters. onShowAt and onCloseAt both call addShowCount for the platform, type and index.
 * onShowAt also notifies a play, and onShowFailed logs the failing step and notifies a failed
 * play. Every callback ends by dismissing the dialog.
 */
package com.a.a.a.a.callback.impl;

import com.ads.logs.DebugLogger;
import com.ads.sdk.core.mediation.channel.Channel;
import com.a.a.a.a.callback.AdShowListener;
import com.ads.sdk.image.AdManager;
import com.a.a.a.a.model.AdConfig2;

/**
 * 广告展示回调
 */

public class DefaultAdShowListener implements AdShowListener {

    @Override
    public void onShow(Channel platform, AdConfig2.AdType type) {
        com.ads.sdk.AdManager.dismissLoadingDialog(platform, type);
    }

    @Override
    public void onShowAt(Channel platform, AdConfig2.AdType type, int index) {
        AdManager.getInstance().addShowCount(platform, type, index);
        AdManager.getInstance().notifyPlayed(type, index);
        com.ads.sdk.AdManager.dismissLoadingDialog(platform, type);
    }

    @Override
    public void onCloseAt(Channel platform, AdConfig2.AdType type, int index) {
        // addShowCount runs here as well, so a show and a close at the same index call it twice.
        AdManager.getInstance().addShowCount(platform, type, index);
        com.ads.sdk.AdManager.dismissLoadingDialog(platform, type);
    }

    @Override
    public void onClose(Channel platform, AdConfig2.AdType type) {
        com.ads.sdk.AdManager.dismissLoadingDialog(platform, type);
    }

    @Override
    public void onShowFailed(Channel platform, AdConfig2.AdType type, String from, int index) {
        DebugLogger.logDetail(platform + " , " + from);
        AdManager.getInstance().notifyPlayFailed(type, index);
        com.ads.sdk.AdManager.dismissLoadingDialog(platform, type);
    }
}
