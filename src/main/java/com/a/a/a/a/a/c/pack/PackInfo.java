package com.a.a.a.a.a.c.pack;

import org.json.JSONObject;

public class PackInfo {
	
	private String imgUrl;
	private String packName;
	private int type;
	private int state;

	public PackInfo(JSONObject json) {
		try {
			if (json.has("img_url")) {
				this.imgUrl = json.getString("img_url");
			}
			if (json.has("pack_name")) {
				this.packName = json.getString("pack_name");
			}
			if (json.has("type")) {
				this.type = json.getInt("type");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getPackName() {
		return packName;
	}

	public int getType() {
		return type;
	}
	
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
