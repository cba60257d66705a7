package com.a.a.a.a.a.unity;

import com.ads.logs.DebugLogger;
import com.ads.sdk.AdManager;
import com.a.a.a.a.listener.ResultListener;
import com.a.a.a.a.model.AdConfig2.AdType;
import com.ads.sdk.core.mediation.channel.AdProvider;
import com.ads.sdk.core.mediation.channel.Channel;
import com.braridor.image.ConfigFetcher;
import com.braridor.image.ErrorMapper;
import com.channel.util.ConfigStore;
import com.e.AdBridge;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UnityAdProvider extends AdProvider {

	private boolean initialized = false;
	private static UnityAdProvider instance = new UnityAdProvider();

	public static UnityAdProvider getInstance() {
		return instance;
	}

	private AdType currentType;
	private List<String> videoPlacements = null;
	private List<String> adPlacements = null;
	static String gameId = "";

	private ArrayList<String> shownPlacements = null;

	private UnityAdProvider() {
	}

	@Override
	public void initAd() {
		super.initAd();
		if (!com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.unity, AdType.AD)) {
			DebugLogger.logDetail("UnityAD根据配置，无需初始化");
			AdManager.getCurrentActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					new Thread() {
						@Override
						public void run() {
							try {
								Thread.sleep(20000);
								onLoaded(AdType.AD, "unity");
							} catch (Exception e) {
								DebugLogger.logException(e);
							}
						}
					}.start();
				}
			});
			return;
		}

		if (!initialized) {
			initialized = true;
			fetchGameId(AdType.AD);
		}
	}

	@Override
	public void initVideo() {
		super.initVideo();
		if (!com.ads.sdk.image.AdManager.getInstance().isAdReady(Channel.unity, AdType.Video)) {
			DebugLogger.logDetail("UnityAD根据配置，无需初始化");
			onInitResult(AdType.Video, false);
			return;
		}

		if (!this.initialized) {
			this.initialized = true;
			fetchGameId(AdType.Video);
		}
	}

	private void fetchGameId(final AdType type) {
		ConfigFetcher.getInstance().checkCountry(new ResultListener() {
			@Override
			public void onResult(String targetedGameId) {
				if (!"".equals(targetedGameId)) {
					initSdk(type, targetedGameId);
				} else {
					String unityId = ConfigStore.getString("unityId", "");
					initSdk(type, unityId);
				}
			}
		});
	}

	private void initSdk(final AdType type, String unityId) {
		try {
			gameId = unityId;
			DebugLogger.logTrace("Unity Intialize : " + gameId);

			if ("".equals(gameId)) {
				DebugLogger.logDetail("[InitAd]Unity 视频没有配置cha.chg");
				if (AdType.Video == type) {
					onInitResult(AdType.Video, false);
				} else if (AdType.AD == type) {
					onInitResult(AdType.AD, false);
				}
				return;
			}

			videoPlacements = new ArrayList<String>();
			String referenceId = ConfigStore.getString("unityReferenceID", "");
			String placementId = ConfigStore.getString("unityPlacementId", "");
			try {
				if (!"".equals(placementId)) {
					if (placementId.contains(",")) {
						String placementIds[] = placementId.split(",");
						for (int i = 0, length = placementIds.length; i < length; i++) {
							String id = placementIds[i];
							id = id.trim();
							videoPlacements.add(id);
						}
					} else {
						videoPlacements.add(placementId);
					}
				}
			} catch (Exception e) {
				DebugLogger.logException(e);
				DebugLogger.logTrace("Unity ReferenceID 配置错误");
			}

			try {
				if (!"".equals(referenceId)) {
					adPlacements = new ArrayList<String>();
					if (referenceId.contains(",")) {
						String referenceIds[] = referenceId.split(",");
						for (int i = 0, length = referenceIds.length; i < length; i++) {
							String id = referenceIds[i];
							id = id.trim();
							videoPlacements.add(id);
							adPlacements.add(id);
						}
					} else {
						videoPlacements.add(referenceId);
						adPlacements.add(referenceId);
					}
				}
			} catch (Exception e) {
				DebugLogger.logException(e);
				DebugLogger.logTrace("Unity ReferenceID 配置错误");
			}

			// 初始化
			UnityAds.initialize(AdManager.getCurrentActivity(), gameId, new IUnityAdsListener() {
				@Override
				public void onUnityAdsStart(String placementId) {
					DebugLogger.logMessage("Unity onUnityAdsStart=" + placementId);
					if (currentType == AdType.Video) {
						onDisplayed(AdType.Video);
						reportShow(AdType.Video, "unity");
					} else {
						onDisplayed(AdType.AD);
						reportShow(AdType.AD, "unity");
					}
				}

				@Override
				public void onUnityAdsReady(String placementId) {
					DebugLogger.logMessage("Unity onUnityAdsReady=" + placementId);
					if (type == AdType.Video) {
						onLoaded(AdType.Video, "unity");
					} else if (type == AdType.AD) {
						onLoaded(AdType.AD, "unity");
					}
				}

				@Override
				public void onUnityAdsFinish(String placementId,
						UnityAds.FinishState result) {
					DebugLogger.logMessage("Unity onUnityAdsFinish=" + result);
					switch (result) {
					case ERROR:
						onLoadFailed(AdType.Video, result.name());
						break;
					case COMPLETED:
						if (currentType == AdType.Video) {
							dismissDialog(AdType.Video, "unity");
							notifyShown(AdType.Video);
						} else {
							dismissDialog(AdType.AD, "unity");
							notifyShown(AdType.AD);
						}
						break;
					case SKIPPED:
						if (currentType == AdType.Video) {
							notifySkipped(AdType.Video);
							if (AdBridge.iconDialog != null) {
								DebugLogger.logMessage("推送界面关闭");
								AdBridge.iconDialog.dismiss();
							}
						} else {
							dismissDialog(AdType.AD, "unity");
							notifyShown(AdType.AD);
						}
						break;
					}

					onPlayComplete(currentType);
				}

				@Override
				public void onUnityAdsError(UnityAds.UnityAdsError errorId,
						String message) {
					int errorCode = ErrorMapper.getInstance().toErrorCode(errorId);
					DebugLogger.logMessage("Unity onUnityAdsError="
							+ message + "errorCode :" + errorCode);
					onLoadFailed(AdType.Video, errorId.name());
					reportError(AdType.Video, "unity", errorCode);
				}
			});
		} catch (Exception ex) {
			DebugLogger.logException(ex);
		} catch (Error e) {
		}
	}

	@Override
	public Channel getSource() {
		return Channel.unity;
	}

	@Override
	public void showAd(int position) {
		super.showAd(position);
		try {
			currentType = AdType.AD;
			if (adPlacements != null && adPlacements.size() > 0) {
				for (String p : adPlacements) {
					if (UnityAds.isReady(p)) {
						UnityAds.show(AdManager.getCurrentActivity(), p);
						break;
					}
				}
			}
		} catch (Exception e) {
			DebugLogger.logException(e);
		} catch (Error e) {
		}
	}

	@Override
	public void showVideo(int position) {
		super.showVideo(position);

		String placement = "";
		currentType = AdType.Video;
		try {
			if (videoPlacements != null && videoPlacements.size() > 0) {
				placement = nextPlacement();
				if (!"".equals(placement)) {
					DebugLogger.logMessage("Unity PLACEMENT_ID=" + placement);
					UnityAds.show(AdManager.getCurrentActivity(), placement);
				} else {
					AdManager.dismissLoadingDialog(Channel.unity, AdType.Video);
				}
			}
		} catch (Exception ex) {
			DebugLogger.logException(ex);
		} catch (Error e) {
		}
	}

	// Prefers a ready placement not shown in the current round, else any ready one
	private String nextPlacement() {
		if (shownPlacements == null
				|| shownPlacements.size() == videoPlacements.size()) {
			shownPlacements = new ArrayList<String>();
		}

		for (String placement : videoPlacements) {
			if (!shownPlacements.contains(placement)) {
				if (UnityAds.isReady(placement)) {
					shownPlacements.add(placement);
					return placement;
				}
			}
		}

		for (String p : videoPlacements) {
			if (UnityAds.isReady(p)) {
				if (!shownPlacements.contains(p)) {
					shownPlacements.add(p);
				}
				return p;
			}
		}
		return "";
	}

	@Override
	public boolean isLoaded(AdType type) {
		switch (type) {
		case AD:
		case Video:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean canShow(AdType type) {
		switch (type) {
		case AD:
			if (!"".equals(gameId) && !isRetryExhausted(type)) {
				if (adPlacements != null && adPlacements.size() > 0) {
					for (String p : adPlacements) {
						if (UnityAds.isReady(p)) {
							return true;
						}
					}
				}
			}
			return false;
		case Video:
			if (!"".equals(gameId) && !isRetryExhausted(type)) {
				if (videoPlacements != null && videoPlacements.size() > 0) {
					for (String p : videoPlacements) {
						if (UnityAds.isReady(p)) {
							return true;
						}
					}
				}
			}
			return false;
		}
		return false;
	}
}
