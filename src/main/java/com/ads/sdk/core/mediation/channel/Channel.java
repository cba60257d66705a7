/*
 * Lists the ad networks as enum constants with lowercase names that AdManager matches against
 * placement platform names. getProvider maps a constant to its network's singleton provider, using
 * DefaultChannel for the others. ParseType turns a config string into a constant and falls back to
 * Null.
 */
package com.ads.sdk.core.mediation.channel;

import com.sdk.core.common.ads.provider.admob.AdmobProvider;
import com.ads.sdk.core.mediation.provider.network.FacebookAdProvider;
import com.renbezo.sdk.core.ads.provider.ironsource.IronSourceAdapter;
import com.ads.sdk.core.mediation.channel.sprinkle.SprinkleManager;
import com.a.a.a.a.a.unity.UnityAdProvider;
import com.misadex.core.base.ads.provider.vungle.VungleAdapter;

import java.util.Locale;

public enum Channel {
    Null(""),
    vungle("vungle"), unity("unity"), sprinkle("sprinkle"), facebook("facebook"), admob("admob"),
    applovin("applovin"), mintegral("mintegral"), ironsource("ironsource"), adcolony("adcolony"), mopub("mopub");

    /**
     * Returned by GetName and compared in AdManager with names read from placement details.
     */
    private String _name = "";

    private Channel(String name) {
        this._name = name;
    }

    public AdProvider getProvider() {
        AdProvider provider;
        switch (this) {
            case facebook:
                provider = FacebookAdProvider.getInstance();
                break;
            case admob:
                provider = AdmobProvider.getInstance();
                break;
            case vungle:
                provider = VungleAdapter.getInstance();
                break;
            case unity:
                provider = UnityAdProvider.getInstance();
                break;
            case sprinkle:
                provider = SprinkleManager.getInstance();
                break;
            case ironsource:
                provider = IronSourceAdapter.getInstance();
                break;
            // Reached by Null, applovin, mintegral, adcolony and mopub.
            default:
                provider = DefaultChannel.getInstance();
                break;
        }
        return provider;
    }

    public String GetName() {
        return this._name;
    }

    /**
     * Lowercases with Locale.ROOT so the device locale cannot change the letters; valueOf is
     * case-sensitive, so any string that does not match a lowercase constant (null input included)
     * is caught and gives Null.
     */
    public static Channel ParseType(String typeName) {
        Channel result = Null;
        try {
            result = Channel.valueOf(typeName.toLowerCase(Locale.ROOT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
