/*
 * Sends analytics events to Flurry and provides a plain HTTP POST helper. reportEvent adds a
 * device identifier and the country code that FlurryHelper detected to the caller's parameter map,
 * then logs the event through FlurryAgent; httpPost is static and is used by FlurryHelper's
 * background country lookup.
 */
package com.b.a.flurry.net;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.ads.logs.DebugLogger;
import com.b.a.flurry.FlurryHelper;
import com.flurry.android.FlurryAgent;
import com.braridor.image.DataCodec;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class EventReporter {
    
    /**
     * Created lazily by getInstance and then reused; the class holds no other state.
     */
    private static EventReporter instance = null; 
    
    private EventReporter()
    {
        
    }
    
    public static EventReporter getInstance()
    {
        if(instance == null)
            instance = new EventReporter();
        
        return instance;
    }
    
    public void reportEvent(Context context,String eventId, Map<String,String> parameters)
    {
        //add android_id
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        
        // The ANDROID_ID is passed through DataCodec.encrypt; if that throws, the exception is
        // logged and the unencoded id is sent instead.
        try{
            deviceId = DataCodec.encrypt(deviceId);
        }
        catch(Exception ex)
        {
            DebugLogger.logException(ex);
        }
        
        // Writes into the caller's map, so it must be mutable; an existing android_id entry is
        // overwritten.
        parameters.put("android_id", deviceId);
        //add mcc
        if(FlurryHelper.simMccAvailable){
            parameters.put("mcc", FlurryHelper.mcc);
            Log.i("Logger", "mcc"+FlurryHelper.mcc);
        }else{
            parameters.put("ipmcc", FlurryHelper.mcc);
            Log.i("Logger", "ipmcc"+FlurryHelper.mcc);
        }
        
        try{
            // The third argument true logs it as a timed event; any exception is printed and
            // dropped.
            FlurryAgent.logEvent(eventId, parameters, true);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    
    /**
     * Returns the response body with its lines joined by the system separator and trimmed, or an
     * empty string when the status is not 200 or any exception occurs; 20-second connect and read
     * timeouts bound the wait.
     */
    public static String httpPost(String urlStr,String json){
        StringBuffer buffer=new StringBuffer();
        HttpURLConnection httpUrlConn=null;
        try {
            URL url=new URL(urlStr);
            httpUrlConn=(HttpURLConnection)url.openConnection();
            httpUrlConn.setRequestMethod("POST");
            httpUrlConn.setConnectTimeout(20000);
            httpUrlConn.setReadTimeout(20000);
            httpUrlConn.setDoOutput(true);
            httpUrlConn.setDoInput(true);
            
            httpUrlConn.connect();

            // A null or empty body skips the output stream, so the POST is sent with no content.
            if(json != null&&!"".equals(json)){
                OutputStream outputStream=httpUrlConn.getOutputStream();  
                
                OutputStreamWriter outWrite=new OutputStreamWriter(outputStream);
                BufferedWriter bw=new BufferedWriter(outWrite);
                bw.write(json);
                bw.flush();
                bw.close();
                outWrite.close();
                outputStream.close();
            }
            
            if(httpUrlConn.getResponseCode()==HttpURLConnection.HTTP_OK){
                InputStream inputStream=httpUrlConn.getInputStream();
                InputStreamReader inputReader=new InputStreamReader(inputStream);
                BufferedReader bufReader=new BufferedReader(inputReader);
                String line="";
                while((line=bufReader.readLine())!=null){
                    buffer.append(line).append(System.getProperty("line.separator"));
                    
                }
                bufReader.close();
                inputReader.close();
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including failures.
            if(httpUrlConn != null)
                httpUrlConn.disconnect();
        }
        return buffer.toString().trim();
    }
    
}
