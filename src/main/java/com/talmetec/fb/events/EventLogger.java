/*
 * Sends app, ad, purchase and login-retention events to the Facebook App Events SDK through one
 * lazily created AppEventsLogger that the static methods share. init stores the Context and then
 * sends message 10001 to a main-looper Handler. The handler initializes the SDK and then reports
 * start-up memory, active-user days, daily logins and consecutive logins, in that order. Every
 * other method reads appContext, so init must run first. Per-process state lives in static fields:
 * first-show flags, show counters, once-only maps, memory flags and video counters. The retention
 * checks keep their timestamps, counters and sent flags in SharedPreferences, so each milestone
 * key is sent at most once per install.
 */
package com.talmetec.fb.events;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import com.ads.logs.DebugLogger;
import com.e.AdBridge;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static, so the class holds no instance state and callers use only its static
 * methods.
 */
public class EventLogger {
    /**
     * Bound to the main looper, so SDK setup and the retention checks run on the main thread
     * whichever thread sent the message; only what 10001 is handled.
     */
    private static Handler handler;
    /**
     * Set by the first showFullAd in this process, so the first-show event and its memory snapshot
     * go out once per process.
     */
    private static boolean firstFullShown;
    /**
     * Video counterpart of firstFullShown, set by the first showVideoAd.
     */
    private static boolean firstVideoShown;
    /**
     * Set by init and used for SharedPreferences, system services and logger creation; every
     * method that reads it needs init to have run first.
     */
    private static Context appContext;
    /**
     * Gate checked by most log methods; logStartInit and the two private once-helpers do not check
     * it themselves.
     */
    private static Boolean enabled;
    /**
     * Created on first use by whichever method needs it; logFirstShowFull, logFirstShowVideo and
     * the once-helpers use it without creating it.
     */
    private static AppEventsLogger logger;
    /**
     * Per-process show counts keyed by "full", "native" and "video"; only incrementShowCount
     * changes them.
     */
    private static HashMap<String, Integer> showCounts;
    /**
     * Holds the sent flag last read from preferences by logContinuousLogin; it is not persisted
     * itself.
     */
    private static boolean loginContinueRewarded;
    /**
     * Ad names whose once-only full-ad init event was sent in this process; only the presence of a
     * key matters, not its value.
     */
    private static HashMap<String, Boolean> fullInitSent;
    /**
     * Same as fullInitSent, for video ads.
     */
    private static HashMap<String, Boolean> videoInitSent;
    /**
     * Last encrypted device id sent with charge events; it keeps its previous value when
     * encryption fails.
     */
    private static String encryptedAndroidId;
    /**
     * Set before sending, so the memory event is tried only once per process, even if it fails or
     * logging is off.
     */
    private static boolean fullMemoryLogged;
    private static boolean videoMemoryLogged;
    /**
     * Running totals reported together by logButtonAndVideoTimes; increaseVideoPositionTimes
     * raises this one and showVideoAd raises videoShowTimes.
     */
    private static int videoPositionTimes;
    private static int videoShowTimes;

