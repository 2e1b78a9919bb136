/*
 * Keeps a single shared list of rewarded ad adapters, rebuilt from JSON or map config, and routes
 * show requests and listener events through it. Each adapter gets the shared internal listener.
 * That listener forwards load, open, close and fail callbacks to whichever external listener is
 * set when they fire. The config loaders replace the list entirely and fall back to one default
 * adapter when the input is empty or parsing throws. Show calls pick the first adapter allowed to
 * show, else the first loaded one, else RewardedAdManager, and may then preload every adapter; a
 * later failure callback repeats that preload only while pendingPreload is set.
 */
package adapter;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lorveno.RewardedAd;
import lorveno.RewardedListener;
import adnetwork.NoFillAdapter;
import com.appsflyer.AppContext;
import app.crypto.XorCipher;
import ads.rewarded.RewardedAdManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 激励广告管理类
 * 其为唯一接口
 */
public class RewardedVideoManager {
	// variables
	private final String TAG = XorCipher.xorDecodeToString(new byte[] {}, "");
	/*** 系统级监听器 */
	private RewardedListener adapterListener = null;
	/*** 播放器级监听器 */
	private RewardedListener externalListener = null;
	/*** 用于存放所有激励广告实例 */
	private List<RewardedAd> adapters = null;

	/**
	 * Set by showRewardedVideo when it decided to preload. onAdFailed re-runs preload on all
	 * adapters only while this is true, so failures after a show that chose not to preload trigger
	 * nothing.
	 */
	private boolean pendingPreload = false;

	private static RewardedVideoManager instance = null;

	/**
	 * Lazily creates the instance on first call; the constructor leaves the adapter list empty
	 * until init or a loader fills it.
	 */
	public static RewardedVideoManager getInstance() {
		if (instance == null) {
			instance = new RewardedVideoManager();
		}
		return instance;
	}

	private RewardedVideoManager() {
		this.adapters = new ArrayList<RewardedAd>();
		// One listener is shared by every adapter this class creates. It reads the external
		// listener at callback time, so a listener set after the adapters were built still
		// receives events.
		this.adapterListener = new RewardedListener() {
			@Override
			public void onAdLoaded(RewardedAd adapter) {
				if (getExternalListener() != null) {
					getExternalListener().onAdLoaded(adapter);
				}
			}

			@Override
			public void onAdOpened(RewardedAd adapter) {
				if (getExternalListener() != null) {
					getExternalListener().onAdOpened(adapter);
				}
			}

			@Override
			public void onAdClosed(RewardedAd adapter) {
				if (getExternalListener() != null) {
					getExternalListener().onAdClosed(adapter);
				}
			}

			@Override
			public void onAdFailed(RewardedAd adapter) {
				if (getExternalListener() != null) {
					getExternalListener().onAdFailed(adapter);
				}
				// After notifying the external listener, a failure retries preloading all
				// adapters, but only if the last show left pendingPreload set.
				preloadPending();
			}

		};
	}

