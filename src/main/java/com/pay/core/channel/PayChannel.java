/*
 * Defines the contract each payment channel fulfils: setup, starting a payment and querying
 * subscriptions.
 */
package com.pay.core.channel;

import android.app.Activity;

public abstract class PayChannel {
	/**
	 * 初始化
	 */
	public abstract boolean initChannel(Activity activity);
	
	public abstract void pay(Activity activity, Object... args);
	
	public abstract void querySubscribe(String productId);
}
