/*
 * Picks a payment channel and forwards calls to it. init reads the channel name from PayConfig and
 * creates and initializes a GooglePayChannel only when the name is "GP"; pay and querySubscribe
 * then forward to that channel. The static resultCallback turns a code and its messages into one
 * string and sends it to Unity. If init has not run or picked no channel, pay reports failure code
 * 2 itself.
 */
package com.pay.core.manager;

import android.app.Activity;
import android.util.Log;

import com.e.AdBridge;
import com.pay.core.PayResultCallback;
import com.pay.core.channel.PayChannel;
import com.d.a.config.PayConfig;
import com.pay.core.google.GooglePayChannel;
import com.d.a.util.AssetConfigHelper;
import com.unity3d.player.UnityPlayer;

public class PayManager {
	//内部私有变量定义
	private static PayManager instance = null;
	private PayChannel channel = null;
	private PayChannel backupChannel = null;
	public static String callbackObject = "PayCallback";
	//计费回调
	public static PayResultCallback resultCallback = new PayResultCallback()
	{
		@Override
		public void onResult(int code, String[] msg) {
			Log.e("PaymentGpPay", " unity payresult");
			// With an empty pendingPayId, code and msg are joined by commas, so 1 with ["5","abc"]
			// gives "1,5,abc"; otherwise msg is ignored and the result is "1_" followed by
			// pendingPayId.
			String result = "" + code;
			if("".equals(AdBridge.pendingPayId)){
				if (msg != null && msg.length > 0) {
					for (int i = 0; i < msg.length; i++) {
						result += "," + msg[i];
					}
				}
			}else{
				result += "_" + AdBridge.pendingPayId;
			}
			Log.i("PaymentGpPay", "result is " + result);
	        // The same result string is sent to callbackObject and to "JavaInterface".
	        if (callbackObject != null && !callbackObject.equals("")) {
	            UnityPlayer.UnitySendMessage(callbackObject , "handleResult" , result);
	            UnityPlayer.UnitySendMessage("JavaInterface" , "handleResult" , result);
	        }
		}
		
	};

	private PayManager()
	{}
	
	/**
	 * Creates the single instance lazily on first call.
	 */
	public static PayManager getInstance()
	{
		if (instance == null)
		{
			instance = new PayManager();
		}

		return instance;
	}
	
	/**
	 * PayManager初始化
	 */
	public void init(Activity activity)
	{
		Log.d("PaymentGpPay", "游戏界面初始化计费");
		try
		{
			String channelName = PayConfig.getInstance(activity).getChannel();
			if (channelName == null || "".equals(channelName))
			{
				AssetConfigHelper.getInstance().showAlert(activity, "请确认配置文件Channel值");
			}
			else
			{
				// Any other channel name leaves channel null, so pay reports code 2.
				if (channelName.equals("GP"))
				{
					channel = new GooglePayChannel();
				}

				if (channel != null)
				{
					channel.initChannel(activity);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void pay(Activity activity, PayResultCallback payResultCallback, int pointValue, boolean isSubscibe)
	{
		try
		{
			if (channel != null)
			{
				// Argument order matches what GooglePayChannel.pay reads: point, extra pay string,
				// subscribe flag last.
				channel.pay(activity, pointValue, AdBridge.payExtraData, isSubscibe);
				return;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		// Reached when no channel exists or the channel's pay threw.
		payResultCallback.onResult(2, new String[]{String.valueOf(pointValue), AdBridge.payExtraData});
	}
	
	public void querySubscribe(String productId)
	{
		try
		{
			if (channel != null)
			{
				channel.querySubscribe(productId);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
