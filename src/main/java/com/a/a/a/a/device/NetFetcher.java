package com.a.a.a.a.device;

import android.content.Context;

import com.channel.util.AppInfoUtil;
import com.b.a.flurry.net.EventReporter;
import com.gardadex.UrlConfig;

public class NetFetcher {
    private Context context = null;

    public NetFetcher(Context context) {
        this.context = context;
    }


    public String fetchNetData() {

        String paramsInfo = AppInfoUtil.buildRequestParams(context, false, "");

        String result = "";
        try {
            result = EventReporter.httpPost(UrlConfig.getInstance().getIndexUrl(), paramsInfo);

        } catch (Exception e1) {

            e1.printStackTrace();
        }

        return result;
    }

}
