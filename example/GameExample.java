import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;

import com.stand.server.SdkServer;
import com.unity3d.player.GameActivity;
import com.unity3d.player.UnityPlayer;

import aldedex.AnalyicsApi;
import elapse.cosy.Gown;
import elapse.cosy.Norm;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the Unity game's part: starts the SDK, asks for a video, buys and shares, prints what the game got. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

	@Test
	public void play() throws Exception {
		SdkServer server = SdkServer.start();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// the device: an android id, Facebook installed, the game installed from Google Play
		Settings.Secure.putString(game.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		shadowOf(game.getPackageManager()).installPackage(facebook);
		game.getPackageManager().setInstallerPackageName(game.getPackageName(), "com.android.vending");

		Norm.init(game);
		Gown.onCreate(game);
		AnalyicsApi.doInitAllSdk(game);
		run(game, 2000);
		Norm.showVideo(game, "3");
		run(game, 2000);
		Gown.doCharge(0);
		run(game, 2000);
		Norm.shareFb(game);
		run(game, 2000);
		for (String[] m : UnityPlayer.messages) {
			System.out.println("game got: " + m[0] + "." + m[1] + "(\"" + m[2] + "\")");
		}
		server.stop();
	}

	/** Runs the main looper for a while and starts each activity the SDK asks for, as Android would. */
	private static void run(Activity game, long millis) throws Exception {
		for (long t = 0; t < millis; t += 50) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Intent next = shadowOf(game).getNextStartedActivity();
			if (next != null) {
				Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
			}
		}
	}
}
