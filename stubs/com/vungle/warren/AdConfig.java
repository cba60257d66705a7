// Stand-in for Vungle's AdConfig: records the play options the adapter sets.
package com.vungle.warren;

public class AdConfig {
	public enum AdSize { VUNGLE_MREC }

	public boolean muted, autoRotate;
	public AdSize adSize;

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public void setAutoRotate(boolean autoRotate) {
		this.autoRotate = autoRotate;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}
}
