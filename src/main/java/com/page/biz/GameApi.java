/*
 * Static entry point that removes the page via GameActivity.remove().
 */
package com.page.biz;

import com.unity3d.player.GameActivity;

public class GameApi {
    public static void removePage() {
        GameActivity.remove();
    }
}
