// Stand-in for Facebook's share dialog: show() of link content keeps it in `shared` and reports
// success with a post id on the main looper; a test sets `failNext` ("cancel", or any other text:
// an error with that message) to make the next show cancel or fail instead.
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareDialog {
	public static final List<ShareLinkContent> shared = Collections.synchronizedList(new ArrayList<ShareLinkContent>());
	public static String failNext;
	private FacebookCallback<Sharer.Result> callback;

	public ShareDialog(Activity activity) {
	}

	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
		this.callback = callback;
	}

	public void show(final ShareLinkContent content) {
		final String fail = failNext;
		failNext = null;
		Log.i("ShareDialog", "share " + content.getContentUrl() + (fail == null ? "" : " -> " + fail));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (callback == null) return;
				if ("cancel".equals(fail)) callback.onCancel();
				else if (fail != null) callback.onError(new FacebookException(fail));
				else {
					shared.add(content);
					callback.onSuccess(new Sharer.Result(String.valueOf(shared.size())));
				}
			}
		});
	}
}
