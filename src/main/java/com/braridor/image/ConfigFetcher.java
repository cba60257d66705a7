package com.braridor.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ads.sdk.AdManager;
import com.a.a.a.a.listener.ResultListener;
import com.b.a.flurry.net.EventReporter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFetcher {
    private static ConfigFetcher instance = null;

    private ConfigFetcher() {
    }

    public static ConfigFetcher getInstance() {
        if (instance == null) {
            instance = new ConfigFetcher();
        }

        return instance;
    }

    public String unityId = "";
    public List allowedCountries = new ArrayList();
    String savedCountry = "";

    private ResultListener listener = null;

    public void checkCountry(ResultListener resultListener) {
        listener = resultListener;

        if ("".equals(unityId)) {
            if (listener != null) {
                listener.onResult("");
            }

        } else if (allowedCountries == null || allowedCountries.size() == 0) {
            if (listener != null) {
                listener.onResult("");
            }
        } else {
            SharedPreferences sp = AdManager.getCurrentActivity().getSharedPreferences("net_data_file", Context.MODE_PRIVATE);
            savedCountry = sp.getString("net_data_country_key", "");

            if (!"".equals(savedCountry)) {
                if (allowedCountries.contains(savedCountry)) {
                    if (listener != null) {
                        listener.onResult(unityId);
                    }
                    return;
                } else {
                    if (listener != null) {
                        listener.onResult("");
                    }
                    return;
                }
            }

            fetchCountryCode();
        }
    }

    // Only an empty response is retried; the first non-empty one ends the lookup
    public void fetchCountryCode() {

        Thread t = new Thread() {
            public void run() {
                try {
                    String url = "http://ip-api.com/json";
                    for (int i = 0; i < 2; i++) {
                        String countryInfo = EventReporter.httpPost(url, null);
                        if (!"".equals(countryInfo)) {
                            try {
                                JSONObject obj = new JSONObject(countryInfo);
                                if (obj.has("countryCode")) {
                                    String countryCode = obj.getString("countryCode");
                                    if (!"".equals(countryCode)) {
                                        Message msg = new Message();
                                        msg.what = 1;
                                        msg.obj = countryCode;
                                        handler.sendMessage(msg);

                                        AdManager.getCurrentActivity().getSharedPreferences("net_data_file", Context.MODE_PRIVATE).edit().putString("net_data_country_key", countryCode).commit();


                                        return;
                                    }
                                }
                                break;
                            } catch (JSONException e) {
                                e.printStackTrace();
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // no country code: the listener hears the lookup failed
                handler.sendMessage(handler.obtainMessage(1, ""));
            }
        };
        t.start();
    }

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String countryCode = (String) msg.obj;
                    if (allowedCountries.contains(countryCode)) {
                        if (listener != null) {
                            listener.onResult(unityId);
                        }
                    } else {
                        if (listener != null) {
                            listener.onResult("");
                        }
                    }
                    break;
                }
            }
        }
    };
}
