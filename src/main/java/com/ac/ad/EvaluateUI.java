/*
 * Shows a centered white rating dialog with the app icon, a prompt, a star rating view, a SUBMIT
 * button, a MORE ADVICE link and a close icon. onCreate calls buildLayout, which measures the
 * display and builds either a portrait or a landscape layout whose sizes are integer fractions of
 * the screen size. The star listener stores the chosen mark in rating and enables or disables
 * submitButton. The submit handler reads rating to log the score and opens the Play Store page for
 * marks above 3. It then writes a submitted flag to shared preferences and closes.
 */
package com.ac.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ads.logs.DebugLogger;
import com.ads.sdk.AdManager;
import com.ads.sdk.ResourceNames;
import com.braridor.image.LimitStateManager;
import com.a.a.a.a.a.c.resource.DrawableCache;
import com.talmetec.fb.events.EventLogger;

public class EvaluateUI extends Activity {
	
	/**
	 * Set to this activity in onCreate before buildLayout runs, because buildLayout uses it for
	 * the window service, the drawable cache and launching the store intent.
	 */
	private Context context=null;
	private PointStarIconView starView;
	/**
	 * Last mark reported by the star listener; it stays 0 until a star is tapped, and the submit
	 * handler reads it to decide whether to log and whether to open the store.
	 */
	private float rating=0;
	/**
	 * Assigned after the star listener is registered, but the listener only touches it on a tap,
	 * which cannot happen before buildLayout has finished and set this field.
	 */
	private TextView submitButton=null;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		context=this;	
		// Anything that escapes buildLayout closes the activity. Most of the branch-building work
		// is caught inside buildLayout itself, so this mainly covers display measurement and the
		// window background step.
		try {
			buildLayout();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}
	
