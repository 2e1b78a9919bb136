/*
 * Routes every ad operation in the app through one eagerly created singleton. init decodes an
 * embedded JSON config and flattens it into a string map. It uses that map to start mediation and
 * the other SDKs, and may register a listener that replays network-optimisation changes on a
 * handler thread. initAds wires a revenue callback and per-format listeners that forward ad events
 * to TrackerProxy. The remaining methods delegate to AdManager or AdsBridge: interstitials are
 * gated by sampling and a minimum interval, and icon-ad calls are gated by a build switch.
 */
package app.ads2;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.appsflyer.MaxMediation;
import com.appsflyer.BuildSwitches;
import com.appsflyer.AppContext;
import com.appsflyer.netopt.netopt.NetOptCtrl;
import com.appsflyer.netopt.netopt.listener.NetOptListener;
import com.appsflyer.ad.ctrl.admob.AdmobAppOpenAdManager;

import app.admanager.AdInitManager;
import ads2.AdManager;
import app.ads.AdListener;
import app.analytics.RevenueTracker;
import app.bridge.AdsBridge;
import app.crypto.XorCipher;
import app.events3.TrackerFacade;
import app.log.TrackerProxy;
import app.utils.AppUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * AdsFacade 广告功能门面类
 * 提供广告初始化、加载、展示等功能的统一入口
 */
public class AdsFacade {

    /**
     * Set once in the static block from decoded bytes and then used as the log tag for every Log
     * call in this class.
     */
    private static String TAG = "";
    static {
        TAG = XorCipher.xorDecodeToString(new byte[] {}, "");
    }

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final AdsFacade instance = new AdsFacade();
    private boolean initialized = false;

    private AdsFacade() {
    }

    public static AdsFacade getInstance() {
        return instance;
    }

