package elapse.cosy;

import android.app.Activity;
import android.content.Context;

import com.a.a.a.a.listener.FinishListener;
import com.e.AdBridge;

/**
 * Android原生调用
 *
 */
public class Norm {
	
	/**
	 * 关闭Banner横幅广告
	 *
	 * @param activity
	 */
	public static void closeBannerAd(Activity activity) {
		AdBridge.closeBannerAd(activity);
	}
	
	/**
	 * 关闭Banner横幅广告
	 *
	 */
	public static void closeBannerAd() {
		// Without an activity this calls closeBannerAdAll, not the per-activity closeBannerAd.
		AdBridge.closeBannerAdAll();
	}
	
	/**
	 * 广告初始化
	 *
	 * @param activity   实例对象
	 * @param _listener, 回调监听
	 */
	public static void initJava(Activity activity, FinishListener _listener) {
		// Separate entry from init(Activity): this one goes to AdBridge.init with the listener,
		// the other to initSdk.
		AdBridge.init(activity, _listener);
	}
	
	/**
	 * 广告初始化
	 *
	 * @param activity 实例对象
	 */
	public static void init(Activity activity) {
		AdBridge.initSdk(activity);
	}
	
	/**
	 * 启动请求网络时间
	 */
	public static void getNetInfo() {
		AdBridge.startAdRequestTimer();
	}
	
	/**
	 * facebook分享
	 */
	public static void shareFb(Activity activity) {
		// Only forwards to checkShareCompleted; nothing else is done with the activity here.
		AdBridge.checkShareCompleted(activity);
	}
	
	/**
	 * 判断 NativeAd 是否加载完毕
	 */
	public static boolean isNativeAdReady() {
		return AdBridge.isNativeAdAvailable();
	}
	
	/**
	 * 获取项目当前机型等基础数据，用于统计
	 *
	 * @return String
	 */
	public static String getBasicData() {
		return AdBridge.getDeviceInfo();
	}
	
	/**
	 * 显示Native广告
	 *
	 */
	public static void showNativeAd(String pos, int x, int y, int width, int height) {
		AdBridge.showAdWithPosition(pos, x, y, width, height);
	}
	
	/**
	 * 按编号显示广告
	 *
	 */
	public static void showAd(int pos) {
		// Overload picked by argument type: an int goes to showAdWithIndex, an Activity with a
		// String to showAdWithId.
		AdBridge.showAdWithIndex(pos);
	}
	
	/**
	 * 关闭Native
	 *
	 */
	public static void closeNativeAd() {
		AdBridge.closeNativeAd();
	}
	
	/**
	 * 显示Banner广告
	 *
	 * @param act
	 * @param pos
	 */
	public static void showBanner(Activity act, String pos) {
		// The OnUiThread variants take the caller's Activity; the other show methods here pass
		// none.
		AdBridge.showAdOnUiThread(act, pos);
	}
	
	/**
	 * 全屏展示
	 *
	 * @param pos
	 */
	public static void showFullAd(Activity act, String pos) {
		// Forwards to the reward variant; showVideo below uses the popup variant instead.
		AdBridge.showRewardAdOnUiThread(act, pos);
	}
	
	/**
	 * 显示视频广告
	 *
	 * @param pos
	 */
	public static void showVideo(Activity act, String pos) {
		AdBridge.showPopupAdOnUiThread(act, pos);
	}
	
	
	/**
	 * 显示pos指定的广告
	 *
	 * @param pos
	 */
	public static void showAd(Activity act, String pos) {
		AdBridge.showAdWithId(act, pos);
	}
	
	/**
	 * 显示指定位置的广告
	 *
	 * @param slot
	 * @param pos
	 */
	public static void newShowAd(int slot, int pos) {
		AdBridge.showAdWithSlot(slot, pos);
	}
	
	/**
	 * 填充要获奖的activity，和要获奖的handler名字
	 */
	public static void setHandleName(Activity activity, String obj) {
		// Not the same as Gown.setHandleName: this sets the ad listener with an activity, that one
		// the pay handle name.
		AdBridge.setAdListener(activity, obj);
	}
	
	/**
	 * 记录游戏加载时间
	 */
	public static void sendGameLoadCallBack() {
		AdBridge.reportGameLoadTime();
	}
	
	/**
	 * 记录广告加载完成
	 *
	 * @param eventName
	 */
	public static void sendAdComplCallBack(String eventName) {
		AdBridge.reportLoadingClosed(eventName);
	}
	
	/**
	 * 记录游戏菜单出现时间
	 */
	public static void sendGameMenuCallBack() {
		AdBridge.reportMenuTime();
	}
	
	/**
	 * 退出时弹窗
	 */
	public static void showExitDialog(Activity act, String msg) {
		AdBridge.showExitDialog(act, msg);
	}
	
	/**
	 * 发送奖励
	 */
	public static void sendReward(String pos) {
		AdBridge.logReward(pos);
	}
	
