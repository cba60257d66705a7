/*
 * Supplies resource names for dialog drawables, layouts and a style. Most pass a plain name
 * through PackageHelper.encodeText so callers get the transformed form, but dialogListId and
 * dialogTextId return their names unchanged, so not every name from this class is encoded.
 */
package com.ads.sdk;

import com.channel.util.PackageHelper;

public class DialogResourceNames {

    public static String dialogBackground() {
        return PackageHelper.encodeText("bg_dialog");
    }

    public static String dialogSelectorTop() {
        return PackageHelper.encodeText("dialog_selector_top");
    }

    public static String dialogSelectorBottom() {
        return PackageHelper.encodeText("dialog_selector_bottom");
    }

    public static String dialogSelector() {
        return PackageHelper.encodeText("dialog_selector");
    }

    public static String dialogListId() {
        return "dialog_lv";
    }

    public static String dialogTextId() {
        return "tv_dialog";
    }

    public static String dialogPhotoPager() {
        return PackageHelper.encodeText("dialog_photo_pager");
    }

    public static String dialogItem() {
        return PackageHelper.encodeText("item_dialog");
    }

    public static String editAlertDialogStyle() {
        return PackageHelper.encodeText("edit_AlertDialog_style");
    }

}
