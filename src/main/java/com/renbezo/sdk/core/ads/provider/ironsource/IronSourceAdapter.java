package com.renbezo.sdk.core.ads.provider.ironsource;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ads.logs.DebugLogger;
import com.ads.sdk.AdManager;
import com.a.a.a.a.model.AdConfig2.AdType;
import com.ads.sdk.core.mediation.channel.AdProvider;
import com.ads.sdk.core.mediation.channel.Channel;
import com.channel.util.ConfigStore;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSourceAdapter extends AdProvider {
	private static IronSourceAdapter instance = null;
	private String appKey = "";
	private Handler messageHandler = null;

	private IronSourceAdapter(){
		
	}
	
	public static IronSourceAdapter getInstance(){
		if(instance == null)
			instance = new IronSourceAdapter();
		return instance;
	}
	
	@Override
	public void initVideo() {
		super.initVideo();
		try{
			if (!com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.ironsource,
					AdType.Video)) {
				DebugLogger.logDetail("IronSourceVideo根据配置，无需初始化");
				onInitResult(AdType.Video, false);
				return;
			}
			
			//获取appid
			if("".equals(appKey)){
				appKey = ConfigStore.getString("ironsource", "");
			}
			
			if("".equals(appKey)){
				DebugLogger.logDetail("[InitAd]IronSource 视频没有配置cha.chg");
				onInitResult(AdType.Video, false);
				return;
			}
			
			IronSource.init (AdManager.getCurrentActivity(),appKey,IronSource.AD_UNIT.REWARDED_VIDEO) ;
			
			IronSource.setRewardedVideoListener(new RewardedVideoListener() {
				/**
				 * Invoked when the RewardedVideo ad view has opened.
				 */  
				@Override
				public void onRewardedVideoAdOpened() {
					Log.i("Logger", "onRewardedVideoAdOpened");
					onDisplayed(AdType.Video);
					reportShow(AdType.Video, "ironsource");
				}
	
				/**
				 * Invoked when the RewardedVideo ad view is about to be closed.
				 */
				@Override
				public void onRewardedVideoAdClosed() {
					Log.i("Logger", "onRewardedVideoAdClosed");
					onPlayComplete(AdType.Video);
				}
	
				/**
				 * Invoked when there is a change in the ad availability status.
				 * 
				 * @param available - whether a rewarded video is available
				 */
				@Override
				public void onRewardedVideoAvailabilityChanged(boolean available) {
					Log.i("Logger", "onRewardedVideoAvailabilityChanged" + available);
				}
	
				/**
				 * Invoked when the video ad starts playing. 
				 */
				@Override
				public void onRewardedVideoAdStarted() {
					Log.i("Logger", "onRewardedVideoAdStarted");
					onDisplayed(AdType.Video);
					reportShow(AdType.Video, "ironsource");
				}
	
				/**
				 * Invoked when the video ad finishes playing. 
				 */
				@Override
				public void onRewardedVideoAdEnded() {
					Log.i("Logger", "onRewardedVideoAdEnded");
				}
	
				/**
				 * Invoked when the user completed the video and should be rewarded. 
				 * 
				 * @param - placement - the Placement the user completed a video from.
				 */
				@Override
				public void onRewardedVideoAdRewarded(Placement placement) {
					Log.i("Logger", "onRewardedVideoAdRewarded");
					notifyShown(AdType.Video);
					dismissDialog(AdType.Video,"ironsource");
				}
	
				/** The rewarded video ad was failed to show.
				 * @param error - the reason why show failed 
				 */
				@Override
				public void onRewardedVideoAdShowFailed(IronSourceError error) {
					Log.i("Logger", "onRewardedVideoAdShowFailed");
					onLoadFailed(AdType.Video, error + "");
				}
	
				/**
				 * Invoked when the end user clicked on the RewardedVideo ad
				 */
				@Override
				public void onRewardedVideoAdClicked(Placement placement) {
					Log.i("Logger", "onRewardedVideoAdClicked");
					reportClick(AdType.Video, "ironsource");
				}
				
			});
			
		}catch(final Error err){
			
		}catch (Exception e) {
			DebugLogger.logException(e);
		}
	}
	
	@Override
	public void initAd() {
		super.initAd();
		try{
			if (!com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.ironsource,
					AdType.AD)) {
				DebugLogger.logDetail("IronSourceAD根据配置，无需初始化");
				
				AdManager.getCurrentActivity().runOnUiThread(new Runnable(){
					@Override
					public void run() {
						new Thread(){
							public void run() {
								try {
									Thread.sleep(20000L);
									onLoaded(AdType.AD, "ironsource");
								} catch (Exception e2) {
									DebugLogger.logException(e2);
								}
							};
						}.start();
					};
					
				});
				
				return;
			}
			
			//获取appid
			if("".equals(appKey)){
				appKey = ConfigStore.getString("ironsource", "");
			}
			
			if("".equals(appKey)){
				DebugLogger.logDetail("[InitAd]IronSource 插屏没有配置cha.chg");
				onInitResult(AdType.AD, false);
				return;
			}
			
			IronSource.init (AdManager.getCurrentActivity(),appKey,IronSource.AD_UNIT.INTERSTITIAL) ;
	
			IronSource.setInterstitialListener(new InterstitialListener () {
				/**
				 * Invoked when Interstitial Ad is ready to be shown after load function was called.
				 * 当插屏监听已经加载完毕以后
				 */
				public void onInterstitialAdReady () {
					Log.i("Logger", "onInterstitialAdReady");
					onLoaded(AdType.AD, "ironsource");
				}
	
				/**
				 * called when Interstitial ad failed to load 
				 * 当插屏监听加载失败
				 * @param error - An object which represents the reason of the load failure.
				 */
				public void onInterstitialAdLoadFailed (IronSourceError error) {
					Log.i("Logger", "onInterstitialAdLoadFailed");
					onLoadFailed(AdType.AD, error + "");
					AdState state = getState(AdType.AD);
					if(state.failCount < 3)
						getMessageHandler().sendEmptyMessageDelayed(1, 10*6000);
					if(state.failCount == 2)
						com.ads.sdk.core.mediation.channel.AdManager.initAllTypes();
				}
	
				/**
				 * Invoked when the Interstitial Ad Unit is opened 当插屏广告展示时监听
				 */ 
				public void onInterstitialAdOpened () {
					Log.i("Logger", "onInterstitialAdOpened");
					onDisplayed(AdType.AD);
					reportShow(AdType.AD, "ironsource");
				}
	
				/**
				 * Invoked when the ad is closed and the user is about to return to the application. 
				 * 当插屏关闭的时候
				 */
				public void onInterstitialAdClosed () {
					Log.i("Logger", "onInterstitialAdClosed");
					getMessageHandler().sendEmptyMessage(1);
					notifyShown(AdType.AD);
					onPlayComplete(AdType.AD);
				}
	
				/**
				 * Invoked when the ad was opened and shown successfully.
				 * 插屏监听成功展示
				 */
				public void onInterstitialAdShowSucceeded () {
					Log.i("Logger", "onInterstitialAdShowSucceeded");
				}
				/**
				 * called when Interstitial ad failed to show 
				 * 插屏监听展示失败的时候
				 * @param error - An object which represents the reason of showInterstitial failure.
				 */
				public void onInterstitialAdShowFailed (IronSourceError error) {
					Log.i("Logger", "onInterstitialAdShowFailed");
					onLoadFailed(AdType.AD, error + "");
					AdState st = getState(AdType.AD);
					if(st.failCount < 3)
						getMessageHandler().sendEmptyMessageDelayed(1, 10*6000);
					if(st.failCount == 2)
						com.ads.sdk.core.mediation.channel.AdManager.initAllTypes();
				}
	
				/**
				 * Invoked when end user clicked on the interstitial ad  
				 * 插屏监听点击
				 */
				public void onInterstitialAdClicked() {
					Log.i("Logger", "onInterstitialAdClicked");
					reportClick(AdType.AD, "ironsource");
				}
			});
			
			IronSource.loadInterstitial() ;
		}catch(final Error err){
			
		}catch (Exception e) {
			DebugLogger.logException(e);
		}
	}
	
	private void reloadInterstitial(){
		try{
			if(com.ads.sdk.core.mediation.channel.AdManager.channelMap.get(AdType.AD).size() == 0){
				if(appKey != null)
					IronSource.loadInterstitial() ;
			} else 
				getMessageHandler().sendEmptyMessageDelayed(1, 10000);
		}catch(final Error err){
			
		}catch(Exception e){
			DebugLogger.logException(e);
			if(appKey != null)
				IronSource.loadInterstitial() ;
		}
	}
	
	private Handler getMessageHandler(){
		if(messageHandler == null)
			messageHandler = new Handler(Looper.getMainLooper()){
				@Override
				public void dispatchMessage(Message msg) {
					switch(msg.what){
					case 1:
						if(com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.ironsource, AdType.AD))
							reloadInterstitial();
						break;
					case 3:
						initAd();
						break;
					}
					super.dispatchMessage(msg);
				}
			};
		return messageHandler;
	}
	
	@Override
	public void showAd(int adId) {
		super.showAd(adId);
		
		try{
			if(IronSource.isInterstitialReady())
				IronSource.showInterstitial();
		}catch(final Error err){
			
		}catch(final Exception ex){
			
		}
	}
	
	@Override
	public void showVideo(int videoId) {
		super.showVideo(videoId);
		try{
			if(IronSource.isRewardedVideoAvailable())
				IronSource.showRewardedVideo();	
			else{
				DebugLogger.logDetail("ironsource视频还没有加载成功");
				AdManager.dismissLoadingDialog(Channel.ironsource, AdType.Video);
			}
		}catch(final Error err){
			
		}catch(Exception ex){
			
		}
	}
	
	@Override
	public Channel getSource() {
		return Channel.ironsource;
	}

	@Override
	public boolean canShow(AdType type) {
		boolean flag = true;
		switch(type){
		case AD:
			flag = !"".equals(appKey) && IronSource.isInterstitialReady();
			break;
		case Video:
			flag = !"".equals(appKey) && IronSource.isRewardedVideoAvailable();
			break;
			default:
				flag = false;
		}
		return flag;
	}

	@Override
	public boolean isLoaded(AdType type) {
		boolean flag = true;
		switch(type){
		case AD:
		case Video:
			break;
			default:
				flag = false;
		}
		return flag;
	}
	
}
