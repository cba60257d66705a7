/*
 * Keeps one process-wide instance that, for each payment, builds a JSON record on a new thread.
 * The record holds the charge type, point, price and result, the channel and game ids split from
 * the cgId manifest meta-data, the package name, the SDK version and the signing-certificate
 * hashes. readCgId is static and is also used by PayConfig's debug config check.
 */
package com.d.a.report;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.e.AdBridge;
import com.d.a.util.SignatureHelper;

import org.json.JSONObject;

public class PayReporter {
	public static PayReporter instance = null;
	private Context context = null;
	private PayReporter(Context context) {
		this.context = context;
	}
	/**
	 * 获得PayReporter单例
	 * @param context
	 * @return
	 */
	public static PayReporter getInstance(Context context) {
		if (instance == null) {
			instance = new PayReporter(context);
		}
		return instance;
	}
	/**
	 * 上报计费结果
	 * @param chargeType 计费方式
	 * @param chargePoint 计费点
	 * @param price 金额
	 * @param result 计费结果
	 */
	public synchronized void reportPayment(final int chargeType, final int chargePoint, final String price, final int result) {
		// Each call starts its own thread, so synchronized only covers creating and starting that
		// thread, not building the JSON.
		Thread uploadThread = new Thread() {
			public void run() {
				try {
					JSONObject json = new JSONObject();
					json.put("type", chargeType);
					json.put("chargePoint", chargePoint);
					json.put("result", result);
					json.put("price", price);
					String tempGid = readCgId(context);
					// Expects "channel_game"; for example "12_345" gives channelId "12" and gameId
					// "345". A value without an underscore leaves both keys out.
					if (tempGid != null && !tempGid.equals("") && tempGid.contains("_")) {
						String chanid=tempGid.split("_")[0];
						String gameid=tempGid.split("_")[1];
						json.put("gameId", gameid);
						json.put("channelId", chanid);
					}
					json.put("packageName", context.getPackageName());
					json.put("payVersion", AdBridge.sdkVersion);
					//添加签名信息
					SignatureHelper.getInstance().addSignatureHashes(context, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		};
		uploadThread.start();
	}
	
	/**
	 * 读取CgId内容
	 * @param context
	 * @return
	 */
	public static String readCgId(Context context) {
		String cgId = "";
		try {
			ApplicationInfo aInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString gives null when the key is absent. The "" default is returned only
			// when the lookup throws, for example when there is no meta-data at all.
			cgId = aInfo.metaData.getString("cgId");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cgId;
	}
}
