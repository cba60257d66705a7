// Stand-in for the Google Play billing helper (IabHelper): setup succeeds; every purchase answers
// unpaid (response 1, the user did not pay) and the inventory holds no purchase, unless a test
// calls setPurchase(p): then buying p's sku answers p, and the inventory holds p until it is consumed.
// Answers come on the main looper. Nothing reaches Google Play.
package com.ac.gputil;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;

public class IabHelper {
	private static Purchase owned;
	private boolean debug;
	private String tag = "IabHelper";

	public static synchronized void setPurchase(Purchase purchase) {
		owned = purchase;
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable, String tag) {
		debug = enable;
		this.tag = tag;
	}

	private void answer(final String what, final Runnable r) {
		if (debug) Log.d(tag, what);
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void startSetup(final OnIabSetupFinishedListener l) {
		answer("setup", new Runnable() {
			public void run() {
				l.onIabSetupFinished(new IabResult(0, "Setup successful."));
			}
		});
	}

	public Inventory queryInventory(boolean querySkuDetails, List<String> moreItemSkus, List<String> moreSubsSkus) {
		synchronized (IabHelper.class) {
			return new Inventory(owned);
		}
	}

	public void queryInventoryAsync(final QueryInventoryFinishedListener l) throws IabAsyncInProgressException {
		final Inventory inventory = queryInventory(false, null, null);
		answer("query inventory", new Runnable() {
			public void run() {
				l.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), inventory);
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, int requestCode, final OnPurchaseFinishedListener l, String extraData) {
		final Purchase paid;
		synchronized (IabHelper.class) {
			paid = owned != null && owned.getSku().equals(sku) ? owned : null;
		}
		final IabResult result = paid != null ? new IabResult(0, "Success") : new IabResult(1, "User canceled.");
		answer("purchase " + sku + ": " + result, new Runnable() {
			public void run() {
				l.onPurchaseFinished(result, paid);
			}
		});
	}

	public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnPurchaseFinishedListener l, String extraData) {
		launchPurchaseFlow(act, sku, requestCode, l, extraData);
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener l) throws IabAsyncInProgressException {
		final boolean had;
		synchronized (IabHelper.class) {
			had = purchase != null && purchase == owned;
			if (had) owned = null;
		}
		final IabResult result = had ? new IabResult(0, "Successful consume.") : new IabResult(8, "Item not owned.");
		answer("consume " + purchase + ": " + result, new Runnable() {
			public void run() {
				l.onConsumeFinished(purchase, result);
			}
		});
	}

	/** No billing activity is started here, so no activity result is ours. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface OnPurchaseFinishedListener {
		void onPurchaseFinished(IabResult result, Purchase purchase);
	}

	public static class IabAsyncInProgressException extends Exception {
	}
}
