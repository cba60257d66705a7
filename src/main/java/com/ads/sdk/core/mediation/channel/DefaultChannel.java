/*
 * Fallback provider for channels with no network of their own. It passes init and show calls to
 * the AdProvider base and logs them, never reports anything as loaded or showable, and names
 * Channel.Null as its source.
 */
package com.ads.sdk.core.mediation.channel;

import com.ads.logs.DebugLogger;
import com.a.a.a.a.model.AdConfig2;

public class DefaultChannel extends AdProvider {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static DefaultChannel instance = new DefaultChannel();

    public static DefaultChannel getInstance() {
        return instance;
    }

    @Override
    public void initVideo() {
        super.initVideo();
        DebugLogger.logMessage("DefaultChannel InitVideo");
    }

    @Override
    public void showAd(int i) {
        super.showAd(i);
        DebugLogger.logMessage("DefaultChannel ShowAd");
    }

    @Override
    public void showVideo(int i) {
        super.showVideo(i);
        DebugLogger.logMessage("DefaultChannel ShowVideo");
    }

    @Override
    public boolean isLoaded(AdConfig2.AdType type) {
        return false;
    }

    @Override
    public boolean canShow(AdConfig2.AdType type) {
        return false;
    }

    @Override
    public Channel getSource() {
        return Channel.Null;
    }
}
