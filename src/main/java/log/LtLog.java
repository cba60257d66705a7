/*
 * Reports app parameters to a stats endpoint on a background thread. It posts the JSON built by
 * AppInfoUtil.fillAppParams and retries up to three times in a row, with no delay between tries.
 */
package log;

import android.content.Context;

import com.b.a.flurry.net.EventReporter;
import com.channel.util.AppInfoUtil;

import org.json.JSONObject;


public class LtLog {


    public static void reportInfo(final Context context){
        new Thread(){
            @Override
            public void run() {
                // Up to three attempts, stopping once the server answers with status 1
                for (int i = 0; i < 3; i ++) {
                    String result = EventReporter.httpPost("http://stats.example/Log/gpStatNew", AppInfoUtil.fillAppParams(new JSONObject(), context));
                    try {
                        // A reply that is not valid JSON, or one without status 1, counts as a
                        // failed attempt. The exception is swallowed and the loop moves on to the
                        // next try.
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("status") && jsonObject.getInt("status") == 1) {
                            return;
                        }
                    }catch (Exception e){

                    }
                }
            }
        }.start();

    }
}