    /**
     * 初始化广告
     * 解析配置，并在开启网络优化时设置监听
     * @param app 当前Application实例
     */
    public void init(Application app) {
        // The config comes from decoded embedded bytes, not from the Application. If parseConfig
        // returns null (empty input or invalid JSON), the else branch only logs and no mediation
        // or SDK setup happens.
        String configRaw = XorCipher.xorDecodeToString(new byte[] {}, "");
        Map<String, String> config = parseConfig(configRaw);
        if (config != null) {
            // The flag is read once here. It is passed to MaxMediation.init and also decides
            // whether the listener below is registered, so later changes arrive only through that
            // listener.
            boolean netOptOpen = BuildSwitches.isNetOptEnabled();
            MaxMediation.init(app, config, netOptOpen);
            initSdks(app, config);

            if (netOptOpen) {
                // The callback may arrive on any thread, so the change is posted to AppHelper's
                // handler before reaching MaxMediation. A failure to post is printed and
                // swallowed, which drops only that one change.
                NetOptCtrl.getInstance().setNetOptListener(new NetOptListener() {
                    public void onNetOptChanged(boolean enabled) {
                        try {
                            AppHelper.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    MaxMediation.setNetOptEnabled(enabled);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else {
            Log.e(TAG, XorCipher.xorDecodeToString(new byte[] {

            }, ""));
        }
    }

    /**
     * 初始化SDK
     * 包括广告管理器和各个广告渠道的SDK
     * @param app Application实例
     * @param config 广告配置
     */
    private void initSdks(Application app, Map<String, String> config) {
        // AdInitManager is started first, before the icon-ad bridge and the app-open manager.
        AdInitManager.getInstance().init();
        // The same build switch gates every icon-ad method further down, so those SDKs are only
        // initialized in builds that use them.
        if (BuildSwitches.hasIconAds()) {
            AdsBridge.initSdks(app, config, AppContext.isDebuggable());
        }
        // MaxMediation.init has already run, so getMediationType reflects the parsed config. The
        // app-open manager is set up only when it matches the decoded type name; otherwise the
        // method just logs.
        if (TextUtils.equals(MaxMediation.getMediationType(), XorCipher.xorDecodeToString(new byte[] {

        }, ""))) {
            Log.e(TAG, XorCipher.xorDecodeToString(new byte[] {

            }, ""));
            AdmobAppOpenAdManager.getInstance().init(app, config);
        } else {
            Log.e(TAG, XorCipher.xorDecodeToString(new byte[] {

            }, ""));
        }
    }

    /**
     * Flattens the top-level JSON object into a String map, skipping empty keys. getString returns
     * numbers and booleans as their text. Any exception discards the whole config and returns
     * null, so one bad value stops init. Example: {"a":"1","":"x"} yields {a=1}.
     */
    private Map<String, String> parseConfig(String configRaw) {
        if (TextUtils.isEmpty(configRaw)) {
            return null;
        } else {
            try {
                JSONObject jsonObject = new JSONObject(configRaw);
                Map<String, String> config = new HashMap<>();
                for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                    String key = it.next();
                    if (!TextUtils.isEmpty(key)) {
                        String value = jsonObject.has(key) ? jsonObject.getString(key) : "";
                        // Values equal to the decoded string are left out of the map entirely, so
                        // consumers see those keys as absent.
                        if (!TextUtils.equals(value, XorCipher.xorDecodeToString(new byte[] {

                        }, ""))) {
                            config.put(key, value);
                        }
                    }
                }
                return config;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * The raw config string is passed through unchanged; parsing happens inside AdManager.
     */
    public void applyRewardConfig(String config) {
        AdManager.getInstance().applyRewardConfig(config);
    }

    public void applyInterstitialConfig(String config) {
        AdManager.getInstance().applyInterstitialConfig(config);
    }

    public void applyBannerConfig(String config) {
        AdManager.getInstance().applyBannerConfig(config);
    }

    /**
     * 初始化广告系统
     * 设置各种广告回调和监听器
     * @param context 应用场景
     * @param container 广告容器
     */
    public void initAds(Activity context, ViewGroup container) {
        // AdManager receives the activity and container before any listener is set. The icon
        // bridge gets the activity only when the build switch is on.
        AdManager.getInstance().initAds(context, container);
        if (BuildSwitches.hasIconAds()) {
            AdsBridge.init(context);
        }

        // Each revenue JSON goes to two sinks in order: TrackerProxy first, then RevenueTracker.
        MaxMediation.setRevenueCallback(new ResultCallback() {
            @Override
            public void onResult(String revenueJson) {
                TrackerProxy.getInstance().sendExtra(revenueJson);
                RevenueTracker.getInstance().trackRevenueJson(revenueJson);
            }
        });

        // A single try covers all three registrations. If one setter throws, the later ones never
        // run; for example, a failure in setRewardedListener leaves the interstitial and banner
        // listeners unset.
        try {
            // Rewarded events forward failed, clicked, displayed and closed to TrackerProxy;
            // loaded and opened are ignored.
            AdManager.getInstance().setRewardedListener(new AdListener() {
                @Override
                public void onAdLoaded(String placementId) {
                    
                }

                @Override
                public void onAdFailed(String placementId) {
                    TrackerProxy.getInstance().onRewardedVideoAdFailed(placementId);
                }

                @Override
                public void onAdOpened(String placementId) {
                    
                }

                @Override
                public void onAdClicked(String placementId) {
                    TrackerProxy.getInstance().onRewardedVideoAdClicked(placementId);
                }

                @Override
                public void onAdDisplayed(String placementId) {
                    TrackerProxy.getInstance().onRewardedVideoAdDisplayed(placementId);
                }

                @Override
                public void onAdClosed(String placementId) {
                    TrackerProxy.getInstance().onRewardedVideoAdClosed(placementId);
                }
            });

            // Unlike the rewarded listener, displayed is not forwarded here, so only failed,
            // clicked and closed reach the tracker for interstitials.
            AdManager.getInstance().setInterstitialListener(new AdListener() {
                @Override
                public void onAdLoaded(String placementId) {
                    
                }

                @Override
                public void onAdFailed(String placementId) {
                    TrackerProxy.getInstance().onInterstitialAdFailed(placementId);
                }

                @Override
                public void onAdOpened(String placementId) {
                    
                }

                @Override
                public void onAdClicked(String placementId) {
                    TrackerProxy.getInstance().onInterstitialAdClicked(placementId);
                }

                @Override
                public void onAdDisplayed(String placementId) {
                    
                }

                @Override
                public void onAdClosed(String placementId) {
                    TrackerProxy.getInstance().onInterstitialAdClosed(placementId);
                }
            });

            // Banner events forward only failed, clicked and closed.
            AdManager.getInstance().setBannerListener(new AdListener() {
                @Override
                public void onAdLoaded(String placementId) {
                   
                }

                @Override
                public void onAdFailed(String placementId) {
                    TrackerProxy.getInstance().onBannerAdFailed(placementId);
                }

                @Override
                public void onAdOpened(String placementId) {
                    
                }

                @Override
                public void onAdClicked(String placementId) {
                    TrackerProxy.getInstance().onBannerAdClicked(placementId);
                }

                @Override
                public void onAdDisplayed(String placementId) {
                    
                }

                @Override
                public void onAdClosed(String placementId) {
                    TrackerProxy.getInstance().onBannerAdClosed(placementId);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查是否有可用的激励视频
     * @param placementId 广告位ID
     * @return 是否有可用的激励视频
     */
    public boolean hasRewardedVideo(String placementId) {
        return AdManager.getInstance().hasRewardedVideo(placementId);
    }

    public void logRewardedRequest(String placementId) {
        AdManager.getInstance().logRewardedRequest(placementId);
    }

    public void logInterstitialRequest(String placementId) {
        AdManager.getInstance().logInterstitialRequest(placementId);
    }

    /**
     * AdManager decides which format to show for this placement.
     */
    public void showRewardedOrInterstitial(String placementId) {
        AdManager.getInstance().showRewardedOrInterstitial(placementId);
    }

    /**
     * 展示激励视频
     * @param placementId 广告位ID
     */
    public void showRewardedVideo(String placementId) {
        AdManager.getInstance().showRewardedVideo(placementId);
    }

    /**
     * 检查是否有可用的插页广告
     * @param placementId 广告位ID
     * @return 是否有可用的插页广告
     */
    public boolean hasInterstitialAd(String placementId) {
        return AdManager.getInstance().hasInterstitialAd(placementId);
    }

    /**
     * 展示插页广告
     * 根据配置决定是否展示广告
     * @param placementId 广告位ID
     */
    public void showInterstitialAd(String placementId) {
        // An interstitial must pass two gates in order: sampling by the tracker's rate, then the
        // minimum interval since AdManager's last ad time. The threshold is in seconds and is
        // compared in milliseconds as a float. With threshold 30, an ad 20000 ms after the last
        // one is skipped (20000 < 30000). One at exactly 30000 ms or later is shown.
        if (AppUtils.shouldSample(TrackerFacade.getInstance().getSamplingRate())) {
            Date now = new Date();
            // 距上次广告的间隔（阈值以秒计）未到时不展示
            if (!(now.getTime() - AdManager.getInstance().getLastAdTime()
                    < TrackerFacade.getInstance().getThreshold() * 1000.0F)) {
                AdManager.getInstance().showInterstitialAd(placementId);
            } else {
                // Reached when the interval has not yet elapsed; nothing is shown and only a
                // verbose log is written.
                Log.v(TAG, XorCipher.xorDecodeToString(new byte[] {

                }, ""));
            }
        } else {
            // Reached when sampling rejects this call; the interval check is never made.
            Log.v(TAG, XorCipher.xorDecodeToString(new byte[] {

            }, ""));
        }
    }

    /**
     * 显示横幅广告
     * @param position 显示位置
     */
    public void showBannerAd(int position) {
        // The position code is passed through unchanged; its meaning is defined by AdManager.
        AdManager.getInstance().showBannerAd(position);
    }

    /**
     * 隐藏横幅广告
     */
    public void hideBannerAd() {
        AdManager.getInstance().hideBannerAd();
    }

    /**
     * When the icon-ad switch is off, this method and each other icon-ad show, hide, load and open
     * method do nothing.
     */
    public void adFlyShowIconAd(String tid, int x, int y, int width, int height, boolean inApp) {
        if (BuildSwitches.hasIconAds()) {
            AdsBridge.adFlyShowIconAd(tid, x, y, width, height, inApp);
        }
    }

    public void adFlyHideIconAd(String tid) {
        if (BuildSwitches.hasIconAds()) {
            AdsBridge.adFlyHideIconAd(tid);
        }
    }

    public void okSpinLoadIconAd(String seatId) {
        if (BuildSwitches.hasIconAds()) {
            AdsBridge.okSpinLoadIconAd(seatId);
        }
    }

    /**
     * Returns false when the switch is off, so callers treat the icon as not ready rather than
     * failing.
     */
    public boolean okSpinIsIconReady(String seatId) {
        if (BuildSwitches.hasIconAds()) {
            return AdsBridge.okSpinIsIconReady(seatId);
        }
        return false;
    }

    public void okSpinShowIconAd(String seatId, int x, int y, int width, int height) {
        if (BuildSwitches.hasIconAds()) {
            AdsBridge.okSpinShowIconAd(seatId, x, y, width, height);
        }
    }

    public void okSpinHideIconAd(String seatId) {
        if (BuildSwitches.hasIconAds()) {
            AdsBridge.okSpinHideIconAd(seatId);
        }
    }

    /**
     * Behaves like okSpinIsIconReady: the switch-off case reports not ready.
     */
    public boolean okSpinIsInteractiveReady(String seatId) {
        if (BuildSwitches.hasIconAds()) {
            return AdsBridge.okSpinIsInteractiveReady(seatId);
        }
        return false;
    }

    public void okSpinOpenInteractive(String seatId) {
        if (BuildSwitches.hasIconAds()) {
            AdsBridge.okSpinOpenInteractive(seatId);
        }
    }

    public void flatAdsShowIconAd(String adId, int x, int y, int width, int height) {
        if (BuildSwitches.hasIconAds()) {
            AdsBridge.flatAdsShowIconAd(adId, x, y, width, height);
        }
    }

    public void flatAdsHideIconAd(String adId) {
        if (BuildSwitches.hasIconAds()) {
            AdsBridge.flatAdsHideIconAd(adId);
        }
    }
}
