/*
 * Runs one Google Play purchase inside a short-lived activity. onCreate reads the product details
 * from the launching intent, logs a charge attempt and starts a purchase or subscription flow.
 * onActivityResult passes the flow's result to the static helper, which calls purchaseListener. A
 * successful purchase is then consumed, and successListener logs the success and reports code 1 to
 * the static callback, while purchase failures report code 2.
 */
package com.ac.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ac.gputil.IabHelper;
import com.ac.gputil.IabResult;
import com.ac.gputil.Purchase;
import com.braridor.image.UserStatus;
import com.talmetec.fb.events.EventLogger;
import com.b.a.flurry.FlurryHelper;
import com.e.AdBridge;
import com.pay.core.PayResultCallback;

public class PayUI extends Activity {

	private int point = 0;
	private String productId = "";
	private String payStr = "";
	private String price = "";
	private String itemType = "";
	private String payPosition = "";
	static IabHelper billingHelper;
	private static PayResultCallback payCallback;

	/**
	 * Both values are static and shared by every instance, so this must run before the activity is
	 * started.
	 */
	public static void init(IabHelper billingHelper,
			PayResultCallback callback) {
		PayUI.billingHelper = billingHelper;
		PayUI.payCallback = callback;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("PaymentGpPay", "onCreate");

		Intent intent = getIntent();
		if (intent != null) {
			// Becomes -1 when the intent has no "point" extra, replacing the field's initial 0.
			point = intent.getIntExtra("point", -1);
			productId = intent.getStringExtra("productId");
			this.payStr = intent.getStringExtra("payStr");
			this.price = intent.getStringExtra("price");
			this.itemType = intent.getStringExtra("ItemType");
			this.payPosition = intent.getStringExtra("payPosition");
			Log.i("PaymentGpPay", "payment ---->" + point + "<>" + productId
					+ "<>" + payStr + "<>" + price + "<>" + itemType + "<>"
					+ payPosition+"<>"+AdBridge.currentLevel);
		}
		// A currentLevel of -1 selects plain charge logging; any other value logs a level-based
		// charge report built from currentPayId and payAmount instead.
		if (AdBridge.currentLevel == -1) {
			FlurryHelper.logCharge(this.point, this.price, AdBridge.payReference);
			EventLogger.logDoCharge(this.point, this.price, AdBridge.payReference);
		} else {
			FlurryHelper.logChargeRep(AdBridge.currentPayId, AdBridge.payAmount, AdBridge.currentLevel);
			EventLogger.logCharge("charge_rep", AdBridge.currentPayId, AdBridge.payAmount, AdBridge.currentLevel);
			Log.i("PaymentGpPay", "Flurry支付请求" + AdBridge.currentPayId + "<>" + AdBridge.payAmount
					+ "<>" + AdBridge.currentLevel);
		}
		try {
			// If the "ItemType" extra is missing, itemType is null and this throws; the catch
			// below then reports code 2 and finishes. The same happens if billingHelper was never
			// set through init.
			if (itemType.equals("subs")) {
				billingHelper.launchSubscriptionPurchaseFlow(this, productId, 10001,
						purchaseListener, "");
			} else {
				billingHelper.launchPurchaseFlow(this, productId, 10001,
						purchaseListener, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (null != payCallback) {
				payCallback.onResult(2, new String[] {
						String.valueOf(point), payStr });
			}
			finish();
		} catch (Error er) {
		}
	}
	
	
	/**
	 * Runs when the helper has processed the purchase result forwarded from onActivityResult.
	 */
	IabHelper.OnPurchaseFinishedListener purchaseListener = new IabHelper.OnPurchaseFinishedListener() {

		@Override
		public void onPurchaseFinished(IabResult result, Purchase info) {
			Log.i("PaymentGpPay",
					"result=" + result.getResponse() + "|" + result.getMessage());

			// With no helper the activity just closes, and payCallback is not told.
			if (billingHelper == null) {
				finish();
			} else if (result.isFailure()) {
				Log.i("PaymentGpPay", " onCreate pay fail ");
				if (payCallback != null) {
					// A null or empty payStr is reported as "" so the callback always receives two
					// strings.
					if (PayUI.this.payStr != null && !"".equals(payStr) ) {
						payCallback.onResult(2, new String[] {
								String.valueOf(point), payStr });
					} else {
						payCallback.onResult(2,new String[] {
								String.valueOf(point), "" });
					}
				}
				finish();
			} else if (result.isSuccess()) {
				try {
					// The purchase is only reported as successful after consumption completes in
					// successListener.
					consumePurchase(info);
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				}
			}
		}
	};
	private IabHelper.OnConsumeFinishedListener successListener = new IabHelper.OnConsumeFinishedListener() {

		@Override
		public void onConsumeFinished(Purchase info, IabResult result) {

			// A failed consume skips all logging and reporting and falls through to finish.
			if (result.isSuccess()) {
				try {
					Log.i("PaymentGpPay", " onCreate pay success ");
					if (AdBridge.currentLevel == -1) {
						Log.i("PaymentGpPay",
								" Flurry支付成功 ");
						FlurryHelper.logChargeSuccess(point, price, AdBridge.payReference);
					} else {
						FlurryHelper.logChargeSuccessLog(AdBridge.currentPayId, AdBridge.payAmount,
								AdBridge.currentLevel);
						EventLogger.logCharge("charge_suc", AdBridge.currentPayId, AdBridge.payAmount,
								AdBridge.currentLevel);
					}
					
					// This event is logged in both branches, with payAmount sent as a string.
					EventLogger.logChargeSuccess(point,
							price, String.valueOf(AdBridge.payAmount));
					UserStatus.getInstance(PayUI.this).reportPayment();
					if (payCallback != null) {

						if (PayUI.this.payStr != null
								&& !"".equals(payStr)) {
							payCallback.onResult(1, new String[] {
									String.valueOf(point), payStr });
						} else {
							payCallback.onResult(1, new String[] {
									String.valueOf(point), "" });
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					finish();
				} catch (Error er) {

				}
			}
			// Reached on both success and failure, so the activity closes once consumption ends.
			finish();
		}
	};

	// Consumes the purchase on the UI thread; the outcome is reported through successListener.
	private void consumePurchase(final Purchase info) {
		// consumeAsync is started from the UI thread, and its outcome arrives in successListener.
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					billingHelper.consumeAsync(info, successListener);
				} catch (IabHelper.IabAsyncInProgressException e) {
					e.printStackTrace();
					finish();
				}
				// This log still runs after the exception path has called finish.
				Log.d("PaymentGpPay", "Purchase:" + info.toString());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("PaymentGpPay", " onActivityResult");
		// When billingHelper is null, the result is dropped and super is not called.
		if (billingHelper != null) {
			
			// handleActivityResult returns false for results that do not belong to the helper's
			// purchase flow, and only those reach the default handling.
			if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
				Log.i("PaymentGpPay", " onActivityResult helper!=null");
				super.onActivityResult(requestCode, resultCode, data);
			}
			else
				Log.i("GpPayActivity", "onActivityResult handled by IABUtil.");
		}
		
	}

}
