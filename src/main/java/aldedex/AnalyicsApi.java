/*
 * Guards one-time startup of analytics reporters with static flags, so repeated calls from
 * activities do nothing after the first completed run. doInitAllSdk starts three reporters under
 * its own flag, while each single-reporter method has a separate flag. Each flag only guards its
 * own method, so doInitAllSdk followed by doInitFacebook calls FacebookLog.init again.
 */
package aldedex;

import android.app.Activity;

import log.FacebookLog;
import log.FirebaseLog;
import log.FlurryLog;
import log.LtLog;

public class AnalyicsApi {

    private static boolean isInit = false;
    private static boolean isInitFb = false;
    private static boolean isInitFlurry = false;
    private static boolean isInitFirebase = false;
    private static boolean isInitLtLog = false;

    /**
     * Starts FacebookLog, FlurryLog and LtLog but not FirebaseLog, which only doInitFirebase
     * starts. The flag is set after all three calls return, so an exception leaves it false and
     * the next call runs all three again.
     */
    public static void doInitAllSdk(Activity activity) {
        if(isInit){
            return;
        }
        FacebookLog.init(activity);
        FlurryLog.flurryInit(activity);
        LtLog.reportInfo(activity);
        isInit = true;
    }

    public static void doInitFacebook(Activity activity){
        if(isInitFb){
            return;
        }
        FacebookLog.init(activity);
        isInitFb = true;
    }

    public static void doInitFlurry(Activity activity){
        if(isInitFlurry){
            return;
        }
        FlurryLog.flurryInit(activity);
        isInitFlurry = true;
    }

    public static void doInitFirebase(Activity activity){
        if(isInitFirebase){
            return;
        }
        FirebaseLog.googleInit(activity);
        isInitFirebase = true;
    }

    public static void doInitLtLog(Activity activity){
        if(isInitLtLog) {
            return;
        }
        LtLog.reportInfo(activity);
        isInitLtLog = true;
    }

}