	/**
	 * 显示积分墙
	 */
	public static void showIntegralWall() {
		AdBridge.showIntegralWall();
	}
	
	/**
	 * 检测积分墙
	 *
	 * @param data
	 */
	public static void checkIntegralWall(String data) {
		AdBridge.checkIntegralWall(data);
	}
	
	/**
	 * 显示Toast提示
	 *
	 * @param message
	 */
	public static void toast(String message) {
		AdBridge.showToast(message);
	}
	
	/**
	 * 弹出提示对话框
	 *
	 * @param msg
	 */
	public static void showAlertDialog(String msg) {
		AdBridge.showAlertDialog(msg);
	}
	
	/**
	 * 打开指定链接
	 *
	 * @param acitivity
	 * @param refer
	 */
	public static void linkTo(Activity acitivity, String refer) {
		AdBridge.prepareMessage(acitivity, refer);
	}
	
	/**
	 * 完全退出程序
	 */
	public static void closeApp() {
		AdBridge.exitApp();
	}
	
	/**
	 * 展示图标方式的广告位
	 *
	 * @param activity
	 * @param gravity
	 * @param direction
	 * @param leftM
	 * @param topM
	 * @param enabled
	 */
	public static void showIcon(Context activity, int gravity, int direction, int leftM, int topM, boolean enabled) {
		// Takes any Context despite the parameter name; all six values go to updateBannerLayout in
		// this order.
		AdBridge.updateBannerLayout(activity, gravity, direction, leftM, topM, enabled);
	}
	
	/**
	 * 隐藏特殊的广告位
	 */
	public static void hiddenIcon() {
		AdBridge.hideIcon();
	}
	
	/**
	 * 展示大图标
	 *
	 * @param imageName
	 * @param targetId
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 */
	public static void showLargeIcon(String imageName, String targetId, int x, int y, int width, int height){AdBridge.showVideoIcon(imageName, targetId, x, y, width, height);}
	
	/**
	 * 隐藏展示的大图标
	 */
	public static void hiddenLargeIcon() {
		// Pairs with showLargeIcon, which calls showVideoIcon; hiddenVideoIcon uses
		// hideVideoIconView instead.
		AdBridge.dismissVideoIcon();
	}
	
	/**
	 * 显示视频图标
	 *
	 * @param imageName
	 * @param targetId
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param isShowAni
	 */
	public static void showVideoIcon(String imageName, String targetId, int x, int y, int width, int height, boolean isShowAni){AdBridge.showVideoIconView(imageName, targetId, x, y, width, height, isShowAni);}
	
	/**
	 * 弹出式显示视频图标
	 *
	 * @param imageName
	 * @param targetId
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @param isShowAni
	 */
	public static void showVideoIconPop(String imageName, String targetId, int x, int y, int width, int height, boolean isShowAni){AdBridge.showVideoIconPop(imageName, targetId, x, y, width, height, isShowAni);}

   /**
	 * 显示双按钮式广告
	 *
	 * @param pos
	 * @param key
	 * @param gravity
	 * @param width
	 * @param x
	 * @param height
	 * @param enabled
	 */
	public static void showDoubleIcon(String pos, String key, int gravity, int width, int x, int height, boolean enabled) {
		AdBridge.showDoubleIcon(pos, key, gravity, width, x, height, enabled);
	}

	/**
	 * 检测是否点击了vedio icon
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean checkVideoIconClick(float x, float y) {return AdBridge.isTouchInArea(x, y);}
	
	/**
	 * 检测是否点击了key对应的图标
	 *
	 * @param x
	 * @param y
	 * @param key
	 * @return
	 */
	public static boolean checkVideoIconClickAttention(float x, float y, String key) {return AdBridge.isTouchInAreaNamed(x, y, key);}
	
	/**
	 * 检测是否点击了双按钮图标
	 *
	 * @param x
	 * @param y
	 * @return
	 */
	public static boolean checkVideoIconClickDouble(float x, float y) {
		// Each click check uses its own bridge call; this one returns the result of
		// isTouchInAreaStub unchanged.
		return AdBridge.isTouchInAreaStub(x, y);
	}

	/**
	 * 隐藏vedio icon
	 */
	public static void hiddenVideoIcon() {
		AdBridge.hideVideoIconView();
	}

	/**
	 * 检测Icon video是否可用
	 *
	 * @return
	 */
	public static boolean checkVideoIsReadyToPlay() {
		return AdBridge.isIconReady();
	}
	
	/**
	 * 记录开始关卡
	 *
	 * @param _chapterId
	 * @param _stageId
	 */
	public static void startGameLevels(int _chapterId, int _stageId) {
		AdBridge.logStartLevel(_chapterId, _stageId);
	}
	
	/**
	 * 记录结束关卡
	 *
	 * @param result : 闯关结果
	 * @param time   : 闯关时间
	 */
	public static void endGameLevels(int result, int time) {
		AdBridge.logEndLevel(result, time);
	}
	
