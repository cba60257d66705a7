// Stand-in for Facebook's link share content: the link to share.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
	private final Uri contentUrl;

	private ShareLinkContent(Uri contentUrl) {
		this.contentUrl = contentUrl;
	}

	public Uri getContentUrl() {
		return contentUrl;
	}

	public static class Builder {
		private Uri contentUrl;

		public Builder setContentUrl(Uri url) {
			contentUrl = url;
			return this;
		}

		public ShareLinkContent build() {
			return new ShareLinkContent(contentUrl);
		}
	}
}
