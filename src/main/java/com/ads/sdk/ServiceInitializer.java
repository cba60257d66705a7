/*
 * Applies channel-dependent setup keyed by the code in AdBridge.adTypesConfig. initFlurry enables
 * FlurryHelper only for code "03"; setupDomains sets a main host and a log host for codes 01, 03,
 * 05, 07 and 08, leaves hosts unchanged for 02, 04 and any other code, then always rebuilds URLs.
 * adTypesConfig must be assigned before either method runs, since both read it at call time.
 */
package com.ads.sdk;

import android.content.Context;

import com.ads.logs.DebugLogger;
import com.e.AdBridge;
import com.gardadex.UrlConfig;
import com.b.a.flurry.FlurryHelper;

public class ServiceInitializer {
    /**
     * Eagerly created and holds no state; both methods are static, so getInstance is not needed to
     * call them.
     */
    private static ServiceInitializer instance = new ServiceInitializer();

    private ServiceInitializer() {}

    public static ServiceInitializer getInstance() {
        return instance;
    }

    public static void initFlurry(Context context) {
        // Comparing from the literal means a null code simply skips setup instead of throwing.
        if ("03".equals(AdBridge.adTypesConfig)) {
            FlurryHelper.setEnabled(true);
            FlurryHelper.detectMcc(context);
            DebugLogger.logDetail("flurrySwitch  true");
        }
    }
    public static void setupDomains() {
        if ("01".equals(AdBridge.adTypesConfig)) {
            UrlConfig.getInstance().setHost("a.alpha-site.example");
            UrlConfig.getInstance().setLogHost("c.alpha-site.example");
        } else if ("02".equals(AdBridge.adTypesConfig)) {
            // no hosts for this channel
        } else if ("03".equals(AdBridge.adTypesConfig)) {
            UrlConfig.getInstance().setHost("a.beta-site.example");
            UrlConfig.getInstance().setLogHost("c.beta-site.example");
        } else if ("04".equals(AdBridge.adTypesConfig)) {
            // no hosts for this channel
        } else if ("05".equals(AdBridge.adTypesConfig)) {
            UrlConfig.getInstance().setHost("a.gamma-site.example");
            UrlConfig.getInstance().setLogHost("c.gamma-site.example");
        } else if ("07".equals(AdBridge.adTypesConfig)) {
            UrlConfig.getInstance().setHost("a.delta-site.example");
            UrlConfig.getInstance().setLogHost("c.delta-site.example");
        } else if ("08".equals(AdBridge.adTypesConfig)) {
            UrlConfig.getInstance().setHost("a.epsilon-site.example");
            UrlConfig.getInstance().setLogHost("c.epsilon-site.example");
        }

        // Runs even when no branch set a host, so URLs are built from whatever hosts UrlConfig
        // already held.
        UrlConfig.getInstance().buildUrls();
    }
}
