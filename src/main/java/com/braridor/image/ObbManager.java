package com.braridor.image;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.ads.logs.DebugLogger;

public class ObbManager {
    private static ObbManager instance = null;

    private ObbManager() {
    }

    public static ObbManager getInstance() {
        if (instance == null) {
            instance = new ObbManager();
        }

        return instance;
    }

    public static final String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public void requestStoragePermission(final Activity activity) {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (Build.VERSION.SDK_INT >= 23) {
                        ActivityCompat.requestPermissions(activity, permissions, 100);
                    }
                }
            });
        } catch (Exception e) {
            DebugLogger.logException(e);
        }
    }

}
