package elapse.cosy;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ac.gputil.IabHelper;
import com.ac.gputil.Purchase;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A player who paid gets no interstitials where the config says so (is_pay_free_ad 1 in the shipped config). */
@RunWith(RobolectricTestRunner.class)
public class PaidUserTest {

	@Test
	public void afterAPaidPurchaseInterstitialsStop() {
		GameHost.start();
		// the player rated the game already: no rating prompt in place of the first interstitial
		GameHost.game.getSharedPreferences("type_Evaluate", 0).edit().putBoolean("isSubmit", true).commit();
		Norm.showAd(1);
		GameHost.run(2500);
		assertTrue(GameHost.messages().contains("AdVedioCallBack.handleResult(2_1)"));

		IabHelper.setPurchase(new Purchase("no_ads", 0));
		Gown.doCharge(1);
		GameHost.launchStarted();
		GameHost.run(1000);
		assertTrue(GameHost.messages().contains("PayCallback.handleResult(1,1,)"));

		UnityPlayer.messages.clear();
		Norm.showAd(1);
		GameHost.run(2500);
		assertFalse(GameHost.messages().contains("AdVedioCallBack.handleResult(2_1)"));
	}
}
