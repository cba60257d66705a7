package elapse.cosy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ac.gputil.IabHelper;
import com.ac.gputil.Purchase;
import com.ac.pay.PayUI;
import com.flurry.android.FlurryAgent;
import com.stand.server.SdkServer;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Payment as the game uses it: start-up, purchases, subscription state, the result target. */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private static boolean started;
	private static AlertDialog startUpAlert;

	/** Starts the activity the SDK asked for and gives the intent it asked with, or null. */
	private static Intent launchPayUI() {
		Activity ui = GameHost.launchStarted();
		return ui == null ? null : ui.getIntent();
	}

	@Before
	public void startOnce() throws Exception {
		if (!started) {
			started = true;
			// debug logging on, as a developer's device has it: the marker file
			File marker = new File(Environment.getExternalStorageDirectory(), ".aa/aa/aa/aaa.txt");
			marker.getParentFile().mkdirs();
			marker.createNewFile();
			GameHost.start();
			startUpAlert = ShadowAlertDialog.getLatestAlertDialog();
		}
		// Robolectric resets settings between tests: the device keeps its id
		Settings.Secure.putString(GameHost.game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		UnityPlayer.messages.clear();
	}

	@After
	public void settle() {
		IabHelper.setPurchase(null);
		GameHost.run(2100); // a new purchase is refused for 2 s after the last
	}

	@Test
	public void startUpReadsThePayConfigAndChecksItWithTheServer() throws Exception {
		List<SdkServer.Req> posted = GameHost.server.received("/api/FileUpload/check_billing_point");
		assertEquals(1, posted.size());
		JSONObject config = new JSONObject(posted.get(0).body);
		assertEquals("GP", config.getString("Channel"));
		assertEquals("52018", config.getString("gameId"));
		assertEquals("vip_monthly", config.getJSONArray("gpGoodsData").getJSONObject(2).getString("productId"));
		assertNull(startUpAlert);
	}

	@Test
	public void unpaidPurchaseGivesTheGameTheFailure() {
		Gown.doCharge(0);
		assertEquals(PayUI.class.getName(), launchPayUI().getComponent().getClassName());
		GameHost.run(300);
		assertEquals(List.of("PayCallback.handleResult(2,0,)", "JavaInterface.handleResult(2,0,)"), GameHost.messages());
	}

	@Test
	public void paidPurchaseGivesTheSuccessAndReportsTheDevicePaid() {
		IabHelper.setPurchase(new Purchase("coins_100", 0));
		Gown.doCharge(0);
		launchPayUI();
		GameHost.run(1000);
		assertEquals(List.of("PayCallback.handleResult(1,0,)", "JavaInterface.handleResult(1,0,)"), GameHost.messages());
		assertEquals("a1b2c3d4e5f60718", GameHost.server.received("/Api/Pay/report_pay_result").get(0).fields.get("android_id"));
	}

	@Test
	public void purchaseByProductIdBuysThatProductAndAnUnknownOneIsShownThenAPayIdOneHasItsOwnResult() {
		Gown.doChargeForString("coins_100");
		assertEquals("coins_100", launchPayUI().getStringExtra("productId"));
		GameHost.run(2100);
		Gown.newDoCharge("no_ads", 299, 3);
		assertEquals("no_ads", launchPayUI().getStringExtra("productId"));
		GameHost.run(300);
		assertEquals(List.of("PayCallback.handleResult(2_coins_100)", "JavaInterface.handleResult(2_coins_100)",
				"PayCallback.handleResult(2_no_ads)", "JavaInterface.handleResult(2_no_ads)"), GameHost.messages());

		GameHost.run(2000);
		UnityPlayer.messages.clear();
		FlurryAgent.events.clear();
		Gown.doCharge(0); // no product id and no level of the calls before
		launchPayUI();
		GameHost.run(300);
		assertEquals(List.of("PayCallback.handleResult(2,0,)", "JavaInterface.handleResult(2,0,)"), GameHost.messages());
		List<String> logged = new ArrayList<String>();
		for (Map.Entry<String, Map<String, String>> event : FlurryAgent.events) logged.add(event.getKey());
		assertTrue(logged.contains("do_charge"));
		assertFalse(logged.contains("charge_rep_log"));

		Gown.doChargeForString("gems_500");
		GameHost.run(100);
		Dialog shown = ShadowDialog.getLatestDialog();
		ListView list = (ListView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("计费点不存在", list.getAdapter().getItem(0));
		assertNull(launchPayUI());
	}

	@Test
	public void subscriptionStateGoesToTheSubscribeManager() {
		Gown.checkOffer("vip_monthly");
		IabHelper.setPurchase(new Purchase("vip_monthly", 0));
		Gown.checkOffer("vip_monthly");
		IabHelper.setPurchase(null);
		GameHost.run(100);
		assertEquals(List.of("SubscribeManager.OnGetSubscribeState(-1)", "SubscribeManager.OnGetSubscribeState(0)"), GameHost.messages());
	}

	@Test
	public void resultsGoToTheHandleNameTheGameSets() {
		Gown.setHandleName("Shop");
		try {
			Gown.doCharge(0);
			launchPayUI();
			GameHost.run(300);
			Gown.getPaymentCb().onResult(1, new String[] {"2", "x"});
			assertEquals(List.of("Shop.handleResult(2,0,)", "JavaInterface.handleResult(2,0,)",
					"Shop.handleResult(1,2,x)", "JavaInterface.handleResult(1,2,x)"), GameHost.messages());
			assertThrows(NullPointerException.class, () -> Gown.setHandleName(""));
		} finally {
			Gown.setHandleName("PayCallback");
		}
	}
}