	/**
	 * 记录放弃关卡
	 *
	 * @param _chapterId
	 * @param _stageId
	 */
	public static void quitGameLevels(int _chapterId, int _stageId) {
		// Overload by arity: two ints go to logGiveUpLevel, the six-argument form to logQuitLevel.
		AdBridge.logGiveUpLevel(_chapterId, _stageId);
	}
	
	/**
	 * 记录消费
	 *
	 * @param id
	 * @param name
	 * @param count
	 */
	public static void consumeGoods(String id, int name, String count) {
		// id and count are both Strings, so swapping them compiles; name is the int.
		AdBridge.logConsumeGoods(id, name, count);
	}
	
	/**
	 * 记录购买事件
	 *
	 * @param id
	 * @param name
	 * @param count
	 */
	public static void buyGoods(String id, int name, String count) {
		// Same argument layout as consumeGoods(String, int, String); id and count can be swapped
		// unnoticed.
		AdBridge.logBuyGoods(id, name, count);
	}
	
	/**
	 * 记录回到首页
	 */
	public static void homePage() {
		AdBridge.logHomePage();
	}
	
	/**
	 * 记录关卡内时间
	 *
	 * @param time1
	 * @param time2
	 * @param time3
	 */
	public static void playLevelTime(int time1, int time2, int time3) {
		AdBridge.logLevelTime(time1, time2, time3);
	}
	
	/**
	 * 记录复活
	 */
	public static void gameRelive() {
		AdBridge.logRelive();
	}
	
	/**
	 * 记录更换角色
	 */
	public static void roleChange() {
		AdBridge.logRoleChange();
	}
	
	/**
	 * 记录闯关小节
	 *
	 * @param time1
	 * @param time2
	 * @param time3
	 */
	public static void startGameLevels(int time1, int time2, String time3) {
		// Shares the name startGameLevels with the two-int form; a String third argument selects
		// logLevelSection instead of logStartLevel.
		AdBridge.logLevelSection(time1, time2, time3);
	}
	
	/**
	 * 记录开始关卡
	 *
	 * @param car
	 */
	public static void gotoGameLevels(String car, int point, int n2o, int level) {
		AdBridge.logLevelEvent(car, point, n2o, level);
	}
	
	/**
	 * 记录闯关中获得道具
	 */
	public static void getGoods(String name, int amount, int position, int level) {
		AdBridge.logItemGain(name, amount, position, level);
	}
	
	/**
	 * 记录闯关中消费道具
	 *
	 * @param name
	 * @param amount
	 * @param position
	 * @param level
	 */
	public static void consumeGoods(String name, int amount, int position, int level) {
		// Four-argument consumeGoods goes to logItemConsume, not logConsumeGoods like the
		// three-argument form.
		AdBridge.logItemConsume(name, amount, position, level);
	}
	
	/**
	 * 记录按钮点击
	 *
	 * @param buttonName
	 * @param position
	 */
	public static void buttonClick(String buttonName, int position) {
		AdBridge.logButtonClick(buttonName, position);
	}
	
	/**
	 * 记录角色操作
	 *
	 * @param car
	 * @param userLevel
	 */
	public static void userCar(String car, int userLevel) {
		AdBridge.logPlayerEvent(car, userLevel);
	}
	
	/**
	 * 记录角色控制
	 *
	 * @param level
	 * @param gravityPercent
	 * @param gesturePercent
	 */
	public static void userControl(int level, String gravityPercent, String gesturePercent) {
		AdBridge.logControlEvent(level, gravityPercent, gesturePercent);
	}
	
	public static void userCarInfos(String carId) {
		// Only forwards carId to logCarEvent.
		AdBridge.logCarEvent(carId);
	}
	
	/**
	 * 记录进入关卡
	 *
	 * @param carId
	 */
	public static void enterGameLevels(String carId, int level, int challengeTimes) {
		AdBridge.logEnterLevel(carId, level, challengeTimes);
	}
	
	/**
	 * 记录离开关卡
	 *
	 * @param carId
	 * @param result
	 * @param level
	 * @param coinTimes
	 * @param videoTimes
	 * @param challengeTimes
	 */
	public static void quitGameLevels(String carId, int result, int level, int coinTimes, int videoTimes, int challengeTimes) {
		// Six-argument form; the ints are passed in this order, so result, level and the three
		// counts must not be reordered by callers.
		AdBridge.logQuitLevel(carId, result, level, coinTimes, videoTimes, challengeTimes);
	}
	
	
	/**
	 * 记录消耗
	 *
	 * @param carId
	 * @param position
	 * @param level
	 */
	public static void consume(String carId, int position, int level) {
		AdBridge.logConsume(carId, position, level);
	}

	public static void commonLog(String logName, String params) {
		// Name and params go to AdBridge.commonLog as given, with no checks here.
		AdBridge.commonLog(logName, params);
	}

	
}
