/*
 * Loads the billing configuration once per process. The constructor reads an encoded asset,
 * decodes and decrypts it into JSON, and then takes out the channel, a Google Play key with all
 * whitespace removed, and a list of Goods entries. When debug logging is on, a background thread
 * also posts the decrypted JSON plus a game id to the billing-point check URL. If the server
 * reports a status other than 1, the thread shows an alert. The getters only return what the
 * constructor stored, so callers must first go through getInstance with a Context.
 */
package com.d.a.config;

import android.content.Context;

import com.ads.logs.DebugLogger;
import com.b.a.flurry.net.EventReporter;
import com.d.a.report.PayReporter;
import com.e.AdBridge;
import com.gardadex.UrlConfig;
import com.d.a.util.AssetConfigHelper;
import com.pay.sdk.util.ConfigCipher;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayConfig {
	/**
	 * Created by the first getInstance call. Later calls reuse it and ignore their Context
	 * argument.
	 */
	private static PayConfig instance = null;
	private Context context;
	private String channel;
	private String gpKey = "";
	/**
	 * Stays empty if decoding or decryption throws. The parse below then fails on the empty string
	 * and the format alert is shown.
	 */
	private String configJson = "";
	/**
	 * Stays null when gpGoodsData is missing or empty, so callers of getGoods must handle null.
	 */
	private ArrayList<Goods> goods = null;
	
	public static PayConfig getInstance(Context context) {
		if (instance == null) {
			instance = new PayConfig(context);
		}
		return instance;
	}
	
	/**
	 * 获取渠道号
	 * @return
	 */
	public String getChannel() {
		return channel;
	}
	/**
	 * 获取GooglePlay公钥
	 * @return
	 */
	public String getGpKey() {
		return gpKey;
	}
	/**
	 * 获取计费点列表
	 * @return
	 */
	public ArrayList<Goods> getGoods() {
		return goods;
	}
	
	private PayConfig(final Context context) {
		this.context = context;
		String configEncodedJson = AssetConfigHelper.getInstance().readConfigAsset(context);
		try {
			// Decoding comes before decryption. The decrypted bytes are turned into a String with
			// the platform default charset.
			byte[] rawConfig = ConfigCipher.decode(configEncodedJson);
			rawConfig = ConfigCipher.decrypt(rawConfig, "YOUR_CONFIG_KEY".getBytes());
			configJson = new String(rawConfig);
			DebugLogger.logMessage("计费信息：" + configJson);
			if (DebugLogger.debugEnabled) {
				new Thread() {
					public void run() {
						try {
							// The game id is the part after the first underscore of the cgId
							// meta-data value. A cgId without an underscore, or a missing one,
							// makes this line throw, and that is only logged below.
							String result = EventReporter.httpPost(UrlConfig.getInstance().getBillingPointUrl(), new JSONObject(configJson).put("gameId", PayReporter.readCgId(context).split("_")[1]).toString());
							JSONObject json = new JSONObject(result);
							if (json.has("status")) {
								// Status 1 means the server accepted the config, and any other
								// status shows its info text in a dialog. A reply without a status
								// key is ignored.
								if (json.getInt("status") == 1) {
									DebugLogger.logMessage("计费文件正确");
								} else {
									AdBridge.showAlertDialog("计费文件错误:" + json.getString("info"));
								}
							}
						} catch (Exception e) {
							DebugLogger.logException(e);
						}
					}
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			JSONObject json = new JSONObject(configJson);
			if (json.has("Channel")) {
				channel = json.getString("Channel").trim();
			}
			if (json.has("gpKey")) {
				gpKey = json.getString("gpKey");
				// The pattern matches whitespace runs, so replaceAll strips every space, tab and
				// line break; for example "MIIB Ij\nAN" becomes "MIIBIjAN".
				Pattern p   =   Pattern.compile("\\s*|\t|\r|\n");
				Matcher m   =   p.matcher(gpKey);
				gpKey   =   m.replaceAll("");
			}
			if (json.has("gpGoodsData")) {
				JSONArray array = json.getJSONArray("gpGoodsData");
				// Each array element becomes one Goods, kept in array order.
				if (array != null && array.length() > 0) {
					goods = new ArrayList<PayConfig.Goods>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject goodsJson = array.getJSONObject(i);
						goods.add(new Goods(goodsJson));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Shown for missing, empty or malformed JSON. Fields read before the failure keep
			// their values.
			AssetConfigHelper.getInstance().showAlert(context, "配置文件错误，格式不对，请检查");
		}
	}
	/**
	 * 计费数据类
	 */
	public class Goods {
		/**计费点*/
		public String pointId;
		/**游戏内购ID*/
		public String productId;
		/**显示价格*/
		public String price;
		/**货币单位*/
		public String currencyCode;
		/**标题*/
		public String title;
		/**描述*/
		public String description;
		
		/**
		 * Every key is required. A missing key stops the assignments at that point, leaves the
		 * later fields null and shows the missing-data alert using the enclosing PayConfig's
		 * context.
		 */
		public Goods(JSONObject json) {
			try {
				this.pointId = json.getString("point_id").trim();
				this.productId = json.getString("productId").trim();
				this.price = json.getString("price").trim();
				this.currencyCode = json.getString("price_currency_code").trim();
				this.title = json.getString("title").trim();
				this.description = json.getString("description").trim();
			} catch (Exception e) {
				e.printStackTrace();
				AssetConfigHelper.getInstance().showAlert(context, "配置文件错误，缺少数据，请检查");
			}
		}
	}
}