	/***
	 * 初始化
	 */
	public void init() {
		// Replaces any configured adapters with one default NoFillAdapter, the same fallback the
		// loaders use on empty or broken config.
		this.adapters.clear();
		RewardedAd adapter = new NoFillAdapter(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[] {}, ""));
		adapter.setListener(this.adapterListener);
		this.adapters.add(adapter);
	}

	/***
	 * 设置播放器级监听器
	 * 
	 * @param listener
	 */
	public void setExternalListener(RewardedListener listener) {
		this.externalListener = listener;
	}

	/***
	 * 获取播放器级监听器
	 * 
	 * @return
	 */
	public RewardedListener getExternalListener() {
		return this.externalListener;
	}

	/**
	 * True only when AppContext reports a debuggable build; the loaders use it to decide whether
	 * to reset adapter counts.
	 */
	private boolean isAdsEnabled() {
		boolean isAdsEnabled = false;
		if (AppContext.isDebuggable()) {
			isAdsEnabled = true;
		}
		return isAdsEnabled;
	}

	/***
	 * 从JSON加载
	 * 
	 * @param configArray
	 */
	public void loadFromJson(JSONArray configArray) {
		Log.v(TAG, XorCipher.xorDecodeToString(new byte[] {}, ""));
		try {
			// A null or empty array takes the else branch and installs the default adapter rather
			// than leaving the list empty.
			if (configArray != null && configArray.length() > 0) {
				this.adapters.clear();
				for (int i = 0; i < configArray.length(); i++) {
					// optJSONObject yields null for a non-object entry. The call on it then
					// throws, the catch below swallows that, and identifier keeps its default.
					JSONObject adConfig = configArray.optJSONObject(i);
					String identifier = XorCipher.xorDecodeToString(new byte[] {}, "");
					int totalLimit = -1;
					int sessionLimit = -1;
					// Because the tries are nested, a failure reading the identifier skips both
					// limits, and a failure looking up the total limit skips the session limit;
					// each skipped limit keeps -1.
					try {
						Object identifierValue = adConfig.opt(XorCipher.xorDecodeToString(new byte[] {}, ""));
						if (identifierValue != null) {
							identifier = identifierValue.toString();
						}
						try {
							Object objectTotalLimit = adConfig.opt(XorCipher.xorDecodeToString(new byte[] {}, ""));
							if (objectTotalLimit != null) {
								String totalText = objectTotalLimit.toString();
								try {
									// Parsing through double accepts numbers or numeric strings
									// and truncates, so 3.7 or "3.7" becomes 3; text like "abc"
									// fails and the limit stays -1.
									totalLimit = (int) Double.parseDouble(totalText);
								} catch (Exception exTotalLimit) {
								}
							}
							try {
								Object objectSessionLimit = adConfig.opt(XorCipher.xorDecodeToString(new byte[] {}, ""));
								if (objectSessionLimit != null) {
									String sessionText = objectSessionLimit.toString();
									try {
										sessionLimit = (int) Double.parseDouble(sessionText);
									} catch (Exception exSessionLimit) {
									}
								}

								Log.v(TAG, XorCipher.xorDecodeToString(new byte[] {}, "") + identifier
										+ XorCipher.xorDecodeToString(new byte[] {}, "") + totalLimit
										+ XorCipher.xorDecodeToString(new byte[] {}, "") + sessionLimit);
							} catch (Exception exSessionLimit) {
							}
						} catch (Exception exTotalLimit) {
						}
					} catch (Exception ex) {
					}
					// Only entries whose identifier equals this decoded constant get an adapter;
					// others are dropped. A non-empty config with no match therefore leaves the
					// list empty, and later show and check calls go to RewardedAdManager.
					if (TextUtils.equals(identifier, XorCipher.xorDecodeToString(new byte[] {}, ""))) {
						RewardedAd adapter = new NoFillAdapter(AppContext.getApplication(), identifier);
						adapter.setTotalLimit(totalLimit);
						adapter.setSessionLimit(sessionLimit);
						adapter.setListener(this.adapterListener);
						this.adapters.add(adapter);
					}
				}
			} else {
				this.adapters.clear();
				RewardedAd adapter = new NoFillAdapter(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[] {}, ""));
				adapter.setListener(this.adapterListener);
				this.adapters.add(adapter);
			}
		} catch (Exception ex) {
			// Any exception escaping the loop discards partially built adapters and installs the
			// default one.
			this.adapters.clear();
			RewardedAd adapter = new NoFillAdapter(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[] {}, ""));
			adapter.setListener(this.adapterListener);
			this.adapters.add(adapter);
		}

		// resetCounts runs on every adapter only in debuggable builds; otherwise it is not called
		// here.
		if (isAdsEnabled()) {
			if (this.adapters != null && this.adapters.size() > 0) {
				for (int i = 0; i < this.adapters.size(); i++) {
					this.adapters.get(i).resetCounts();
				}
			}
		}
	}

	/**
	 * 从map里加载广告联盟列表
	 * 
	 * @param configMaps
	 */
	public void loadFromMaps(List<Map<String, Object>> configMaps) {
		// Mirrors loadFromJson for a list of maps, with the same fallback, identifier filter and
		// count reset.
		Log.v(TAG, XorCipher.xorDecodeToString(new byte[] {}, ""));
		try {
			if (configMaps != null && configMaps.size() > 0) {
				this.adapters.clear();
				for (int i = 0; i < configMaps.size(); i++) {
					Map<String, Object> adConfig = configMaps.get(i);
					String identifier = XorCipher.xorDecodeToString(new byte[] {}, "");
					int totalLimit = -1;
					int sessionLimit = -1;
					try {

						// A non-String value makes the cast throw, which skips both limits and
						// keeps identifier at its default. A missing key sets identifier to null,
						// and TextUtils.equals treats null as equal only to null.
						identifier = (String) adConfig.get(XorCipher.xorDecodeToString(new byte[] {}, ""));
						try {
							Object objTotalLimit = adConfig.get(XorCipher.xorDecodeToString(new byte[] {}, ""));
							if (objTotalLimit != null) {
								String totalText = objTotalLimit.toString();
								try {
									totalLimit = (int) Double.parseDouble(totalText);
								} catch (Exception exTotalLimit) {
								}
							}
							try {
								Object objSessionLimit = adConfig.get(XorCipher.xorDecodeToString(new byte[] {}, ""));
								if (objSessionLimit != null) {
									String sessionText = objSessionLimit.toString();
									try {
										sessionLimit = (int) Double.parseDouble(sessionText);
									} catch (Exception exSessionLimit) {
									}
								}

								Log.v(TAG, XorCipher.xorDecodeToString(new byte[] {}, "") + identifier
										+ XorCipher.xorDecodeToString(new byte[] {}, "") + totalLimit
										+ XorCipher.xorDecodeToString(new byte[] { 20, 90, 87, 13, 66 }, "") + sessionLimit);
							} catch (Exception exSessionLimit) {
							}
						} catch (Exception exTotalLimit) {
						}
					} catch (Exception ex) {
					}
					if (TextUtils.equals(identifier, XorCipher.xorDecodeToString(new byte[] {}, ""))) {
						RewardedAd adapter = new NoFillAdapter(AppContext.getApplication(), identifier);
						adapter.setTotalLimit(totalLimit);
						adapter.setSessionLimit(sessionLimit);
						adapter.setListener(this.adapterListener);
						this.adapters.add(adapter);
					}
				}
			} else {
				this.adapters.clear();
				RewardedAd adapter = new NoFillAdapter(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[] {}, ""));
				adapter.setListener(this.adapterListener);
				this.adapters.add(adapter);
			}
		} catch (Exception ex) {
			this.adapters.clear();
			RewardedAd adapter = new NoFillAdapter(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[] {}, ""));
			adapter.setListener(this.adapterListener);
			this.adapters.add(adapter);
		}

		if (isAdsEnabled()) {
			if (this.adapters != null && this.adapters.size() > 0) {
				for (int i = 0; i < this.adapters.size(); i++) {
					this.adapters.get(i).resetCounts();
				}
			}
		}
	}

	/***
	 * 是否有激励视频
	 * 
	 * @param location
	 * @return
	 */
	public boolean hasRewardedVideo(String location) {
		// Returns true as soon as one adapter reports loaded and false if none do; only an empty
		// list asks RewardedAdManager instead.
		if (this.adapters != null && this.adapters.size() > 0) {
			boolean isLoaded = false;
			for (int i = 0; i < this.adapters.size(); i++) {
				RewardedAd adapter = this.adapters.get(i);
				isLoaded = adapter.isLoaded();
				if (isLoaded) {
					break;
				}
			}
			return isLoaded;
		} else {
			return RewardedAdManager.getInstance().requestRewardedAd();
		}
	}

	/***
	 * 显示激励视频
	 * 
	 * @param location
	 */
	private void showFirstAvailable(String location) {
		// Shows the first loaded adapter in list order and hands off to RewardedAdManager when
		// none is loaded or the list is empty.
		boolean shown = false;
		if (this.adapters != null && this.adapters.size() > 0) {
			for (int i = 0; i < this.adapters.size(); i++) {
				RewardedAd adapter = this.adapters.get(i);
				if (adapter.isLoaded()) {
					adapter.showAd(location);
					shown = true;
					break;
				}
			}
		}

		if (!shown) {
			RewardedAdManager.getInstance().showRewardedAd();
		}
	}

	private void preloadPending() {
		if (pendingPreload) {
			if (this.adapters != null && this.adapters.size() > 0) {
				for (int i = 0; i < this.adapters.size(); i++) {
					this.adapters.get(i).preload();
				}
			}
		}
	}

	/**
	 * With several adapters, walks them in order, shows the first whose canShow is true, then
	 * decides whether to preload all of them; a single adapter takes the simpler else path.
	 */
	public void showRewardedVideo(String location) {
		if (this.adapters != null && this.adapters.size() > 0) {
			int size = this.adapters.size();
			if (size != 1) {
				boolean shown = false;
				boolean canPreload = false;
				for (int i = 0; i < size; i++) {
					RewardedAd adapter = this.adapters.get(i);
					// canPreload becomes true when a skipped adapter is not limited, when the last
					// adapter is skipped even though limited, or when the last adapter is shown
					// while near its limit. Example with three adapters: the first cannot show and
					// is not limited, the second shows, so canPreload is true; had the first been
					// limited, it would stay false.
					if (adapter.canShow()) {
						if (adapter.isNearLimit() && (i == size - 1)) {
							canPreload = true;
						}
						adapter.showAd(location);
						shown = true;
						break;
					} else {
						if (!adapter.isLimited()) {
							canPreload = true;
						} else {
							if (i == size - 1) {
								canPreload = true;
							}
						}
					}
				}
				if (!shown) {
					// Nothing passed canShow, so fall back to any loaded adapter, then
					// RewardedAdManager.
					showFirstAvailable(location);
				}

				// Cleared first so that a show deciding against preloading also stops onAdFailed
				// from preloading.
				pendingPreload = false;
				if (canPreload) {
					pendingPreload = true;
					for (int i = 0; i < this.adapters.size(); i++) {
						this.adapters.get(i).preload();
					}
				}
			} else {
				// The lone adapter is shown only if loaded; canShow and the limits are not
				// consulted on this path.
				RewardedAd adapter = this.adapters.get(0);
				boolean loaded = adapter.isLoaded();
				if (loaded) {
					adapter.showAd(location);
				}
				if (!loaded) {
					showFirstAvailable(location);
				}
				// a single adapter always triggers a preload afterwards
				pendingPreload = false;
				pendingPreload = true;
				if (this.adapters != null && this.adapters.size() > 0) {
					for (int i = 0; i < this.adapters.size(); i++) {
						this.adapters.get(i).preload();
					}
				}
			}
		} else {
			RewardedAdManager.getInstance().showRewardedAd();
		}
	}
}
