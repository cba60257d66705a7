package com.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ads.sdk.DialogResourceNames;

import java.util.ArrayList;

public class ListDialog {
	private Dialog dialog = null;
	private ListView listView = null;
	private AdapterView.OnItemClickListener itemClickListener = null;

	// A list of texts, each row the item_dialog layout with its text in tv_dialog, on bg_dialog
	public void show(Activity activity, ArrayList<String> items) {
		Resources res = activity.getResources();
		String pkg = activity.getPackageName();
		listView = new ListView(activity);
		listView.setBackgroundResource(res.getIdentifier(DialogResourceNames.dialogBackground(), "drawable", pkg));
		listView.setAdapter(new ArrayAdapter<String>(activity, res.getIdentifier(DialogResourceNames.dialogItem(), "layout", pkg),
				res.getIdentifier(DialogResourceNames.dialogTextId(), "id", pkg), items));
		listView.setOnItemClickListener(itemClickListener);
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(listView);
		dialog.show();
	}

	public void setItemClickListener(AdapterView.OnItemClickListener listener) {
		itemClickListener = listener;
		if (listView != null) {
			listView.setOnItemClickListener(listener);
		}
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
