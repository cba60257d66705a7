package com.braridor.image;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.ac.ad.EvaluateUI;
import com.ads.sdk.AdManager;

public class LimitStateManager {
    private static LimitStateManager instance = null;

    private static boolean evaluateShown = false;


    private LimitStateManager() {
    }

    public static LimitStateManager getInstance() {
        if (instance == null) {
            instance = new LimitStateManager();
        }
        return instance;
    }


    public String getAppLabel(Context context) {
        String result = null;
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int id = pinfo.applicationInfo.labelRes;
            result = context.getResources().getString(id);
        } catch (Exception e) {

            e.printStackTrace();
        }

        return result;
    }


    public boolean showEvaluateIfNeeded() {
        boolean result = false;

        try {
            if (!evaluateShown) {
                evaluateShown = true;

                SharedPreferences shared = AdManager.getCurrentActivity().getSharedPreferences("type_Evaluate", Context.MODE_PRIVATE);
                boolean isSubmit = shared.getBoolean("isSubmit", false);
                if (!isSubmit) {
                    Intent intent = new Intent(AdManager.getCurrentActivity(), EvaluateUI.class);
                    AdManager.getCurrentActivity().startActivity(intent);
                    result = true;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }


        return result;
    }


    public Bitmap getAppIcon(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext()
                    .getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }

        Drawable drawable = packageManager.getApplicationIcon(applicationInfo);
        if (drawable instanceof BitmapDrawable)
            return ((BitmapDrawable) drawable).getBitmap();
        // an adaptive or vector icon is drawn into a bitmap
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
