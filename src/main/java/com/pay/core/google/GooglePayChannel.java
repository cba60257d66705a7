/*
 * Connects the game to in-app billing through IabHelper. initChannel stores the activity, reads
 * the key and goods list from PayConfig, and on the UI thread builds and sets up the helper,
 * recording the outcome in initState. pay maps a point id to its goods entry, logs analytics,
 * saves the extra pay string per product in the "pay_file" preferences, and opens PayUI only after
 * setup succeeded; otherwise it reports code 2. Owned purchases are found by inventory queries
 * (after setup, on a purchase-updated broadcast, and every 20 seconds once the heartbeat starts)
 * and each is consumed, after which consumeListener maps the product back to its point id and
 * reports code 1 or 2. initChannel must run before pay, querySubscribe or any consume, since they
 * all rely on activity and productList.
 */
package com.pay.core.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ac.gputil.IabBroadcastReceiver;
import com.ac.gputil.IabHelper;
import com.ac.gputil.IabResult;
import com.ac.gputil.Inventory;
import com.ac.gputil.Purchase;
import com.ac.pay.PayUI;
import com.ads.logs.DebugLogger;
import com.ads.sdk.AdManager;
import com.braridor.image.UserStatus;
import com.e.AdBridge;
import com.pay.core.channel.PayChannel;
import com.d.a.config.PayConfig;
import com.d.a.report.PayReporter;
import com.d.a.util.AssetConfigHelper;
import com.talmetec.fb.events.EventLogger;
import com.b.a.flurry.FlurryHelper;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class GooglePayChannel extends PayChannel implements IabBroadcastReceiver.BroadcastCallback {
	/**
	 * Set by initChannel and used for preferences, UI-thread posts and receiver registration.
	 */
	private Activity activity = null;
	/**
	 * Stays null until the UI-thread runnable in initChannel runs with a non-empty key, so the
	 * callbacks below check it before use.
	 */
	private IabHelper billingHelper = null;
	// 0 未完成, 1 初始化失败, 2 初始化成功
	private int initState = 0;
	/**
	 * Searched linearly in both directions: pay maps pointId to productId, consumeListener maps
	 * productId back to pointId.
	 */
	private ArrayList<PayConfig.Goods> productList = null;
	private String gpKey;
	/**
	 * Static, and never reset once true, so at most one heartbeat thread runs per process.
	 */
	public static boolean heartbeatRunning = false;
	
	/**
	 * Runs after each asynchronous inventory query; on success it hands every owned purchase to
	 * consumePurchase from a new background thread.
	 */
	IabHelper.QueryInventoryFinishedListener queryListener  = new IabHelper.QueryInventoryFinishedListener()
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory)
		{
			if (billingHelper != null)
			{
				if (result.isFailure())
				{
					Log.i("PaymentGpPay", "Failed to query inventory: " + result);
				}
				else
				{
					Log.i("PaymentGpPay", "Query inventory was successful.");
					final List<Purchase> purchases = inventory.getAllPurchases();
					
					Log.d("PaymentGpPay", "mpurchases: " + purchases.toString());

					if (purchases != null && !purchases.isEmpty())
					{
						// This thread only loops over the purchases; each consumeAsync call is
						// posted back to the UI thread by consumePurchase.
						new Thread(new Runnable()
						{
							public void run()
							{
								try
								{
									for (Purchase p : purchases)
									{
										consumePurchase(p);
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}	
						}).start();
					}
				}
			}
		}
		
	};
	
	/**
	 * Reports the outcome of each consume to the payment helper as code 1 (success) or 2 (failure)
	 * with [pointId, payStr].
	 */
	IabHelper.OnConsumeFinishedListener consumeListener = new IabHelper.OnConsumeFinishedListener()
	{
		public void onConsumeFinished(Purchase purchase, IabResult result)
		{
			Log.i("PaymentGpPay", "Consumption finished. Purchase: " + purchase + ", result: " + result);
			
			if (billingHelper == null)
			{
				return;
			}
			
			try
			{
				String productId = purchase.getSku();
				// payStr is the extra string pay saved under this product id, or empty if pay
				// never stored one.
				SharedPreferences mPrefs = activity.getSharedPreferences("pay_file", Context.MODE_PRIVATE);
				String payStr = mPrefs.getString(productId, "");
				
				// If the sku is not in productList these stay 0 and ""; a non-numeric pointId
				// throws here, the outer catch prints it and no callback is sent.
				int pointId = 0;
				String price = "";
				
				for (int i = 0; i < productList.size(); i ++)
				{
					if (productId.equals(productList.get(i).productId))
					{
						pointId = Integer.parseInt(productList.get(i).pointId);
						price = productList.get(i).price;
						break;
					}
				}
				
				// Analytics and the user-status report are sent only for successful consumes.
				if (result.isSuccess())
				{
					try
					{
						PayReporter reporter = PayReporter.getInstance(activity);
						reporter.reportPayment(2, pointId, price, 1);
						EventLogger.logChargeSuccess(pointId, price, "0");
						UserStatus.getInstance(activity).reportPayment();
					}
					catch (Exception e1)
					{
						e1.printStackTrace();
					}
					
					if (AdBridge.getPaymentHelper() != null)
					{
						// Both branches build the same array, because payStr is empty exactly when
						// the else branch runs.
						if (!"".equals(payStr))
						{
							AdBridge.getPaymentHelper().onResult(1, 
									new String[]{String.valueOf(pointId), payStr});
						}
						else
						{
							AdBridge.getPaymentHelper().onResult(1, 
									new String[]{String.valueOf(pointId), ""});
						}
					}
				}
				else
				{
					if (AdBridge.getPaymentHelper() != null)
					{
						if (!"".equals(payStr))
						{
							AdBridge.getPaymentHelper().onResult(2, 
									new String[]{String.valueOf(pointId), payStr});
						}
						else
						{
							AdBridge.getPaymentHelper().onResult(2, 
									new String[]{String.valueOf(pointId), ""});
						}
					}	
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		};
	};
	
	/**
	 * Set by pay and cleared by a helper thread 2 seconds later, so a second pay within that
	 * window gets code 2 without opening PayUI.
	 */
	private boolean payInProgress = false;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this channel; message
	 * 1 comes from the heartbeat and re-queries the inventory, so purchases the broadcast missed
	 * still get consumed.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					if (billingHelper != null){
						billingHelper.queryInventoryAsync(queryListener);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					
				}
				break;
			}
		}
	};

	/**
	 * Always returns true; the real setup result arrives later in initState.
	 */
	@Override
	public boolean initChannel(Activity activity)
	{
		Log.i("PaymentGpPay", "initPay");

		this.activity = activity;
		
		gpKey = PayConfig.getInstance(activity).getGpKey();
		DebugLogger.logMessage("gpKey长度:"+gpKey.length());
		// A key shorter than 392 characters only shows a toast when debug logging is enabled.
		if (gpKey.length()<392 && DebugLogger.debugEnabled)
			AdManager.showToast("gpKey存在问题");
		productList = PayConfig.getInstance(activity).getGoods();
		
		activity.runOnUiThread(new Runnable(){
			public void run(){
				// With no key the helper is never created, so every later pay falls through to
				// code 2.
				if ((gpKey == null || "".equals(gpKey)))
				{
					AssetConfigHelper.getInstance().showAlert(activity, "请检查配置文件的gpKey值");
					return;
				}

				billingHelper = new IabHelper(activity, gpKey);
				
				billingHelper.enableDebugLogging(true, "PaymentGpPay");
				
				billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
				{
					public void onIabSetupFinished(IabResult result)
					{
						if (!result.isSuccess())
						{
							Log.i("PaymentGpPay", "initPay failed");
							initState = 1;
						}
						else
						{
							if (billingHelper != null)
							{
								Log.i("PaymentGpPay", "initPay success");
								initState = 2;
								// The receiver calls onBroadcast on purchase updates; it is
								// registered only after setup succeeds.
								IabBroadcastReceiver receiver = new IabBroadcastReceiver(GooglePayChannel.this);
								IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
								activity.registerReceiver(receiver, broadcastFilter);
								
								try
								{
									// This first query makes any purchases the account already
									// owns get consumed and reported right after startup.
									billingHelper.queryInventoryAsync(queryListener);
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								catch (Error e){
									
								}
							}
						}
					}
				});
			}
		});

		return true;
	}
	
	/**
	 * Posts the consume to the UI thread because queryListener calls this from a background
	 * thread.
	 */
	private void consumePurchase(final Purchase purchase)
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					billingHelper.consumeAsync(purchase, consumeListener);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Expects args as [point id, extra pay string, ..., Boolean subscribe flag last]; PayManager
	 * passes exactly three, and null args does nothing and sends no callback.
	 */
	@Override
	public void pay(Activity activity, Object... args)
	{
		String productId = "";
		String price = "";
		String payStr = "";
		int payId = 0;
		boolean isSubscibe = false;
		if (args != null)
		{
			// This parse sits outside the try, so a non-numeric point id throws out of pay;
			// PayManager then catches it and reports code 2.
			payId = Integer.parseInt(String.valueOf(args[0]));
			
			try{
				// If no entry matches, productId and price stay "" and are still passed on below.
				for (int i = 0; i < productList.size(); i ++){
					if (payId == Integer.parseInt(productList.get(i).pointId))
					{
						productId = productList.get(i).productId;
						price = productList.get(i).price;
						break;
					}
				}

				payStr = String.valueOf(args[1]);
				// A last argument that is not a Boolean throws ClassCastException, which the catch
				// below turns into code 2.
				isSubscibe = (Boolean) args[args.length - 1];
				
				// Example: a call 1 second after a previous one is rejected with code 2, while a
				// call at 3 seconds proceeds.
				if(payInProgress){
					if (AdBridge.getPaymentHelper() != null)
					{
						AdBridge.getPaymentHelper().onResult(2, new String[]{String.valueOf(payId), payStr});
					}
					return;
				}
				
				payInProgress = true;
				new Thread(){
					@Override
					public void run() {
						try{
							sleep(2000);
							payInProgress = false;
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}.start();
				
				PayReporter reporter = PayReporter.getInstance(activity);
				reporter.reportPayment(1, payId, price, 0);
				
				// A currentLevel of -1 selects the plain charge log; any other level logs the
				// AdBridge pay id, amount and level instead.
				if(AdBridge.currentLevel == -1){
					FlurryHelper.logCharge(payId, price, AdBridge.payReference);
				}else{
					Log.i("PaymentGpPay", "Flurry支付请求");
					FlurryHelper.logChargeRep(AdBridge.currentPayId, AdBridge.payAmount, AdBridge.currentLevel);
					EventLogger.logCharge("charge_rep", AdBridge.currentPayId, AdBridge.payAmount, AdBridge.currentLevel);
				}
				
				EventLogger.logDoCharge(payId, price, "0");
				
				Log.d("PaymentGpPay", "初始化"+productId+" "+payStr+" "+isSubscibe);
				
		    	SharedPreferences settings = activity.getSharedPreferences("pay_file", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor;
				String savedPayStr = settings.getString(productId, "");
				// Saves payStr under productId so consumeListener can return it later; it writes
				// only when payStr is non-empty and differs from the stored value.
				if (("".equals(savedPayStr) || !payStr.equals(savedPayStr)) && !"".equals(payStr))
				{
			    	editor = settings.edit();
			    	editor.putString(productId, payStr);
			    	editor.commit();
				}
		    	
				// initState 0 (setup still running) or 1 (setup failed) skips the purchase screen
				// and falls through to code 2.
				if (billingHelper != null && initState == 2)
				{
					// PayUI receives the helper and result callback before it starts, and the
					// heartbeat begins polling the inventory.
					PayUI.init(billingHelper, AdBridge.getPaymentHelper());
					startHeartbeat();
					Intent payIntent = new Intent(activity, PayUI.class);
					
					// The ItemType extra selects a subscription ("subs") or a one-time product
					// ("inapp").
					if (isSubscibe)
					{
						payIntent.putExtra("ItemType", "subs");
					}
					else
					{
						payIntent.putExtra("ItemType", "inapp");
					}
					
					payIntent.putExtra("point", payId);
					payIntent.putExtra("productId", productId);
					payIntent.putExtra("payStr", payStr);
					payIntent.putExtra("price", price);
					payIntent.putExtra("payPosition", AdBridge.payAmount);
					
					activity.startActivity(payIntent);
					
					return;
				}
				
				if (AdBridge.getPaymentHelper() != null)
				{
					AdBridge.getPaymentHelper().onResult(2, new String[]{String.valueOf(payId), payStr});
				}
			}catch(Exception e){
				e.printStackTrace();
				AdBridge.getPaymentHelper().onResult(2, new String[]{String.valueOf(payId), payStr});
				return;
			}
		}
	}

	/**
	 * Runs a blocking inventory query on the UI thread and sends the purchase state for productId
	 * to the Unity object "SubscribeManager", using -1 when no purchase is found; nothing is sent
	 * while the helper is null.
	 */
	@Override
	public void querySubscribe(final String productId) {
		
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				try
				{
					if (billingHelper != null)
					{
						int state = -1;
						ArrayList<String> skuList = new ArrayList<String>();
						skuList.add(productId);
						Purchase subSkuDetails = billingHelper.queryInventory(true, null, skuList).getPurchase(productId);
						if (subSkuDetails != null)
						{
							state = subSkuDetails.getPurchaseState();
						}
						else{
							DebugLogger.logMessage(productId+"purchase null");
						}
						DebugLogger.logMessage(productId+"-->"+state);
						UnityPlayer.UnitySendMessage("SubscribeManager", "OnGetSubscribeState", String.valueOf(state));	
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The synchronized check on the static flag means repeated pay calls start only the first
	 * thread, which then sends message 1 every 20 seconds for as long as the process lives.
	 */
	private synchronized void startHeartbeat(){
		if(!heartbeatRunning){
			heartbeatRunning = true;
			
			new Thread(){
				public void run(){
					while(true){
						try{
							sleep(20*1000);
						}catch(Exception e){
							e.printStackTrace();
						}
						handler.sendEmptyMessage(1);
					}
				}
			}.start();
		}
	}
	
	/**
	 * Re-queries the inventory when a purchase-updated broadcast arrives; if another async
	 * operation is running, the exception is printed and the next heartbeat or broadcast queries
	 * again.
	 */
	@Override
	public void onBroadcast() {
		try{
			if (billingHelper != null){
				billingHelper.queryInventoryAsync(queryListener);
			}
		} catch (IabHelper.IabAsyncInProgressException e) {
			e.printStackTrace();
		} catch (Error e) {
			
		}
	}
}