    static {
        logger = null;
        EventLogger.enabled = true;
        firstFullShown = false;
        firstVideoShown = false;
        EventLogger.showCounts = new HashMap<String, Integer>();
        loginContinueRewarded = false;

        // Created in the static initializer, so it exists before init can send to it.
        EventLogger.handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(final Message message) {
                switch (message.what) {
                    case 10001: {
                        DebugLogger.logMessage("fb统计初始化");
                        // The SDK is initialized and the app activated before the four log calls
                        // below create and use the logger.
                        FacebookSdk.sdkInitialize(EventLogger.appContext.getApplicationContext());
                        AppEventsLogger.activateApp(EventLogger.appContext.getApplicationContext());
                        // logStartInit does not check enabled, so the start-up memory event is
                        // sent even when logging is off.
                        EventLogger.logStartInit();
                        EventLogger.logActiveUser();
                        EventLogger.logDailyLogin();
                        EventLogger.logContinuousLogin();
                        break;
                    }
                }
            }
        };
        EventLogger.fullInitSent = new HashMap<String, Boolean>();
        EventLogger.videoInitSent = new HashMap<String, Boolean>();
        EventLogger.encryptedAndroidId = "";
        fullMemoryLogged = false;
        videoMemoryLogged = false;
        videoPositionTimes = 0;
        videoShowTimes = 0;
    }

    /**
     * The context must be an Activity, because it is cast to one; any other context throws
     * ClassCastException after appContext is already stored. The path through runOnUiThread and a
     * new thread ends in sendEmptyMessage, so the setup is queued on the main looper and runs
     * after the current main-thread work.
     */
    public static void init(final Context context) {
        EventLogger.appContext = context;
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                new Thread() {
                    public void run() {
                        EventLogger.handler.sendEmptyMessage(10001);
                    }
                }.start();
            }
        });
    }

    /**
     * Click events share the "click_log" event name and differ only in the "type" parameter; the
     * logger is created on first use.
     */
    public static void logClickVideoButton(final String position) {
        if (EventLogger.enabled) {
            DebugLogger.logTrace("click_video_button --> position=" + position);
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final Bundle par = new Bundle();
            par.putString("position", position);
            par.putString("type", "click_video_button");
            EventLogger.logger.logEvent("click_log", par);
        }
    }

    /**
     * Adds the ad type and ad name to the click_log pattern, with type "click_video_ad".
     */
    public static void logClickVideoAd(final String position, final String adType, final String adName) {
        if (EventLogger.enabled) {
            DebugLogger.logTrace("click_video_ad --> position=" + position + ",adType=" + adType + ",adName=" + adName);
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final Bundle par = new Bundle();
            par.putString("ad_type", adType);
            par.putString("ad_name", adName);
            par.putString("position", position);
            par.putString("type", "click_video_ad");
            EventLogger.logger.logEvent("click_log", par);
        }
    }

    /**
     * Interstitial click: same parameters as logClickVideoAd, with type "click_full_ad".
     */
    public static void logClickFullAd(final String position, final String adType, final String adName) {
        if (EventLogger.enabled) {
            DebugLogger.logTrace("click_full_ad --> position=" + position + ",adType=" + adType + ",adName=" + adName);
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final Bundle par = new Bundle();
            par.putString("ad_type", adType);
            par.putString("ad_name", adName);
            par.putString("position", position);
            par.putString("type", "click_full_ad");
            EventLogger.logger.logEvent("click_log", par);
        }
    }

    /**
     * Unlike the other click methods, native clicks use their own event name and carry no type
     * parameter.
     */
    public static void logClickNativeAd(final String position, final String adName) {
        if (EventLogger.enabled) {
            DebugLogger.logTrace("click_native_ad --> position=" + position + ",adName=" + adName);
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final Bundle par = new Bundle();
            par.putString("ad_name", adName);
            par.putString("position", position);
            EventLogger.logger.logEvent("click_native_ad", par);
        }
    }

    /**
     * Purchase attempts and successes share "charge_log" and differ in type; chargePoint is sent
     * as its decimal string, e.g. 3 becomes "3".
     */
    public static void logDoCharge(final int chargePoint, final String price, final String position) {
        if (EventLogger.enabled) {
            DebugLogger.logTrace("do_charge --> chargePoint=" + chargePoint + ",price=" + price + ",position=" + position);
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final Bundle par = new Bundle();
            par.putString("charge_point", String.valueOf(chargePoint));
            par.putString("charge_price", price);
            par.putString("position", position);
            par.putString("type", "do_charge");
            EventLogger.logger.logEvent("charge_log", par);
        }
    }

    /**
     * Success counterpart of logDoCharge, with type "charge_success".
     */
    public static void logChargeSuccess(final int chargePoint, final String price, final String position) {
        if (EventLogger.enabled) {
            DebugLogger.logTrace("charge_success --> chargePoint=" + chargePoint + ",price=" + price + ",position=" + position);
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final Bundle par = new Bundle();
            par.putString("charge_point", String.valueOf(chargePoint));
            par.putString("charge_price", price);
            par.putString("position", position);
            par.putString("type", "charge_success");
            EventLogger.logger.logEvent("charge_log", par);
        }
    }

    /**
     * The first call in a process also sends the first-show event and a memory snapshot. Every
     * call then sends the regular event, whose times value is the 1-based count of full ads shown
     * so far, e.g. "1" on the first call and "2" on the second.
     */
    public static void showFullAd(final String adName, final int position) {
        if (EventLogger.enabled) {
            DebugLogger.logMessage("FbSdk展示插屏");
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            // The first-show helpers run only after the logger exists above, because they use it
            // without creating it.
            if (!EventLogger.firstFullShown) {
                logFirstShowFull(adName, position);
                logFirstShowFullMemory();
                EventLogger.firstFullShown = true;
            }
            final Bundle par = new Bundle();
            par.putString("ad_name", adName);
            par.putString("position", String.valueOf(position));
            // incrementShowCount returns the count from before this show, hence the +1.
            par.putString("times", String.valueOf(incrementShowCount("full") + 1));
            // An AdBridge.adShowLevel of -1 leaves the level parameter out.
            if (AdBridge.adShowLevel != -1) {
                par.putString("level", String.valueOf(AdBridge.adShowLevel));
            }
            EventLogger.logger.logEvent("show_full_ad", par);
        }
    }

    /**
     * Counts shows the same way as showFullAd, under the "native" key, and sends no first-show
     * events.
     */
    public static void showNativeAd(final String adName, final int position) {
        if (EventLogger.enabled) {
            DebugLogger.logMessage("show native");
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final Bundle par = new Bundle();
            par.putString("ad_name", adName);
            par.putString("position", String.valueOf(position));
            par.putString("times", String.valueOf(incrementShowCount("native") + 1));
            if (AdBridge.adShowLevel != -1) {
                par.putString("level", String.valueOf(AdBridge.adShowLevel));
            }
            EventLogger.logger.logEvent("show_native_ad", par);
        }
    }

    /**
     * Uses logger without creating it, so it relies on showFullAd having done so; if logger is
     * still null, the NullPointerException is caught and printed, and no event is sent.
     */
    public static void logFirstShowFull(final String adName, final int position) {
        try {
            DebugLogger.logMessage("firstShowFullLog  adName = " + adName + " position = " + position);
            if (EventLogger.enabled) {
                final Bundle par = new Bundle();
                par.putString("position", String.valueOf(position));
                par.putString("ad_name", adName);
                if (AdBridge.adShowLevel != -1) {
                    par.putString("level", String.valueOf(AdBridge.adShowLevel));
                }
                EventLogger.logger.logEvent("first_show_full_log", par);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Video counterpart of logFirstShowFull, with the same reliance on the logger already
     * existing; its event name keeps the mixed-case "Video".
     */
    public static void logFirstShowVideo(final String adName, final int position) {
        try {
            DebugLogger.logMessage("firstShowVideoLog  adName = " + adName + " position = " + position);
            if (EventLogger.enabled) {
                final Bundle par = new Bundle();
                par.putString("position", String.valueOf(position));
                par.putString("ad_name", adName);
                if (AdBridge.adShowLevel != -1) {
                    par.putString("level", String.valueOf(AdBridge.adShowLevel));
                }
                EventLogger.logger.logEvent("first_show_Video_log", par);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The debug message prints even when logging is disabled. After the event,
     * increaseVideoShowTimes raises the show total and sends both totals at once. So each video
     * show sends two events, and the first show in a process sends four.
     */
    public static void showVideoAd(final String adName, final int position) {
        DebugLogger.logMessage("FbSdk展示视频");
        if (EventLogger.enabled) {
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            if (!EventLogger.firstVideoShown) {
                logFirstShowVideo(adName, position);
                logFirstShowVideoMemory();
                EventLogger.firstVideoShown = true;
            }
            final Bundle par = new Bundle();
            par.putString("ad_name", adName);
            par.putString("position", String.valueOf(position));
            par.putString("times", String.valueOf(incrementShowCount("video") + 1));
            if (AdBridge.adShowLevel != -1) {
                par.putString("level", String.valueOf(AdBridge.adShowLevel));
            }
            EventLogger.logger.logEvent("show_video_ad", par);
            increaseVideoShowTimes(); // Increase video show times
        }
    }

    /**
     * Returns the count from before the increment and stores count + 1; an absent key counts as 0.
     * Example for "video" in a fresh process: the first call returns 0 and stores 1, the second
     * returns 1 and stores 2.
     */
    private static int incrementShowCount(final String adType) {
        int count = 0;
        if (EventLogger.showCounts.containsKey(adType)) {
            count = EventLogger.showCounts.get(adType);
        }
        EventLogger.showCounts.put(adType, count + 1);
        return count;
    }

    /**
     * Banners carry no times counter and send no first-show event.
     */
    public static void showBanner(final String adName, final int position) {
        DebugLogger.logMessage("FbSdk展示Banner");
        if (EventLogger.enabled) {
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final Bundle par = new Bundle();
            par.putString("ad_name", adName);
            par.putString("position", String.valueOf(position));
            if (AdBridge.adShowLevel != -1) {
                par.putString("level", String.valueOf(AdBridge.adShowLevel));
            }
            EventLogger.logger.logEvent("show_banner_ad", par);
        }
    }

    /**
     * Counts the distinct calendar days the app is opened during days 1 to 6 after the first
     * recorded launch, and sends login_<n>day once for each n.
     */
    public static void logDailyLogin() {
        if (EventLogger.enabled) {
            DebugLogger.logTrace("loginTimes");
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final SharedPreferences sp = EventLogger.appContext.getSharedPreferences("user_login_files", Context.MODE_PRIVATE);
            final long firstTime = sp.getLong("user_first_login_time", 0L);
            final long curTime = System.currentTimeMillis();
            // A first launch only records the first and last timestamps; no event is sent on day
            // 0.
            if (firstTime == 0L) {
                sp.edit().putLong("user_first_login_time", curTime).commit();
                sp.edit().putLong("user_last_login_time", curTime).commit();
            } else {
                final long fTime = sp.getLong("user_first_login_time", 0L);
                final int days = daysBetween(new Date(fTime), new Date());
                // Only days 1 to 6 after the first launch count; from day 7 on, nothing is updated
                // or sent.
                if (days > 0 && days <= 6) {
                    final long lTime = sp.getLong("user_last_login_time", 0L);
                    final int ldays = daysBetween(new Date(lTime), new Date());
                    // ldays > 0 limits counting to once per calendar day. Example: first launch
                    // Monday, then opens on Tuesday and Thursday raise the counter to 1 and then
                    // 2, sending login_1day and login_2day. A second Tuesday open has ldays 0 and
                    // does nothing, and the days need not be consecutive.
                    if (ldays > 0) {
                        int dayLoginTimes = sp.getInt("login_day_key", 0);
                        final long time = System.currentTimeMillis();
                        sp.edit().putLong("user_last_login_time", time).commit();
                        sp.edit().putInt("login_day_key", ++dayLoginTimes).commit();
                        final String key = "login_" + dayLoginTimes + "day";
                        // The per-key flag in preferences keeps the same login_<n>day key from
                        // being sent twice.
                        final boolean reward = sp.getBoolean(key, false);
                        if (!reward) {
                            final Bundle par = new Bundle();
                            par.putString("type", key);
                            EventLogger.logger.logEvent("login_log", par);
                            sp.edit().putBoolean(key, true).commit();
                        }
                    }
                }
            }
        }
    }

    /**
     * Tracks a run of consecutive calendar days in its own preferences file and sends
     * logincontinue_3day once, on the third consecutive day.
     */
    public static void logContinuousLogin() {
        if (EventLogger.enabled) {
            DebugLogger.logTrace("loginThreeTimes");
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final SharedPreferences sp = EventLogger.appContext.getSharedPreferences("user_logincontinue_files", Context.MODE_PRIVATE);
            final long firstTime = sp.getLong("user_last_logincontinue_time", 0L);
            final long curTime = System.currentTimeMillis();
            // The first run only stores the timestamp; the counter stays at its default of 0.
            if (firstTime == 0L) {
                DebugLogger.logMessage("1天");
                sp.edit().putLong("user_last_logincontinue_time", curTime).commit();
            } else {
                final long fTime = sp.getLong("user_last_logincontinue_time", 0L);
                final int days = daysBetween(new Date(fTime), new Date());
                // Exactly one calendar day since the stored time extends the run: the timestamp
                // moves to now and the counter goes up by one. Example: first run Monday (counter
                // 0), Tuesday gives 1, Wednesday gives 2, and 2 sends the event on that third day.
                if (days == 1) {
                    int dayLoginTimes = sp.getInt("logincontinue_day_key", 0);
                    final long time = System.currentTimeMillis();
                    sp.edit().putLong("user_last_logincontinue_time", time).commit();
                    sp.edit().putInt("logincontinue_day_key", ++dayLoginTimes).commit();
                    DebugLogger.logMessage((dayLoginTimes + 1) + "天");
                    // Only the value 2 sends the event; later consecutive days keep raising the
                    // counter without sending anything.
                    if (dayLoginTimes == 2) {
                        final int dayNumber = dayLoginTimes + 1;
                        final String key = "logincontinue_" + dayNumber + "day";
                        EventLogger.loginContinueRewarded = sp.getBoolean(key, false);
                        if (!EventLogger.loginContinueRewarded) {
                            final Bundle par = new Bundle();
                            par.putString("type", key);
                            EventLogger.logger.logEvent("logincontinue_log", par);
                            sp.edit().putBoolean(key, true).commit();
                            // sendsuc marks the milestone as reached, which keeps the reset branch
                            // below from running again.
                            sp.edit().putBoolean("sendsuc", true).commit();
                        }
                    }
                } else if (daysBetween(new Date(fTime), new Date()) != 0) {
                    final boolean sendsuc = sp.getBoolean("sendsuc", false);
                    if (!sendsuc) {
                        DebugLogger.logMessage("1天");
                        sp.edit().putInt("logincontinue_day_key", 0).commit();
                        final long cTime = System.currentTimeMillis();
                        sp.edit().putLong("user_last_logincontinue_time", cTime).commit();
                    }
                }
            }
        }
    }

    /**
     * Sends one active_user event per retention day from its own preferences file: day2 to day7
     * for calendar days 1 to 6 after the first recorded run, and a single day7+ for any later day.
     */
    public static void logActiveUser() {
        if (EventLogger.enabled) {
            DebugLogger.logTrace("activeUser");
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final SharedPreferences sp = EventLogger.appContext.getSharedPreferences("facebook_file", Context.MODE_PRIVATE);
            final long firstTime = sp.getLong("facebook_login_time", 0L);
            // The first run only records its time, so day 0 sends nothing.
            if (firstTime == 0L) {
                sp.edit().putLong("facebook_login_time", System.currentTimeMillis()).commit();
            } else {
                final Bundle par2 = new Bundle();
                final int days = daysBetween(new Date(firstTime), new Date());
                if (days > 0 && days <= 6) {
                    // The key is 1-based: two calendar days after the first run (days = 2) gives
                    // "day3".
                    final int dayNumber = days + 1;
                    final String key = "day" + dayNumber;
                    final boolean reward = sp.getBoolean(key, false);
                    if (!reward) {
                        par2.putString("type", key);
                        EventLogger.logger.logEvent("active_user", par2);
                        sp.edit().putBoolean(key, true).commit();
                    }
                } else if (days > 6) {
                    final boolean reward2 = sp.getBoolean("day7+", false);
                    if (!reward2) {
                        par2.putString("type", "day7+");
                        EventLogger.logger.logEvent("active_user", par2);
                        sp.edit().putBoolean("day7+", true).commit();
                    }
                }
            }
        }
    }

    /**
     * Returns the difference in calendar days in the default time zone, not elapsed 24-hour
     * periods: 23:59 one day to 00:01 the next gives 1. The result is negative when date2 falls on
     * an earlier day of the same year.
     */
    public static int daysBetween(final Date date1, final Date date2) {
        final Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        final Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        final int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        final int day2 = cal2.get(Calendar.DAY_OF_YEAR);
        final int year1 = cal1.get(Calendar.YEAR);
        final int year2 = cal2.get(Calendar.YEAR);
        // Across years, the loop adds the length of each year from year1 up to, but not including,
        // year2, and then adds the day-of-year difference. Example: Dec 31 of a non-leap year (day
        // 365) to Jan 1 of the next year (day 1) gives 365 + (1 - 365) = 1. The loop runs only
        // when year1 < year2.
        if (year1 != year2) {
            int timeDistance = 0;
            for (int i = year1; i < year2; ++i) {
                // Gregorian leap rule: divisible by 4 and not by 100, or divisible by 400.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {
                    timeDistance += 366;
                } else {
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2 - day1);
        }
        return day2 - day1;
    }

    /**
     * Called from the handler after SDK setup; reports the bucketed free memory from
     * getAvailMemory.
     */
    public static void logStartInit() {
        DebugLogger.logTrace("startInit");
        if (EventLogger.logger == null) {
            EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
        }
        final Bundle par = new Bundle();
        par.putString("avail_memory", getAvailMemory());
        EventLogger.logger.logEvent("start_init", par);
    }

    /**
     * Sends a per-ad-name success event once per process, then the shared init_full_ad_success
     * event on every call with the caller's attempt count.
     */
    public static void logInitFullAdSuccess(final String adName, final int times) {
        DebugLogger.logMessage("init_full_ad_success");
        if (EventLogger.enabled) {
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            logInitFullAdOnce(adName);
            final Bundle par = new Bundle();
            par.putString("ad_name", adName);
            par.putString("times", String.valueOf(times));
            EventLogger.logger.logEvent("init_full_ad_success", par);
        }
    }

    /**
     * Only called after the caller has created the logger. The event name is built from adName, so
     * each ad name gets its own event, and only the presence of its key in fullInitSent blocks a
     * repeat.
     */
    private static void logInitFullAdOnce(final String adName) {
        if (!EventLogger.fullInitSent.containsKey(adName)) {
            DebugLogger.logMessage(adName + "_init_full_ad_success");
            EventLogger.fullInitSent.put(adName, true);
            final Bundle par = new Bundle();
            EventLogger.logger.logEvent(adName + "_init_full_ad_success", par);
        }
    }

    /**
     * Video counterpart of logInitFullAdOnce, tracked in videoInitSent.
     */
    private static void logInitVideoAdOnce(final String adName) {
        if (!EventLogger.videoInitSent.containsKey(adName)) {
            DebugLogger.logMessage(adName + "_init_video_ad_success");
            EventLogger.videoInitSent.put(adName, true);
            final Bundle par = new Bundle();
            EventLogger.logger.logEvent(adName + "_init_video_ad_success", par);
        }
    }

    /**
     * Failures have no once-only guard; every call sends an event named after the ad, carrying the
     * error code and attempt count.
     */
    public static void logInitFullAdFailed(final String adName, final String errorCode, final int times) {
        DebugLogger.logMessage("init_full_failed");
        if (EventLogger.enabled) {
            DebugLogger.logMessage("插屏初始化失败");
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final Bundle par = new Bundle();
            par.putString("error_code", errorCode);
            par.putString("times", String.valueOf(times));
            EventLogger.logger.logEvent(adName + "_init_full_ad_failed", par);
        }
    }

    /**
     * Same as logInitFullAdFailed, with a native suffix on the event name.
     */
    public static void logInitNativeAdFailed(final String adName, final String errorCode, final int times) {
        DebugLogger.logMessage("init_native_failed");
        if (EventLogger.enabled) {
            DebugLogger.logMessage("插屏初始化失败");
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final Bundle par = new Bundle();
            par.putString("error_code", errorCode);
            par.putString("times", String.valueOf(times));
            EventLogger.logger.logEvent(adName + "_init_native_ad_failed", par);
        }
    }

    /**
     * Builds a charge event and sends the device's ANDROID_ID, passed through encryptId, as u_id.
     * If encryption throws, e.g. because the id is null, the exception is printed and the
     * previously encrypted id is sent instead.
     */
    public static void logCharge(final String chargetype, final String chargeId, final int price, final int userLevel) {
        if (EventLogger.enabled) {
            Log.i("Logger", "chargetype");
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final Bundle par = new Bundle();
            par.putString("charge_type", chargetype);
            par.putString("charge_id", chargeId);
            par.putString("position", String.valueOf(price));
            par.putString("level", String.valueOf(userLevel));
            final String android_id = Settings.Secure.getString(EventLogger.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                EventLogger.encryptedAndroidId = encryptId(android_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            par.putString("u_id", EventLogger.encryptedAndroidId);
            EventLogger.logger.logEvent("charge_log", par);
        }
    }

    /**
     * Encrypts the id's bytes in the platform default charset with the fixed key via desEncrypt; a
     * null androidId throws NullPointerException to the caller.
     */
    public static String encryptId(final String androidId) throws Exception {
        final String key = "230,abcd";
        final byte[] bytes = androidId.getBytes();
        return desEncrypt(key, bytes);
    }

    /**
     * DES in CBC mode with PKCS5 padding, using the key string's bytes both as key material and as
     * IV. DESKeySpec needs at least 8 bytes and the DES IV must be exactly 8, so the key string
     * must encode to exactly 8 bytes or setup throws.
     */
    public static String desEncrypt(final String key, final byte[] src) throws Exception {
        try {
            final DESKeySpec keyspec = new DESKeySpec(key.getBytes());
            final SecretKey skey = SecretKeyFactory.getInstance("DES").generateSecret(keyspec);
            final Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            final IvParameterSpec ips = new IvParameterSpec(key.getBytes());
            cipher.init(Cipher.ENCRYPT_MODE, skey, ips);
            // PKCS5 always adds padding up to the next multiple of 8 bytes, so 16 input bytes
            // become 24.
            final byte[] encrpyBytes = cipher.doFinal(src);
            // Base64.DEFAULT wraps long output and ends it with a newline, so the returned string
            // has a trailing line break.
            return new String(Base64.encode(encrpyBytes, Base64.DEFAULT));
        } catch (Exception e) {
            // Any failure is rethrown wrapped in a plain Exception, with the original kept as the
            // cause.
            throw new Exception(e);
        }
    }


    /**
     * Video counterpart of logInitFullAdSuccess: once-only per-name event first, then the shared
     * event with the attempt count.
     */
    public static void logInitVideoSuccess(final String adName, final int times) {
        DebugLogger.logMessage("init_video_success " + adName);
        if (EventLogger.enabled) {
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            logInitVideoAdOnce(adName);
            final Bundle par = new Bundle();
            par.putString("ad_name", adName);
            par.putString("times", String.valueOf(times));
            EventLogger.logger.logEvent("init_video_ad_success", par);
        }
    }

    /**
     * Copies each map entry into the bundle as a string parameter; a null map sends the event with
     * no parameters.
     */
    public static void logCustomEvent(final String eventname, final Map<String, String> map) {
        if (EventLogger.enabled) {
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            if (map == null) {
                final Bundle par = new Bundle();
                EventLogger.logger.logEvent(eventname, par);
            } else {
                final Bundle par = new Bundle();
                final Iterator<String> it = map.keySet().iterator();
                while (it.hasNext()) {
                    final String key = it.next();
                    final String value = map.get(key);
                    par.putString(key, value);
                    Log.i("Logger", "key" + key + ",value" + value);
                }
                EventLogger.logger.logEvent(eventname, par);
            }
        }
    }

    /**
     * Video failure event, sent on every call and named after the ad.
     */
    public static void logInitVideoFailed(final String adName, final String errorCode, final int times) {
        DebugLogger.logMessage("init_video_failed");
        if (EventLogger.enabled) {
            DebugLogger.logMessage("initVideo");
            if (EventLogger.logger == null) {
                EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
            }
            final Bundle par = new Bundle();
            par.putString("error_code", errorCode);
            par.putString("times", String.valueOf(times));
            EventLogger.logger.logEvent(adName + "_init_video_ad_failed", par);
        }
    }

    /**
     * Parameterless event; any exception while logging is caught and printed.
     */
    public static void logAdConfigSuccess() {
        try {
            DebugLogger.logMessage("AdConfig_Success");
            if (EventLogger.enabled) {
                if (EventLogger.logger == null) {
                    EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
                }
                final Bundle par = new Bundle();
                EventLogger.logger.logEvent("AdConfig_Success", par);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logAdConfigFail() {
        try {
            DebugLogger.logMessage("AdConfig_Fail");
            if (EventLogger.enabled) {
                if (EventLogger.logger == null) {
                    EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
                }
                final Bundle par = new Bundle();
                EventLogger.logger.logEvent("AdConfig_Fail", par);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sprinkle show and click events carry the given ad type and package name.
     */
    public static void logShowSprinkle(final String type, final String install_package) {
        try {
            DebugLogger.logMessage("show_sprinkle---->" + install_package);
            if (EventLogger.enabled) {
                if (EventLogger.logger == null) {
                    EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
                }
                final Bundle par = new Bundle();
                par.putString("ad_type", type);
                par.putString("package_name", install_package);
                EventLogger.logger.logEvent("show_sprinkle", par);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logClickSprinkle(final String type, final String install_package) {
        try {
            DebugLogger.logMessage("click_sprinkle-->" + install_package);
            if (EventLogger.enabled) {
                if (EventLogger.logger == null) {
                    EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
                }
                final Bundle par = new Bundle();
                par.putString("ad_type", type);
                par.putString("package_name", install_package);
                EventLogger.logger.logEvent("click_sprinkle", par);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The boolean is sent as the string "YES" or "NO".
     */
    public static void logInstallFacebook(final boolean isInstall) {
        try {
            DebugLogger.logMessage("isInstallFacebook " + isInstall);
            if (EventLogger.enabled) {
                if (EventLogger.logger == null) {
                    EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
                }
                final Bundle par = new Bundle();
                if (isInstall) {
                    par.putString("is_install", "YES");
                } else {
                    par.putString("is_install", "NO");
                }
                EventLogger.logger.logEvent("is_install_facebook", par);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the bucketed free memory once per process; the flag is set before the try, so a failed
     * or disabled attempt is not retried.
     */
    public static void logFullMemory() {
        if (!fullMemoryLogged) {
            fullMemoryLogged = true;
            try {
                DebugLogger.logMessage("init_full_memory");
                if (EventLogger.enabled) {
                    if (EventLogger.logger == null) {
                        EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
                    }
                    final Bundle par = new Bundle();
                    par.putString("avail_memory", getAvailMemory());
                    EventLogger.logger.logEvent("init_full_memory", par);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Video counterpart of logFullMemory, guarded by videoMemoryLogged.
     */
    public static void logVideoMemory() {
        if (!videoMemoryLogged) {
            videoMemoryLogged = true;
            try {
                DebugLogger.logMessage("init_video_memory");
                if (EventLogger.enabled) {
                    if (EventLogger.logger == null) {
                        EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
                    }
                    final Bundle par = new Bundle();
                    par.putString("avail_memory", getAvailMemory());
                    EventLogger.logger.logEvent("init_video_memory", par);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sent by showFullAd on its first call; unlike logFullMemory, it has no flag of its own, so
     * each direct call sends again.
     */
    public static void logFirstShowFullMemory() {
        try {
            DebugLogger.logMessage("first_show_full_memory");
            if (EventLogger.enabled) {
                if (EventLogger.logger == null) {
                    EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
                }
                final Bundle par = new Bundle();
                par.putString("avail_memory", getAvailMemory());
                EventLogger.logger.logEvent("first_show_full_memory", par);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent by showVideoAd on its first call, with no flag of its own.
     */
    public static void logFirstShowVideoMemory() {
        try {
            DebugLogger.logMessage("first_show_video_memory");
            if (EventLogger.enabled) {
                if (EventLogger.logger == null) {
                    EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
                }
                final Bundle par = new Bundle();
                par.putString("avail_memory", getAvailMemory());
                EventLogger.logger.logEvent("first_show_video_memory", par);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads free memory from ActivityManager and rounds it up to a bucket: steps of 250 MB below
     * 1000 MB, and steps of 500 MB from there, always to the next multiple above the value.
     * Examples: 730 gives 750, exactly 500 gives 750, 1000 gives 1500, and 2300 gives 2500.
     * Returns "unknown" when anything throws, e.g. before init has set appContext.
     */
    public static String getAvailMemory() {
        String Memory = "unknown";
        try {
            final ActivityManager am = (ActivityManager) EventLogger.appContext.getSystemService(Context.ACTIVITY_SERVICE);
            final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            // availMem is divided by 1048576 bytes as a long first, so fractions of a megabyte are
            // dropped before the conversion to double.
            final double availableMegs = mi.availMem / 1048576L;
            DebugLogger.logMessage("availMemory-->" + availableMegs);
            if (availableMegs < 1000.0) {
                Memory = String.valueOf(((int) availableMegs / 250 + 1) * 250);
            } else {
                Memory = String.valueOf(((int) availableMegs / 500 + 1) * 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Memory;
    }

    /**
     * Sends both running totals; increaseVideoShowTimes calls it on every video show.
     */
    public static void logButtonAndVideoTimes() {
        try {
            DebugLogger.logMessage("sendButonAndVideoTimes<-->(video_position_times=" + videoPositionTimes + ") (video_show_times=" + videoShowTimes + ")");
            if (EventLogger.enabled) {
                if (EventLogger.logger == null) {
                    EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
                }
                final Bundle par = new Bundle();
                par.putString("video_position_times", String.valueOf(videoPositionTimes));
                par.putString("video_show_times", String.valueOf(videoShowTimes));
                EventLogger.logger.logEvent("button_and_video_times", par);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only counts; the value goes out with the next video show.
     */
    public static void increaseVideoPositionTimes() {
        videoPositionTimes++;
    }

    /**
     * Increments first, so the event sent next already includes this show.
     */
    public static void increaseVideoShowTimes() {
        videoShowTimes++;
        logButtonAndVideoTimes();
    }

    /**
     * Sends the position as a decimal string under game_position_log.
     */
    public static void logGamePosition(final int position) {
        try {
            DebugLogger.logMessage("路过位置点：" + position);
            if (EventLogger.enabled) {
                if (EventLogger.logger == null) {
                    EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
                }
                final Bundle par = new Bundle();
                par.putString("position", String.valueOf(position));
                EventLogger.logger.logEvent("game_position_log", par);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the point string unchanged under game_point_log.
     */
    public static void logGamePoint(final String point) {
        try {
            DebugLogger.logMessage("游戏评分：" + point);
            if (EventLogger.enabled) {
                if (EventLogger.logger == null) {
                    EventLogger.logger = AppEventsLogger.newLogger(EventLogger.appContext);
                }
                final Bundle par = new Bundle();
                par.putString("point", point);
                EventLogger.logger.logEvent("game_point_log", par);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
