/*
 * Reports game analytics events to Flurry through EventReporter, gated by a static enabled flag.
 * init must run first: it stores the Context that each log method passes on and starts the Flurry
 * agent with the key from the manifest. detectMcc fills the shared mcc field from the SIM, or else
 * asks the main-thread handler to fetch it remotely on a background thread; simMccAvailable
 * records which source was used, and EventReporter reads both to tag each event. logActiveUser
 * combines a stored timestamp with daysBetween to report returning users.
 */
package com.b.a.flurry;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.b.a.flurry.net.EventReporter;
import com.gardadex.UrlConfig;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FlurryHelper {

	/**
	 * Set by init and handed to every report; it stays null until init runs, so logging before
	 * that fails inside EventReporter when it asks the context for a content resolver.
	 */
	private static Context context = null;
	/**
	 * Read by detectMcc and every log method except logEvent; it is false until setEnabled(true),
	 * so those calls do nothing by default.
	 */
	private static Boolean enabled = false;
	/**
	 * Holds the SIM operator string when one exists, otherwise the data value from the IP lookup;
	 * EventReporter sends it with every event.
	 */
	public static String mcc = "";
	/**
	 * True only after detectMcc found a SIM operator; EventReporter then tags events with the key
	 * mcc instead of ipmcc.
	 */
	public static boolean simMccAvailable=false;
	public static boolean initialized = false;
	
	public static void setEnabled(boolean value)
	{
		enabled = value;
	}
	
	public static void init(Context context)
	{
		try {
			// Stored before the package lookup, so log calls still have a context even if the
			// lookup fails.
			FlurryHelper.context = context;
			ApplicationInfo appInfo = context.getPackageManager()
			        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			// The key comes from the application's manifest meta-data; a missing entry makes
			// getString return null, and that null is passed to build as the key.
			String apiKey=appInfo.metaData.getString("flurryApiKey");
			
			Log.i("FlurryHelper", "flurryApiKey:"+apiKey);
			
			// Builds and starts the Flurry agent with verbose logging; the listener only logs
			// session starts.
			new FlurryAgent.Builder()
            .withLogEnabled(true)
            .withListener(new FlurryAgentListener() {
				
				@Override
				public void onSessionStarted() {
					
					Log.i("FlurryHelper", "onSessionStarted");
				}
			})
            .build(context,apiKey);
		
		} catch (PackageManager.NameNotFoundException e) {
			// Only printed: the agent is then never built, but context is already set.
			e.printStackTrace();
		}

	}
	
	// Falls back to an IP based lookup of the country code when the SIM has none
	private static Handler handler = new Handler(Looper.getMainLooper()){
        // Runs on the main looper; for what 1 it starts a new thread, because Android does not
        // allow network calls on the main thread.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:{
                new Thread(){
                    @Override
                    public void run() {
                        // Posts an empty body; httpPost returns an empty string on any failure,
                        // which makes the JSONObject constructor throw, so mcc keeps its previous
                        // value.
                        String result=EventReporter.httpPost(UrlConfig.getInstance().getIpLogUrl(), "");
                        JSONObject obj;
                        try {
                            obj = new JSONObject(result);
                            // Only status 1 replaces mcc with the data string; in every case
                            // simMccAvailable stays false, so events send this value as ipmcc.
                            if(obj.getInt("status")==1){
                                mcc=obj.getString("data");
                            }
                            Log.i("Logger", "ipmcc:"+mcc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            }
            }
        };
    };
	
	/**
	 * Does nothing unless enabled. getSimOperator gives the SIM's MCC followed by its MNC, so mcc
	 * holds both; a null or empty result sends message 1 to the handler, whose lookup finishes
	 * later, so events logged meanwhile carry the old mcc.
	 */
	public static void detectMcc(Context context){
        if(enabled){
            String simOperator = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            if (simOperator != null&&!"".equals(simOperator)) {
                mcc = simOperator;
                Log.i("Logger","mcc:"+mcc);
                simMccAvailable=true;
            }else{
                Message message=new Message();
                message.what=1;
                handler.sendMessage(message);
            }
        }
    }
	
	/**
	 * Each log method below builds a fresh map of string parameters, converting ints with
	 * String.valueOf, and passes it with a fixed event name to EventReporter, which adds the
	 * device and country keys before sending.
	 */
	public static void logCharge(int product_id, String price,String position){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("charge_point",String.valueOf(product_id));
            infoMap.put("charge_price",price);
            infoMap.put("position", position);
            EventReporter.getInstance().reportEvent(context, "do_charge", infoMap);
        }
    }
	
	public static void logChargeSuccess(int product_id, String price,String position){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("charge_point",String.valueOf(product_id));
            infoMap.put("charge_price",price);
            infoMap.put("position", position);
            EventReporter.getInstance().reportEvent(context, "charge_success", infoMap);
        }
    }
	
	public static void logErrorAd(String adType,String adName){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("ad_type",adType);
            infoMap.put("ad_name",adName);
            EventReporter.getInstance().reportEvent(context, "error_ad", infoMap);
        }
    }
	
	public static void logChargeRep(String product,int position,int level){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("product_id",product);
            infoMap.put("position", String.valueOf(position));
            infoMap.put("level", String.valueOf(level));
            Log.e("do_charge", "charge_rep");
            EventReporter.getInstance().reportEvent(context, "charge_rep_log", infoMap);
        }
    }
	
	public static void logChargeSuccessLog(String product,int position,int level){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("product_id",product);
            infoMap.put("position", String.valueOf(position));
            infoMap.put("level", String.valueOf(level));
            Log.e("do_charge", "charge_suc");
            EventReporter.getInstance().reportEvent(context, "charge_success_log", infoMap);
        }
    }
	
	public static void logShowAd(String ad_name,String ad_type,int position,int level){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("ad_name",ad_name);
            infoMap.put("ad_type",ad_type);
            infoMap.put("position", String.valueOf(position));
            infoMap.put("level", String.valueOf(level));
            Log.e("showAd", "showAd");
            EventReporter.getInstance().reportEvent(context, "show_ad_log", infoMap);
        }
    }
	
	public static void logClickAd(String ad_name,String ad_type,int position,int level){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("ad_name",ad_name);
            infoMap.put("ad_type",ad_type);
            infoMap.put("position", String.valueOf(position));
            infoMap.put("level", String.valueOf(level));
            Log.e("showAd", "clickAd");
            EventReporter.getInstance().reportEvent(context, "click_ad_log", infoMap);
        }
    }
	
	public static void logFailedAd(String ad_name,String ad_type){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("ad_name",ad_name);
            infoMap.put("ad_type",ad_type);
            Log.e("showAd", "failAd");
            EventReporter.getInstance().reportEvent(context, "failed_ad_log", infoMap);
        }
    }
	
	public static void logLevel(String car,int point,int n2o,int level){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("car",car);
            infoMap.put("point", String.valueOf(point));
            infoMap.put("n2o", String.valueOf(n2o));
            infoMap.put("level", String.valueOf(level));
            EventReporter.getInstance().reportEvent(context, "level_log", infoMap);
        }
    }
	
	/**
	 * The number argument is sent under the key amount.
	 */
	public static void logGetGoods(String name,int number,final int position,final int level){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("name",name);
            infoMap.put("amount",String.valueOf(number));
            infoMap.put("position",String.valueOf(position));
            infoMap.put("level",String.valueOf(level));
            EventReporter.getInstance().reportEvent(context, "get_goods_log", infoMap);
        }
    }
	
	public static void logConsumeGoods(String name,int number,final int position,final int level){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("name",name);
            infoMap.put("amount",String.valueOf(number));
            infoMap.put("position",String.valueOf(position));
            infoMap.put("level",String.valueOf(level));
            EventReporter.getInstance().reportEvent(context, "consume_goods_log", infoMap);
        }
    }
	
	public static void logButton(String buttonName,int position){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("name",buttonName);
            infoMap.put("position",String.valueOf(position));
            EventReporter.getInstance().reportEvent(context, "button_log", infoMap);
        }
    }
	
	/**
	 * Sends the day gap under the key day; logActiveUser calls it only with values of 3 or more.
	 */
	public static void logReflow(int number){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("day",String.valueOf(number));
            EventReporter.getInstance().reportEvent(context, "reflow_log", infoMap);
        }
    }
	
	/**
	 * Shares the event name user_log with logUserId, which sends car_id instead of car and
	 * user_level.
	 */
	public static void logUser(String car,int user_level){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("car",car);
            infoMap.put("user_level",String.valueOf(user_level));
            EventReporter.getInstance().reportEvent(context, "user_log", infoMap);
        }
    }
	
	/**
	 * Reads the last stored time from the private flurry_files preferences; 0 means none, so the
	 * first call only stores. Otherwise a gap of 3 or more calendar days, measured by daysBetween,
	 * reports reflow_log. The current time is then always written, so each call measures from the
	 * previous call, not from the first.
	 */
	public static void logActiveUser(){
        if(enabled){
            Log.e("Logger", "activeUser");
            SharedPreferences sp=context.getSharedPreferences("flurry_files", Context.MODE_PRIVATE);
            long lastLoginTime=sp.getLong("flurry_login_time", 0);
            if(lastLoginTime>0){
                int day=daysBetween(new Date(lastLoginTime), new Date());
                if(day>=3){
                    logReflow(day);
                }
            }
            sp.edit().putLong("flurry_login_time", System.currentTimeMillis()).commit();
        }
    }
	
	public static void logUserId(String carId){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("car_id",carId);
            EventReporter.getInstance().reportEvent(context, "user_log", infoMap);
        }
    }
	
	public static void logConsume(String carId,int position,int level){
        if(enabled){
            Map<String, String> infoMap = new HashMap<String, String>();
            infoMap.put("car_id",carId);
            infoMap.put("position",String.valueOf(position));
            infoMap.put("level",String.valueOf(level));
            Log.e("Logger", "consume_log");
            EventReporter.getInstance().reportEvent(context, "consume_log", infoMap);
        }
    }
	
	public static void logControl(int level,String gravityPercent,String gesturePercent){
        if(enabled){
            Map<String, String> infoMap=new HashMap<String, String>();
            infoMap.put("level", String.valueOf(level));
            infoMap.put("gravite_percent", gravityPercent);
            infoMap.put("gesture_percent", gesturePercent);
            EventReporter.getInstance().reportEvent(context, "control_log", infoMap);
        }
    }
	
	/**
	 * Unlike the other log methods this ignores enabled and sends any event name it is given. A
	 * null map is replaced by an empty HashMap because reportEvent puts keys into it; a map that
	 * is passed in is changed in place, so it must be mutable.
	 */
	public static void logEvent(String aEventName,Map<String, String> aUserPropertys){

        if(aUserPropertys==null){
            aUserPropertys = new HashMap<String, String>();
        }
        EventReporter.getInstance().reportEvent(context, aEventName, aUserPropertys);
    }
	
	/**
	 * Counts calendar-day boundaries in the default time zone, not 24-hour spans, and expects
	 * date1 no later than date2. For each whole year from year1 up to year2 it adds 365, or 366
	 * for a leap year, then adds the day-of-year difference. Example: day 364 of a non-leap year
	 * to day 2 of the next year gives 365 + (2 - 364) = 3.
	 */
	public static int daysBetween(Date date1, Date date2)
    {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        int day1 = cal1.get(Calendar.DAY_OF_YEAR);
        int day2 = cal2.get(Calendar.DAY_OF_YEAR);

        int year1 = cal1.get(Calendar.YEAR);
        int year2 = cal2.get(Calendar.YEAR);
        if(year1!=year2){
            int timeDistance = 0 ;
            for(int i = year1 ; i < year2 ; i ++) {
                // Gregorian rule: divisible by 4 and not by 100, or divisible by 400.
                if(i%4==0 && i%100!=0 || i%400==0) {
                    timeDistance += 366;
                }
                else {
                    timeDistance += 365;
                }
            }
            return timeDistance + (day2-day1) ;
        }else{
            return day2-day1;
        }
    }
	
}
