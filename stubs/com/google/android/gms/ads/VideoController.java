// Stand-in for AdMob's VideoController of a native ad: keeps the lifecycle callbacks (the
// stand-in's native ads have no video, so none is reported).
package com.google.android.gms.ads;

public class VideoController {
	private VideoLifecycleCallbacks callbacks;

	public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
		this.callbacks = callbacks;
	}

	public abstract static class VideoLifecycleCallbacks {
		public void onVideoEnd() {
		}
	}
}
