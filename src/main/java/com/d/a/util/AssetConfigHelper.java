/*
 * One shared helper reads the pay-config asset named by ResourceNames into a single string, checks
 * connectivity and shows a one-button warning dialog on the UI thread. When the asset is missing
 * or unreadable, readConfigAsset reports it through showAlert and returns null, which PayConfig
 * then passes on to decoding.
 */
package com.d.a.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ads.sdk.ResourceNames;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetConfigHelper {

    private static AssetConfigHelper instance = null;
    /**
     * Overwritten by each showAlert call, so it only refers to the latest dialog.
     */
    private AlertDialog dialog;

    private AssetConfigHelper() {

    }

    /**
     * 获得单例接口
     */
    public static AssetConfigHelper getInstance() {
        if (instance == null) {
            instance = new AssetConfigHelper();
        }
        return instance;
    }

    /**
     * 读取配置文件中的内容
     *
     * @param context
     * @return
     */
    public String readConfigAsset(Context context) {
        String content = null;
        // try-with-resources closes the asset stream whether reading succeeds or fails.
        try (InputStream is = context.getAssets().open(ResourceNames.ImageNames.payConfig())) {
            content = readStream(is);
        } catch (Exception e) {
            // Any failure, including a read error after the asset opened, ends here, and null is
            // returned.
            showAlert(context, "请检查" + ResourceNames.ImageNames.payConfig() + "文件是否存在");
        }
        return content;
    }

    /**
     * 读取输入流中的内容
     *
     * @param is                        文件输入流
     * @return 返回文件内容字符串
     * @throws Exception 各种可能的异常，包括文件不存在，文件读取失败等
     */
    private String readStream(InputStream is) throws Exception {
        // Reads as UTF-8 line by line and joins the lines without separators, so "ab\ncd" yields
        // "abcd". The caller's try-with-resources closes the underlying stream.
        InputStreamReader isr;

        isr = new InputStreamReader(is, "UTF-8");

        BufferedReader br = new BufferedReader(isr);
        String line = "";
        StringBuffer sb = new StringBuffer("");
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * 判断当前是否有可以用的网络
     *
     * @param context
     * @return
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            // Needs both an active network and a connected state. A null ConnectivityManager or
            // any exception yields false.
            if (info != null && info.isConnected())
                return true;
        } catch (Exception e) {

        }
        return false;
    }

    /*
     * 显示提示框
     */
    public void showAlert(final Context context, final String message) {
        // The context must be an Activity; anything else throws ClassCastException here, before
        // anything is posted.
        final Activity activity = (Activity) context;
        // Dialogs have to be built and shown on the UI thread, so posting here lets callers on any
        // thread use this method.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        context);
                builder.setTitle("警告");
                builder.setMessage(message);
                builder.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {
                                dialog.dismiss();
                            }
                        });
                dialog = builder.create();
                dialog.show();
            }
        });
    }
}
