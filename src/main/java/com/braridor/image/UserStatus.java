package com.braridor.image;

import android.content.Context;
import android.content.SharedPreferences;

import com.ads.logs.DebugLogger;
import com.channel.util.AppInfoUtil;
import com.b.a.flurry.net.EventReporter;
import com.gardadex.UrlConfig;

import org.json.JSONObject;

public class UserStatus {
    private static UserStatus instance = null;
    public boolean paid = false;
    private Context context = null;

    private UserStatus(Context context) {
        this.context = context;
        loadPayStatus();
    }

    public static UserStatus getInstance(Context context) {
        if (instance == null) {
            instance = new UserStatus(context);
        }

        return instance;
    }


    public void reportPayment() {
        Thread thread = new Thread() {
            public void run() {
                for (int i = 0; i < 3; i++) {
                    String rt = EventReporter.httpPost(UrlConfig.getInstance().getReportPayUrl(), AppInfoUtil.fillAppParams(new JSONObject(), context));
                    try {
                        JSONObject object = new JSONObject(rt);
                        if (object.has("status")) {
                            int status = object.getInt("status");
                            if (status == 1) {
                                DebugLogger.logMessage("上报支付结果成功");
                                break;
                            }
                        }
                    } catch (Exception e) {
                        DebugLogger.logException(e);
                    }
                }
            }
        };
        thread.start();

        paid = true;
        savePayStatus("true");
    }

    public void queryPayStatus() {
        Thread thread = new Thread() {
            public void run() {
                String rt = EventReporter.httpPost(UrlConfig.getInstance().getPayResultUrl(), AppInfoUtil.fillAppParams(new JSONObject(), context));
                DebugLogger.logMessage("reqPayInfo-->" + rt);
                try {
                    JSONObject object = new JSONObject(rt);

                    if (object.has("status")) {
                        int status = object.getInt("status");
                        if (status == 1) {
                            paid = true;
                            savePayStatus("true");
                        } else {

                            savePayStatus("false");
                        }
                    }
                } catch (Exception e) {
                    DebugLogger.logException(e);
                }
            }
        };
        thread.start();
    }

    private void savePayStatus(String status) {

        SharedPreferences sp = context.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("pay_status_key", status);
        edit.commit();

    }

    public void loadPayStatus() {
        SharedPreferences sp = context.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE);
        String status = sp.getString("pay_status_key", "");
        if ("true".equals(status)) {
            paid = true;
        } else if ("false".equals(status)) {
            paid = false;
        } else if (!paid) {
            queryPayStatus();
        }
    }
}
