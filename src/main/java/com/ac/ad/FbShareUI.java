/*
 * Shows a Facebook share prompt: a panel holding a tappable share image and a close icon, sized by
 * screen orientation and by a pixel-count threshold. onCreate prepares the ShareDialog and its
 * CallbackManager, builds the layout, then stores the time the prompt opened in preferences.
 * Tapping the image calls share, which ignores repeat taps for two seconds and shows a link share
 * for the app's Play Store page. The Facebook result returns through onActivityResult into
 * callbackManager. The registered callback records the success time, notifies Unity, uploads a
 * share log and closes; cancel and error only close.
 */
package com.ac.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ads.logs.DebugLogger;
import com.ads.sdk.ResourceNames;
import com.a.a.a.a.upload.LogUploader;
import com.a.a.a.a.a.c.resource.DrawableCache;
import com.e.AdBridge;
import com.gardadex.UrlConfig;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class FbShareUI extends Activity {
	
	/**
	 * Created once and reused if buildLayout runs again; panel and closeButton are recreated on
	 * every call.
	 */
	private RelativeLayout rootLayout=null;
	/**
	 * contentLayout and shareImage survive across buildLayout calls, so they are only created when
	 * still null.
	 */
	private RelativeLayout contentLayout=null;
	private RelativeLayout panel=null;
	private ImageView closeButton;
	private ImageView shareImage;
	private ViewGroup parent;
	/**
	 * Must be fed every activity result so the share callback registered in initFacebook can fire.
	 */
	private CallbackManager callbackManager;
    private ShareDialog shareDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Runs before buildLayout so that shareDialog exists before the share image can be tapped.
		initFacebook();				
		buildLayout();
		
		//分享时间标志
		getSharedPreferences("isSharedToday",Activity.MODE_PRIVATE).edit().putLong("sharetime", System.currentTimeMillis()).commit();
	}
	
	public void buildLayout(){
		
		WindowManager wm=(WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm=new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels;
		int screenHeight=dm.heightPixels;
		
		this.getWindow().setBackgroundDrawable(DrawableCache.getInstance(this).getDrawable(ResourceNames.ImageNames.selfTranslatePath()));
		
		// On a repeat call the reused contentLayout is detached from its old panel, because a view
		// that already has a parent cannot be added to the new one. Its images are also cleared
		// before new bitmaps are set.
		if(contentLayout!=null){
			parent=(ViewGroup)contentLayout.getParent();
			parent.removeView(contentLayout);
			shareImage.setImageDrawable(null);
			closeButton.setImageDrawable(null);
		}
		
		if(rootLayout==null){
			rootLayout=new RelativeLayout(this);
		}		
		try {
		
		//横屏
		if(screenWidth>screenHeight){
			
			Bitmap bitmap;
			{
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
				rootLayout.setLayoutParams(params);
				
				panel=new RelativeLayout(this);
				// Half the screen in each dimension; 1920x1080 gives a 960x540 panel.
				RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(screenWidth/2, screenHeight/2);
				params2.addRule(RelativeLayout.CENTER_IN_PARENT);
				panel.setLayoutParams(params2);
				
				closeButton=new ImageView(this);
				RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params3.setMargins(0, screenWidth/70, screenWidth/80, 0);
				params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				
				closeButton.setLayoutParams(params3);
				// The sum of width and height picks the bitmap scale: 1920+1080 = 3000 uses 1.5.
				// 1280+720 = 2000 is not greater than 2000, so it uses 1.0.
				if((screenWidth+screenHeight)>2000){
					bitmap=((BitmapDrawable)DrawableCache.getInstance(this).getScaledDrawable(ResourceNames.ImageNames.fbChaPath(), 1.5f)).getBitmap();
				}else {
					bitmap=((BitmapDrawable)DrawableCache.getInstance(this).getScaledDrawable(ResourceNames.ImageNames.fbChaPath(), 1.0f)).getBitmap();
				}
				closeButton.setImageBitmap(bitmap);
				closeButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				if(contentLayout==null)
					contentLayout=new RelativeLayout(this);
				RelativeLayout.LayoutParams params4=new RelativeLayout.LayoutParams(screenWidth/2, screenHeight/2);
				params4.addRule(RelativeLayout.CENTER_IN_PARENT);
				contentLayout.setLayoutParams(params4);
				
				if(shareImage==null)
					shareImage=new ImageView(this);
				RelativeLayout.LayoutParams params5=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);		
				shareImage.setLayoutParams(params5);		
				
				if((screenWidth+screenHeight)>2000){
					bitmap=((BitmapDrawable)DrawableCache.getInstance(this).getScaledDrawable(ResourceNames.ImageNames.fbSharePath(), 1.5f)).getBitmap();
				}else {
					bitmap=((BitmapDrawable)DrawableCache.getInstance(this).getScaledDrawable(ResourceNames.ImageNames.fbSharePath(), 1.0f)).getBitmap();	
				}
				shareImage.setImageBitmap(bitmap);
				shareImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						share();
					}
				});
				
				contentLayout.addView(shareImage);
				
				panel.addView(contentLayout);
				panel.addView(closeButton);
			}
		}
		
		//竖屏
		else {
			Bitmap bitmap;
			{
				// In portrait the root only wraps its content, and the panel's width is half the
				// screen with its height following the share image.
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				rootLayout.setLayoutParams(params);
				
				panel=new RelativeLayout(this);
				RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(screenWidth/2, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params2.addRule(RelativeLayout.CENTER_IN_PARENT);
				panel.setLayoutParams(params2);
				
				closeButton=new ImageView(this);
				// Square close icon; a 1080 px wide screen gives 46 px.
				RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(screenWidth/23, screenWidth/23);
				params3.setMargins(0, screenWidth/20, screenWidth/60, 0);
				params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				closeButton.setLayoutParams(params3);
				
				if((screenWidth+screenHeight)>2000){
					bitmap=((BitmapDrawable)DrawableCache.getInstance(this).getScaledDrawable(ResourceNames.ImageNames.fbShuChaPath(), 1.5f)).getBitmap();
				}else {
					bitmap=((BitmapDrawable)DrawableCache.getInstance(this).getScaledDrawable(ResourceNames.ImageNames.fbShuChaPath(), 1.0f)).getBitmap();
				}
				closeButton.setImageBitmap(bitmap);	
				closeButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				if(contentLayout==null)
					contentLayout=new RelativeLayout(this);
				RelativeLayout.LayoutParams params4=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params4.addRule(RelativeLayout.CENTER_IN_PARENT);
				contentLayout.setLayoutParams(params4);
				
				if(shareImage==null)
					shareImage=new ImageView(this);
				RelativeLayout.LayoutParams params5=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);		
				shareImage.setLayoutParams(params5);		
				
				if((screenWidth+screenHeight)>2000){
					bitmap=((BitmapDrawable)DrawableCache.getInstance(this).getScaledDrawable(ResourceNames.ImageNames.fbShareShuPath(), 1.5f)).getBitmap();
				}else {
					bitmap=((BitmapDrawable)DrawableCache.getInstance(this).getScaledDrawable(ResourceNames.ImageNames.fbShareShuPath(), 1.0f)).getBitmap();
				}
				shareImage.setImageBitmap(bitmap);
				shareImage.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						share();
					}
				});
				
				contentLayout.addView(shareImage);
				
				panel.addView(contentLayout);
				panel.addView(closeButton);
		}
		}
	
		}catch(Exception e){
			// Exceptions are logged and Errors swallowed, then the panel built so far is still
			// attached and shown.
			DebugLogger.logException(e);
		}catch(Error e2){
			
			
		}
		rootLayout.addView(panel);
		setContentView(rootLayout);
		
	}
	
	private void initFacebook() {
        // Created before the dialog so the callback can be registered against it on the next step.
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
            	handleSuccess(result);            	
            }

			public void handleSuccess(Sharer.Result result){
				
				Log.i("Logger", "onSuccess" + result.getPostId());
				
                // Stored under share_suctime in the same preference file where onCreate stores
                // sharetime, so the open time and the success time can be told apart.
                getSharedPreferences("isSharedToday",Activity.MODE_PRIVATE).edit().putLong("share_suctime", System.currentTimeMillis()).commit();
                
                //通知Unity分享成功
                UnityPlayer.UnitySendMessage(AdBridge.unitySendTarget, "handleResult", "1");
                
                // The message body is a JSON object whose share_type is 1; it is uploaded to the
                // URL supplied by UrlConfig.
                DebugLogger.logMessage("上传分享信息，分享");
                JSONObject json=new JSONObject();
                try {
					// A JSONException here is only printed, and the log is still sent with
					// whatever the object holds.
					json.put("share_type", 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
                LogUploader.getInstance(FbShareUI.this).sendLog(UrlConfig.getInstance().getFbShareLogUrl(), json);
                
                finish();
			}
			
            @Override
            public void onCancel() {
                // A cancelled or failed share closes the prompt without recording a success time
                // or notifying Unity.
                Log.i("Logger", "onCancel");
                finish();
            }

            @Override
            public void onError(FacebookException error) {
                Log.i("Logger", "onError" + error);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Logger", "requestCode" + requestCode + "resultCode"
                + resultCode);
        // Forwarding to callbackManager is what dispatches the Facebook result to the callback
        // registered in initFacebook.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Static, so a tap in a new instance of this screen is also blocked while the two-second
     * window from an earlier tap is still running.
     */
    private static boolean shareCooldown=false;
    
    public void share() {
    	if(!shareCooldown){
    		// Set before the timer thread starts; the thread clears it after 2000 ms, so a second
    		// tap within that window does nothing.
    		shareCooldown=true;
    		
    		new Thread(){
    			public void run(){
    				try {
						sleep(2000L);
						shareCooldown=false;
					} catch (Exception e) {
						DebugLogger.logException(e);
					}  
    			};
    		}.start();
    		
            // If the dialog cannot show link content, nothing appears, but the cooldown still
            // runs.
            if (ShareDialog.canShow(ShareLinkContent.class)) {
                ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id="+getPackageName()))
                        .build();

                shareDialog.show(shareLinkContent);
            }
    	}
       
    }
    
}
