package com.a.a.a.a.a.unity;

import static elapse.cosy.GameHost.game;
import static elapse.cosy.GameHost.run;
import static elapse.cosy.GameHost.server;
import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;

import com.a.a.a.a.listener.ResultListener;
import com.braridor.image.ConfigFetcher;
import com.flurry.android.FlurryAgent;
import com.stand.server.SdkServer;

import aldedex.AnalyicsApi;
import elapse.cosy.GameHost;
import elapse.cosy.Norm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the SDK takes from its servers besides the ad config: the country, the stats log, the ip mcc. */
@RunWith(RobolectricTestRunner.class)
public class ServerRulesTest {
	static boolean started;

	@Before
	public void startUp() {
		if (started) return;
		started = true;
		GameHost.device();
		// rewarded video by Unity, with its own game id for players in Germany
		game.getSharedPreferences("net_data_file", 0).edit().putString("net_data_key", "{\"status\":1,"
				+ "\"unity_control\":{\"unityId\":\"7777777\",\"country\":[\"DE\"]},\"other_params\":\"unityId=1234567;unityPlacementId=rewardedVideo\","
				+ "\"coverParam\":[{\"ext_site\":\"3\",\"ext_type\":2,\"ext_prop\":1000}],"
				+ "\"data\":[{\"id\":2,\"ad_type\":2,\"pop_type\":4,\"ad_detail\":[\"unity_1_100\"],\"position_detail\":[\"3_1000\"]}]}").commit();
		server.countryCode = "DE";
		server.mcc = "46001";
		Norm.init(game);
		AnalyicsApi.doInitAllSdk(game);
		run(1500);
	}

	@Test
	public void unityUsesTheCountryTargetedIdWhenIpApiCountryIsListed() {
		assertEquals("7777777", UnityAdProvider.gameId);
	}

	@Test
	public void countryCheckAnswersTheTargetIdOnlyForListedCountries() {
		ConfigFetcher fetcher = ConfigFetcher.getInstance();
		SharedPreferences prefs = com.ads.sdk.AdManager.getCurrentActivity().getSharedPreferences("net_data_file", 0);
		final List<String> got = new ArrayList<String>();
		ResultListener listener = new ResultListener() {
			public void onResult(String id) {
				got.add(id);
			}
		};
		fetcher.unityId = "";
		fetcher.checkCountry(listener); // no target id
		fetcher.unityId = "T";
		fetcher.allowedCountries.clear();
		fetcher.checkCountry(listener); // no countries
		fetcher.allowedCountries.add("DE");
		prefs.edit().putString("net_data_country_key", "DE").commit();
		fetcher.checkCountry(listener); // saved country, listed
		prefs.edit().putString("net_data_country_key", "US").commit();
		fetcher.checkCountry(listener); // saved country, not listed
		prefs.edit().remove("net_data_country_key").commit();
		server.countryCode = "US";
		fetcher.checkCountry(listener); // asked ip-api, not listed
		run(500);
		assertEquals(Arrays.asList("", "", "T", "", ""), got);
		assertEquals("US", prefs.getString("net_data_country_key", ""));
		prefs.edit().remove("net_data_country_key").commit();
		server.countryCode = "";
		fetcher.checkCountry(listener); // asked ip-api, which gave no country
		run(500);
		assertEquals(Arrays.asList("", "", "T", "", "", ""), got);
	}

	@Test
	public void statsLogIsPostedOnceWhenTheServerTakesIt() {
		AnalyicsApi.doInitLtLog(game);
		AnalyicsApi.doInitLtLog(game);
		run(500);
		List<SdkServer.Req> posts = server.received("/Log/gpStatNew"); // one from doInitAllSdk at start-up
		assertEquals(2, posts.size());
		assertEquals(game.getPackageName(), posts.get(1).fields.get("packageName"));
	}

	@Test
	public void flurryEventsCarryTheIpMccWithoutASim() {
		Norm.gotoGameLevels("lv", 1, 2, 3);
		Map.Entry<String, Map<String, String>> last = FlurryAgent.events.get(FlurryAgent.events.size() - 1);
		assertEquals("level_log", last.getKey());
		assertEquals("46001", last.getValue().get("ipmcc"));
	}
}
