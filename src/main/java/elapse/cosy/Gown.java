/*
 * Payment facade whose static methods each make a single AdBridge call and keep no state of their
 * own. A purchase can start from a numeric pay ID, a string product ID, or a kind, item and level.
 * setHandleName names the game object that receives payment messages.
 */
package elapse.cosy;

import android.app.Activity;

import com.e.AdBridge;
import com.pay.core.PayResultCallback;

/**
 * 支付相关的api
 *
 */
public class Gown {
	
	/**
	 * 初始化支付
	 *
	 * @param activity
	 */
	public static void onCreate(Activity activity) {
		AdBridge.initPayment(activity);
	}
	
	/**
	 * 获取支付回调接口
	 *
	 * @return
	 */
	public static PayResultCallback getPaymentCb() {
		return AdBridge.getPaymentHelper();
	}
	
	/**
	 * 调用支付
	 *
	 * @param payId
	 */
	public static void doCharge(int payId) {
		// Passes an empty name, so this acts like doCharge(payId, name) with name set to "".
		AdBridge.payWithId(payId, "");
	}
	
	public static void doCharge(int payId, String user_id, String order_id) {
		// Calls payWithExtra rather than payWithId, so it carries the user and order IDs instead
		// of a name.
		AdBridge.payWithExtra(payId, user_id, order_id);
	}
	
	/**
	 * 调用支付
	 *
	 * @param payId
	 */
	public static void doCharge(int payId, String name) {
		AdBridge.payWithId(payId, name);
	}
	
	/**
	 * 调用支付，使用字符串商品ID
	 *
	 * @param productId
	 */
	public static void doChargeForString(String productId) {
		AdBridge.payByProductId(productId);
	}
	
	/**
	 * 调用支付
	 */
	public static void newDoCharge(String kind, int item_id, int level) {
		AdBridge.payByName(kind, item_id, level);
	}
	
	/**
	 * 调用促销商品支付
	 *
	 * @param productId
	 */
	public static void offerCharge(String productId) {
		AdBridge.payByProductIdAsync(productId);
	}
	
	/**
	 * 检测促销商品
	 *
	 * @param packageName
	 */
	public static void checkOffer(String packageName) {
		AdBridge.setPayParam(packageName);
	}
	
	/**
	 * 填充要推送消息的gameObject名字
	 *
	 * @param obj
	 */
	public static void setHandleName(String obj) {
		AdBridge.setPayHandleName(obj);
	}

	
}
