package com.a.a.a.a.upload;

import android.content.Context;

import com.ads.logs.DebugLogger;
import com.ads.sdk.AdManager;
import com.channel.util.AppInfoUtil;
import com.b.a.flurry.net.EventReporter;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogUploader {
    private Context context = null;

    public static LogUploader instance = null;

    private JSONArray pendingLogs;


    private LogUploader(Context context) {
        this.context = context;
    }

    public static LogUploader getInstance(Context context) {
        if (instance == null) {
            instance = new LogUploader(context);
        }

        return instance;
    }

    public synchronized void sendLog(final String url, JSONObject params) {
        try {

            String dataInfo = AppInfoUtil.fillAppParams(params, AdManager.getCurrentActivity());
            final JSONObject object = new JSONObject(dataInfo);
            if (pendingLogs == null) {
                pendingLogs = new JSONArray();
            }
            pendingLogs.put(object);
            final JSONArray batch = pendingLogs;
            pendingLogs = new JSONArray();
            final String json = batch.toString();
            DebugLogger.logMessage("sendLogToSer " + dataInfo);
            Thread thread = new Thread() {
                public void run() {
                    String result = EventReporter.httpPost(url, json);
                    if ("{\"status\":1}".equals(result)) {
                        DebugLogger.logMessage("上传新信息成功" + json);

                    } else {
                        DebugLogger.logMessage("上传新信息失败" + json);
                        synchronized (LogUploader.this) {
                            for (int i = 0; i < pendingLogs.length(); i++) {
                                batch.put(pendingLogs.opt(i));
                            }
                            pendingLogs = batch;
                        }
                    }
                }
            };
            thread.start();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

    }
}
