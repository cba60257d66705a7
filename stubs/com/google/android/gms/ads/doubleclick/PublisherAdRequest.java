// Stand-in for AdMob's PublisherAdRequest (Ad Manager): an empty request built by its Builder.
package com.google.android.gms.ads.doubleclick;

public class PublisherAdRequest {
	public static class Builder {
		public PublisherAdRequest build() {
			return new PublisherAdRequest();
		}
	}
}
