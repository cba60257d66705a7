package com.ac.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.a.a.a.a.upload.LogUploader;
import com.ads.logs.DebugLogger;
import com.gardadex.UrlConfig;

import org.json.JSONObject;

// EvaluateUI's "MORE ADVICE" screen: the player's text goes to the grade log
public class AdviceUI extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		final EditText adviceText = new EditText(this);
		adviceText.setHint("Your advice");
		adviceText.setMinLines(4);
		layout.addView(adviceText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		Button submit = new Button(this);
		submit.setText("SUBMIT");
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String advice = adviceText.getText().toString().trim();
				if (!"".equals(advice)) {
					try {
						JSONObject json = new JSONObject();
						json.put("advice", advice);
						LogUploader.getInstance(AdviceUI.this).sendLog(UrlConfig.getInstance().getGradeLogUrl(), json);
					} catch (Exception e) {
						DebugLogger.logException(e);
					}
				}
				finish();
			}
		});
		layout.addView(submit);
		setContentView(layout);
	}
}
