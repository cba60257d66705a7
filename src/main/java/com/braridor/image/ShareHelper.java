package com.braridor.image;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.ac.ad.FbShareUI;
import com.ads.logs.DebugLogger;
import com.ads.sdk.AdManager;
import com.ads.sdk.core.mediation.provider.network.FacebookAdProvider;
import com.a.a.a.a.upload.LogUploader;
import com.e.AdBridge;
import com.gardadex.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareHelper {
    private static ShareHelper instance = null;

    private ShareHelper() {
    }

    public static ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }

        return instance;
    }

    public static int shareCount = 0;
    public static long lastShareTime = 0;

    public boolean isSharedToday() {
        SharedPreferences shared = AdManager.getCurrentActivity().getSharedPreferences("isSharedToday", Context.MODE_PRIVATE);
        long share_suctime = shared.getLong("share_suctime", 0);
        lastShareTime = share_suctime;
        if (share_suctime != 0) {
            long hour = (System.currentTimeMillis() - share_suctime) / (60 * 60 * 1000);
            if (hour < 24) {
                return true;
            }
        }
        return false;
    }

    public boolean tryShare() {

        if (!FacebookAdProvider.getInstance().facebookInstalled) {
            return false;
        }
        boolean result = false;

        try {


            if (!isSharedToday()) {
                if (shareCount < AdBridge.fbShareAmount) {
                    SharedPreferences shared = AdManager.getCurrentActivity().getSharedPreferences("isSharedToday", Context.MODE_PRIVATE);

                    long share_time = shared.getLong("sharetime", 0);
                    if (share_time != 0) {
                        long elapsed = (System.currentTimeMillis() - share_time) ;
                        if (elapsed >=  AdBridge.fbShareTime * 1000L) {
                            Intent share = new Intent(AdManager.getCurrentActivity(), FbShareUI.class);
                            AdManager.getCurrentActivity().startActivity(share);
                            shareCount++;

                            JSONObject data = new JSONObject();
                            try {
                                data.put("share_type", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            DebugLogger.logMessage("上传分享信息，点击");
                            LogUploader.getInstance(AdManager.getCurrentActivity()).sendLog(UrlConfig.getInstance().getFbShareLogUrl(), data);
                            result = true;
                        } else {
                            DebugLogger.logMessage("上传分享冷却中" + AdBridge.fbShareTime);
                        }
                    } else {

                        Intent share = new Intent(AdManager.getCurrentActivity(), FbShareUI.class);
                        AdManager.getCurrentActivity().startActivity(share);


                        JSONObject data = new JSONObject();
                        try {
                            data.put("share_type", 0);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        DebugLogger.logMessage("上传分享信息：点击");
                        LogUploader.getInstance(AdManager.getCurrentActivity()).sendLog(UrlConfig.getInstance().getFbShareLogUrl(), data);
                        shareCount++;
                        result = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
