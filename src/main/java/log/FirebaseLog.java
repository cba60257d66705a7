/*
 * Sends a "start_init" event to Firebase Analytics about three seconds after googleInit, and also
 * starts the Facebook logging sequence. googleInit stores the activity, calls FacebookLog.init,
 * and posts message 10001 to a main-looper handler from the UI thread. That handler gets the
 * FirebaseAnalytics instance, then schedules message 10002 after 3000 ms, which runs startInit.
 * The instance lives in a static field shared by the handler and startInit.
 */
package log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseLog {

    private static Context mContext = null;

    /**
     * Both the Facebook and Firebase sequences start from this one call, each with its own 3000 ms
     * delay.
     */
    public static void googleInit(Activity context) {
        mContext = context;
        //初始化facebook统计功能
        FacebookLog.init(mContext);

        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                handler.sendEmptyMessage(10001);

            }
        });
        // This log line can appear before the handler has run, because the message is only queued
        // here.
        Log.i("wanggang", "firebase_init");
    }

    private static Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 10001:
                    Log.i("Logger", "firebase统计初始化");
                    // The instance is fetched here and not in googleInit, so it exists only once
                    // message 10001 has been handled.
                    mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
                    sendEmptyMessageDelayed(10002, 3000);
                    break;
                case 10002:
                    startInit();
                    break;
                default:
                    break;
            }

        }

    };


    private static FirebaseAnalytics mFirebaseAnalytics;


    /**
     * If this is called before message 10001 has been handled, mFirebaseAnalytics is still null
     * and nothing is logged.
     */
    public static void startInit() {
        if (mFirebaseAnalytics != null){
            Log.e("wang", "firebasestartInit");
            Bundle params = new Bundle();
            mFirebaseAnalytics.logEvent("start_init", params);
        }
    }
}
