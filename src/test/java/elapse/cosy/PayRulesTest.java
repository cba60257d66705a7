package elapse.cosy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.util.Base64;

import com.braridor.image.UserStatus;
import com.d.a.config.PayConfig;
import com.e.AdBridge;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The pay config's alerts on a broken config, and the paid status the SDK keeps. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {
	private static boolean started;

	/** An activity whose assets are the ones a test packs. */
	public static class PackedAssetsActivity extends Activity {
		static AssetManager assets;

		@Override
		public AssetManager getAssets() {
			return assets != null ? assets : super.getAssets();
		}
	}

	@Before
	public void startOnce() {
		if (!started) {
			started = true;
			GameHost.start();
		}
		// Robolectric resets settings between tests: the device keeps its id
		Settings.Secure.putString(GameHost.game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
	}

	@Test
	public void brokenPayConfigIsShownToTheDeveloper() throws Exception {
		assertEquals("配置文件错误，格式不对，请检查", alertFor("{\"Channel\":\"GP\",\"gpKey\":"));
		assertEquals("配置文件错误，缺少数据，请检查",
				alertFor("{\"Channel\":\"GP\",\"gpKey\":\"k\",\"gpGoodsData\":[{\"point_id\":\"0\",\"productId\":\"coins_100\"}]}"));
	}

	@Test
	public void paidStatusIsTheSavedOneElseTheServersAnswerSaved() {
		SharedPreferences saved = GameHost.game.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE);
		int asked = GameHost.server.received("/Api/Pay/get_pay_result").size();
		assertTrue(paidWith("true"));
		assertFalse(paidWith("false"));
		assertEquals(asked, GameHost.server.received("/Api/Pay/get_pay_result").size());

		assertFalse(paidWith(null));
		assertEquals("false", saved.getString("pay_status_key", ""));
		GameHost.server.paidDevices.add("a1b2c3d4e5f60718");
		assertTrue(paidWith(null));
		assertEquals("true", saved.getString("pay_status_key", ""));
		assertEquals(asked + 2, GameHost.server.received("/Api/Pay/get_pay_result").size());
	}

	@Test
	public void payConfigWithoutGpKeyIsShownAndAPurchaseThenFails() throws Exception {
		PayConfig shipped = PayConfig.getInstance(GameHost.game);
		ReflectionHelpers.setStaticField(PayConfig.class, "instance", packed("{\"Channel\":\"GP\",\"gpGoodsData\":[{\"point_id\":\"0\","
				+ "\"productId\":\"coins_100\",\"price\":\"0.99\",\"price_currency_code\":\"USD\",\"title\":\"100 coins\",\"description\":\"-\"}]}"));
		try {
			// the pay start-up again, as Gown.onCreate runs it first
			ReflectionHelpers.setStaticField(AdBridge.class, "isPayInitialized", false);
			AdBridge.payHandler = null;
			Gown.onCreate(GameHost.game);
			GameHost.run(100);
			assertEquals("请检查配置文件的gpKey值", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			UnityPlayer.messages.clear();
			Gown.doCharge(0);
			GameHost.run(300);
			assertEquals(List.of("PayCallback.handleResult(2,0,)", "JavaInterface.handleResult(2,0,)"), GameHost.messages());
		} finally {
			ReflectionHelpers.setStaticField(PayConfig.class, "instance", shipped);
		}
	}

	/** The paid status a fresh start of the SDK's UserStatus comes to, with that status saved (null: none). */
	private static boolean paidWith(String status) {
		SharedPreferences.Editor saved = GameHost.game.getSharedPreferences("pay_status_file", Context.MODE_PRIVATE).edit().clear();
		if (status != null) {
			saved.putString("pay_status_key", status);
		}
		saved.commit();
		ReflectionHelpers.setStaticField(UserStatus.class, "instance", null);
		UserStatus.getInstance(GameHost.game);
		GameHost.run(500);
		return UserStatus.getInstance(GameHost.game).paid;
	}

	/** The alert PayConfig shows reading this pay config JSON. */
	private static String alertFor(String json) throws Exception {
		packed(json);
		GameHost.run(100);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** PayConfig read from this pay config JSON, shipped encrypted as the real one is. */
	private static PayConfig packed(String json) throws Exception {
		byte[] key = "YOUR_CON".getBytes(); // PayConfig's key, first 8 bytes
		Cipher des = Cipher.getInstance("DES/CBC/PKCS5Padding");
		des.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)), new IvParameterSpec(key));
		File apk = File.createTempFile("assets", ".apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/pay_config"));
			zip.write(Base64.encode(des.doFinal(json.getBytes("UTF-8")), Base64.DEFAULT));
		}
		PackedAssetsActivity activity = Robolectric.buildActivity(PackedAssetsActivity.class).setup().get();
		PackedAssetsActivity.assets = AssetManager.class.getDeclaredConstructor().newInstance();
		PackedAssetsActivity.assets.addAssetPath(apk.getPath());
		return ReflectionHelpers.callConstructor(PayConfig.class, ClassParameter.from(Context.class, activity));
	}
}