	public void buildLayout() {
		
		// Reads the default display's pixel size; the orientation choice below compares width with
		// height rather than reading the configuration.
		WindowManager wm=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm=new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int screenWidth=dm.widthPixels;
		int screenHeight=dm.heightPixels;
		
		this.getWindow().setBackgroundDrawable(DrawableCache.getInstance(context).getDrawable(ResourceNames.ImageNames.selfTranslatePath()));
		
		// Full-window container that centers the white dialog box through CENTER_IN_PARENT on its
		// child.
		RelativeLayout backLayout=new RelativeLayout(context);
		backLayout.setLayoutParams(new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		
		// Created before the try block so that the final addView always receives a non-null
		// layout, even if a branch throws before replacing it; in that case an empty or partly
		// filled box is shown.
		RelativeLayout rootReLayout=new RelativeLayout(context);	
		
		try {
		//竖屏
		if(screenWidth<screenHeight){	
			
			Bitmap bitmap;
			{
				rootReLayout=new RelativeLayout(context);
				// On a 1080x1920 screen the box is 1080*250/300 = 900 px wide and 1920*212/500 =
				// 814 px tall, with integer division dropping the fraction.
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth*250/300, screenHeight*212/500);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				rootReLayout.setBackgroundColor(Color.WHITE);
				rootReLayout.setLayoutParams(params);
				
				RelativeLayout topRl=new RelativeLayout(this);
				android.widget.RelativeLayout.LayoutParams topParams=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				topRl.setLayoutParams(topParams);
				
				ImageView topIv=new ImageView(this);
				// Square icon sized from the width; 1080 px wide gives 135 px.
				RelativeLayout.LayoutParams rlParams=new RelativeLayout.LayoutParams(screenWidth/8, screenWidth/8);
				// This id is the anchor for the title's RIGHT_OF rule; the title and the icon must
				// stay in the same RelativeLayout for the rule to resolve.
				topIv.setId(10000);
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rlParams.setMargins(screenWidth/60,0,0,0);
				topIv.setLayoutParams(rlParams);
				
				bitmap=LimitStateManager.getInstance().getAppIcon(this);
				topIv.setImageBitmap(bitmap);
				
				TextView topTv=new TextView(this);
				topTv.setText("Enjoying This Game?");
				topTv.setTextColor(Color.BLACK);
				topTv.setTextSize(15.f);
				topTv.getPaint().setFakeBoldText(true);
				RelativeLayout.LayoutParams topParams2=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				topParams2.setMargins(screenWidth/80,0, 0, 0);
				topParams2.addRule(RelativeLayout.RIGHT_OF, 10000);
				topParams2.addRule(RelativeLayout.CENTER_VERTICAL);
				topTv.setLayoutParams(topParams2);
				topRl.addView(topTv);
				topRl.addView(topIv);
				
				TextView hintText=new TextView(this);
				hintText.setTextSize(12.f);
				hintText.setText("Tap a star to rate it.");
				RelativeLayout.LayoutParams params21=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params21.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				// The hint is placed by absolute margins from the box's top-left corner rather
				// than relative to other views; on 1080x1920 that is 154 px left and 192 px down.
				params21.setMargins(screenWidth/7, screenHeight/10, 0, 0);
				hintText.setLayoutParams(params21);
				
				RelativeLayout starLayout=new RelativeLayout(this);
				RelativeLayout.LayoutParams params22=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params22.addRule(RelativeLayout.CENTER_IN_PARENT);
				starLayout.setLayoutParams(params22);
			
				starView=new PointStarIconView(this);	
				starView.setPointIntegerMark(true);
				// A positive mark enables submit and gives it the same accent color as the advice
				// link; a mark of 0 disables it and grays it out.
				starView.setOnStarChangeListener(new PointStarIconView.OnStarChangeListener() {
					
					@Override
					public void onStarChanged(float mark) {
						DebugLogger.logDetail("分数为:"+mark);
						rating=mark;
						if(mark>0){
							submitButton.setEnabled(true);
							submitButton.setTextColor(0xFF009688);
						}else {
							submitButton.setEnabled(false);
							submitButton.setTextColor(0xFFDEDEDE);
						}
					}
				});
				
				RelativeLayout.LayoutParams starParams=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				starParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				starView.setLayoutParams(starParams);
				
				starLayout.addView(starView);
				
				submitButton=new TextView(this);
				submitButton.setText("SUBMIT");
				// Starts disabled, so in portrait SUBMIT cannot be clicked until the listener has
				// reported a positive mark.
				submitButton.setEnabled(false);
				submitButton.setTextSize(18f);
				android.widget.RelativeLayout.LayoutParams params3New=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params3New.setMargins(0, 0, screenWidth/20, screenHeight/30);
				params3New.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params3New.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				submitButton.setLayoutParams(params3New);
				submitButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The cast truncates, so 0.5 is treated as no rating and is not logged,
						// while 1.0 is. The later rating>3 test compares the float, so 4 and 5
						// open the store but 3 does not.
						if((int)rating>0){
							EventLogger.logGamePoint(String.valueOf(rating));
							if(rating>3){
								Uri uri=Uri.parse("market://details?id="+getPackageName());
								Intent goToMarket=new Intent(Intent.ACTION_VIEW,uri);
								// Restricting the intent to the Play Store package means
								// startActivity throws if that app is absent. The exception is
								// caught here so the flag below is still written and the dialog
								// still closes.
								goToMarket.setPackage("com.android.vending");
								try{
									context.startActivity(goToMarket);
								}catch(Exception e){
									DebugLogger.logException(e);
								}
							}
						}
						
						// Written for every click, including one without a logged rating. commit
						// writes synchronously before finish. The file is reached through the
						// activity returned by AdManager instead of this one.
						AdManager.getCurrentActivity().getSharedPreferences("type_Evaluate",Context.MODE_PRIVATE).edit().putBoolean("isSubmit",true).commit();
						
						finish();
					}
				});
				
				TextView adviceTextview=new TextView(this);
				adviceTextview.setTextSize(18f);
				adviceTextview.setTextColor(0xFF009688);
				adviceTextview.setText("MORE ADVICE");
				RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params3.setMargins(screenWidth/20, 0, 0, screenHeight/30);
				params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				adviceTextview.setLayoutParams(params3);
				adviceTextview.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(EvaluateUI.this, AdviceUI.class);
						// Opens the advice screen with request code 1 and leaves this dialog open
						// underneath.
						EvaluateUI.this.startActivityForResult(intent, 1);
					}
				});
				
				ImageView removeBtn=new ImageView(this);
				RelativeLayout.LayoutParams rtParams=new RelativeLayout.LayoutParams(screenWidth/11,screenWidth/11);
				rtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rtParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				removeBtn.setLayoutParams(rtParams);	
				// The cached drawable is cast to BitmapDrawable; any other type throws
				// ClassCastException, which is caught by the outer catch and leaves the box partly
				// built.
				removeBtn.setImageBitmap(((BitmapDrawable)DrawableCache.getInstance(context).getScaledDrawable(ResourceNames.ImageNames.evaluationChaPath(), 1.0f)).getBitmap());
				
				removeBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				// Children added later draw on top, so the title row is drawn above the other
				// views wherever they overlap.
				rootReLayout.addView(removeBtn);
				rootReLayout.addView(starLayout);
				rootReLayout.addView(submitButton);
				rootReLayout.addView(adviceTextview);
				rootReLayout.addView(hintText);
				rootReLayout.addView(topRl);
			}
			

		}

		
		//横屏
		else{
			
			// The landscape sizes are taken mostly from screenHeight, since that is now the short
			// side.
			Bitmap bitmap;
			{
				rootReLayout=new RelativeLayout(context);
				// On 1920x1080 the box is 1920*212/300 = 1356 px wide and 1080*180/300 = 648 px
				// tall.
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(screenWidth*212/300, screenHeight*180/300);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				rootReLayout.setBackgroundColor(Color.WHITE);
				rootReLayout.setLayoutParams(params);
				
				RelativeLayout topRl=new RelativeLayout(this);
				android.widget.RelativeLayout.LayoutParams topParams=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				topRl.setLayoutParams(topParams);
				
				ImageView topIv=new ImageView(this);	
				topIv.setId(10000);
				// The icon is sized from the height here; 1080 px high gives 154 px.
				RelativeLayout.LayoutParams rlParams=new RelativeLayout.LayoutParams(screenHeight/7, screenHeight/7);
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				rlParams.setMargins(screenHeight/60,0,0,0);
				topIv.setLayoutParams(rlParams);
				
				bitmap=LimitStateManager.getInstance().getAppIcon(this);	
				topIv.setImageBitmap(bitmap);
				
				TextView topTv=new TextView(this);
				topTv.setTextColor(Color.BLACK);
				topTv.setText("Enjoying This Game?");
				topTv.setTextSize(20.f);
				topTv.getPaint().setFakeBoldText(true);
				RelativeLayout.LayoutParams topParams2=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				topParams2.addRule(RelativeLayout.RIGHT_OF, 10000);
				topParams2.addRule(RelativeLayout.CENTER_VERTICAL);
				topParams2.setMargins(screenHeight/80,0, 0, 0);
				topTv.setLayoutParams(topParams2);
				
				topRl.addView(topIv);
				topRl.addView(topTv);
				
				TextView hintText=new TextView(this);
				hintText.setTextSize(17f);
				hintText.setText("Tap a star to rate it.");
				RelativeLayout.LayoutParams params21=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params21.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				params21.setMargins(screenWidth/10, screenHeight/7, 0, 0);
				hintText.setLayoutParams(params21);
				
				RelativeLayout starLayout=new RelativeLayout(this);
				// The star container is half the screen width here, instead of matching the box
				// width as in portrait.
				RelativeLayout.LayoutParams params22=new RelativeLayout.LayoutParams(screenWidth/2, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params22.addRule(RelativeLayout.CENTER_IN_PARENT);
				starLayout.setLayoutParams(params22);
				
				starView=new PointStarIconView(this);
				starView.setPointIntegerMark(true);
				starView.setOnStarChangeListener(new PointStarIconView.OnStarChangeListener() {
					
					@Override
					public void onStarChanged(float mark) {
						DebugLogger.logDetail("分数为:"+mark);
						rating=mark;
						if(mark>0){
							submitButton.setEnabled(true);
							submitButton.setTextColor(0xFF009688);
						}else {
							submitButton.setEnabled(false);
							submitButton.setTextColor(0xFFDEDEDE);
						}
					}
				});
				
				RelativeLayout.LayoutParams starParams=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				starParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				starView.setLayoutParams(starParams);
				
				starLayout.addView(starView);

				// Unlike portrait, this button is not disabled at creation. A click before any
				// star is tapped skips the logging and the store but still writes the flag and
				// closes.
				submitButton=new TextView(this);
				submitButton.setText("SUBMIT");
				submitButton.setTextSize(18f);
				android.widget.RelativeLayout.LayoutParams params3New=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params3New.setMargins(0, 0, screenWidth/20, screenHeight/30);
				params3New.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params3New.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				submitButton.setLayoutParams(params3New);
				submitButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The whole handler is guarded, so any Exception or Error closes the
						// dialog. If the store launch throws, the isSubmit flag is not written.
						try{
							if((int)rating>0){
								EventLogger.logGamePoint(String.valueOf(rating));
								if(rating>3){
									Uri uri=Uri.parse("market://details?id="+getPackageName());
									Intent goToMarket=new Intent(Intent.ACTION_VIEW,uri);
									goToMarket.setPackage("com.android.vending");
									context.startActivity(goToMarket);
								}
							}					
							AdManager.getCurrentActivity().getSharedPreferences("type_Evaluate",Context.MODE_PRIVATE).edit().putBoolean("isSubmit",true).commit();	
							finish();
						}catch(Exception e){
							DebugLogger.logException(e);
							finish();
						}catch(Error e2){
							finish();
						}				
					}
				});
				
				TextView adviceTextview=new TextView(this);
				adviceTextview.setTextSize(18f);
				adviceTextview.setTextColor(0xFF009688);
				adviceTextview.setText("MORE ADVICE");
				RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params3.setMargins(screenWidth/20, 0, 0, screenHeight/30);
				params3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				adviceTextview.setLayoutParams(params3);
				adviceTextview.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(EvaluateUI.this, AdviceUI.class);
						// Started with plain startActivity here, rather than for a result as in
						// portrait.
						startActivity(intent);
					}
				});
				
				ImageView removeBtn=new ImageView(this);		
				// Close icon is a tenth of the screen height; 1080 px gives 108 px.
				RelativeLayout.LayoutParams rtParams=new RelativeLayout.LayoutParams(screenHeight/10,screenHeight/10);
				rtParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rtParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				removeBtn.setLayoutParams(rtParams);	
				removeBtn.setImageBitmap(((BitmapDrawable)DrawableCache.getInstance(context).getScaledDrawable(ResourceNames.ImageNames.evaluationChaPath(), 1.0f)).getBitmap());
				
				removeBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				
				rootReLayout.addView(removeBtn);
				rootReLayout.addView(starLayout);
				rootReLayout.addView(submitButton);
				rootReLayout.addView(adviceTextview);
				// Here topRl is added before hintText, the reverse of portrait, so the hint draws
				// above the title row where they overlap.
				rootReLayout.addView(topRl);
				rootReLayout.addView(hintText);
			}
			
		}
		}catch(Exception e){
			// Exceptions are logged and Errors are swallowed; either way execution continues so
			// whatever was built is still shown.
			DebugLogger.logException(e);
		}catch(Error e2){
			
		}
		
		backLayout.addView(rootReLayout);
		setContentView(backLayout);	
		
	}

}
