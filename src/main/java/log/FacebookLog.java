/*
 * Sends a single "start_init" app event to Facebook a few seconds after init is called. init saves
 * the context, then goes through the UI thread and a short-lived worker thread to post message
 * 10001 to a handler on the main looper. That handler logs and reschedules itself as message 10002
 * after 3000 ms, which calls startInit on the main thread. startInit creates the shared
 * AppEventsLogger on first use and reuses it on later calls.
 */
package log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

public class FacebookLog {

    private static Context mContext = null;
    private static Boolean isSendFacebook = true;


    private static AppEventsLogger logger = null;

    /**
     * The context must be an Activity because of the cast below, and it is kept in a static field
     * so startInit can build the logger later.
     */
    public static void init(Context context) {
        mContext = context;
        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {
                new Thread() {
                    public void run() {
                        handler.sendEmptyMessage(10001);

                    }

                }.start();

            }
        });
    }

    /**
     * Static handler bound to the main looper, so both messages run on the UI thread no matter
     * which thread posts them.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 10001:
                    Log.i("wanggang", "fb统计初始化");
                    // The 3000 ms delay means start_init is logged about three seconds after init,
                    // not right away.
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


    public static void startInit() {
        Log.e("wangfb", "startInit");
        // The logger is built only once, so repeated calls reuse the one built from the first
        // saved context.
        if (logger == null) {
            logger = AppEventsLogger.newLogger(mContext);
        }

        Bundle params = new Bundle();
        logger.logEvent("start_init", params);
    }

}
