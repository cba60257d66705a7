/*
 * Builds asset paths and config keys from plain names run through PackageHelper.encodeText. Each
 * image path has the form "assets/" plus the encoded name plus ".png", so the packaged files must
 * carry the encoded names.
 */
package com.ads.sdk;

import com.channel.util.PackageHelper;

public class ResourceNames {
    /**
     * Besides image paths this class holds three config keys, which get neither the folder prefix
     * nor the extension.
     */
    public static class ImageNames {

        public static String nativeIconPath() {
            return "assets/" + PackageHelper.encodeText("icon_native") + ".png";
        }

        public static String nativeBackPath() {
            return "assets/" + PackageHelper.encodeText("back_native") + ".png";
        }

        public static String adBreakPath() {
            return "assets/" + PackageHelper.encodeText("ad_break") + ".png";
        }

        public static String selfClosePath() {
            return "assets/" + PackageHelper.encodeText("self_close") + ".png";
        }

        public static String selfTranslatePath() {
            return "assets/" + PackageHelper.encodeText("self_translate") + ".png";
        }

        public static String fbSharePath() {
            return "assets/" + PackageHelper.encodeText("fb_share") + ".png";
        }

        public static String fbShareShuPath() {
            return "assets/" + PackageHelper.encodeText("fb_share_shu") + ".png";
        }

        public static String fbChaPath() {
            return "assets/" + PackageHelper.encodeText("fb_cha") + ".png";
        }

        public static String fbShuChaPath() {
            return "assets/" + PackageHelper.encodeText("fb_shu_cha") + ".png";
        }

        public static String evaluationStarRelaxPath() {
            return "assets/" + PackageHelper.encodeText("evaluation_order_star_relax") + ".png";
        }

        public static String evaluationStarPressPath() {
            return "assets/" + PackageHelper.encodeText("evaluation_order_star_press") + ".png";
        }

        public static String evaluationChaPath() {
            return "assets/" + PackageHelper.encodeText("evaluation_cha") + ".png";
        }

        public static String adBreakTranslatePath() {
            return "assets/" + PackageHelper.encodeText("ad_breaktranslate") + ".png";
        }

        /**
         * Returns the bare encoded name, with no prefix or suffix.
         */
        public static String adConfigKey() {
            return PackageHelper.encodeText("ad_config");
        }

        public static String dataConfigKey() {
            return PackageHelper.encodeText("data_config");
        }

        /**
         * Unlike the other names, this one sits in a private static field that payConfig reads on
         * every call, so changing it changes every later result.
         */
        private static String payConfigKey = "pay_config";

        public static String payConfig() {
            return PackageHelper.encodeText(payConfigKey);
        }

    }
}
