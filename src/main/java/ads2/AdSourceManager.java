/*
 * Keeps an ordered list of rewarded ad sources and another of interstitial sources, rebuilds them
 * from configuration, and decides which source to show. The load methods fill each list with
 * PrimaryRewardedAd/AlternateRewardedAd or PrimaryInterstitialAd/AlternateInterstitialAd adapters
 * carrying total and session limits, and every adapter reports through one shared relay listener
 * per kind. The show methods walk the list in order and respect the limits. They then fall back to
 * any loaded source and finally to the MAX managers, after which they may preload every source. A
 * pending flag set by a show lets a later failure event start another preload round.
 */
package ads2;

import android.text.TextUtils;
import android.util.Log;

import lorveno.InterstitialAd;
import lorveno.InterstitialListener;
import lorveno.RewardedAd;
import lorveno.RewardedListener;

import adnetwork.AlternateInterstitialAd;
import adnetwork.AlternateRewardedAd;
import adnetwork.PrimaryInterstitialAd;
import adnetwork.PrimaryRewardedAd;

import app.ads2.AppHelper;
import app.ads2.InterstitialAdManager;
import app.ads2.RewardedAdManager;

import app.crypto.XorCipher;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no sources until init or a load method runs. Before that, the has and show methods go
 * straight to the MAX managers, because both lists are empty.
 */
public class AdSourceManager {

    private static AdSourceManager instance;

    /**
     * Created lazily on the first call. The constructor only builds the empty lists and the
     * relays.
     */
    public static AdSourceManager getInstance() {
        if (instance == null) {
            instance = new AdSourceManager();
        }
        return instance;
    }

    private final String TAG = XorCipher.xorDecodeToString(
            new byte[]{},
            ""
    );
    /**
     * Outside listener for rewarded events. The relay reads it at each event, so replacing it also
     * takes effect for adapters already built.
     */
    private RewardedListener rewardedListener;
    /**
     * Sources in priority order: showRewardedVideo tries index 0 first, and the last entry's
     * position drives the preload decision.
     */
    private List<RewardedAd> rewardedAds = null;
    /**
     * True when the last showRewardedVideo asked for a preload. The relay's onAdFailed then
     * preloads every source again.
     */
    private boolean rewardedPending = false;
    /**
     * These are the interstitial counterparts of the rewarded fields above, and the same show and
     * preload logic uses them.
     */
    private InterstitialListener interstitialListener;
    private List<InterstitialAd> interstitialAds = null;
    private boolean interstitialPending = false;

    /**
     * Both relays must exist before init or a load method runs, because every adapter gets one of
     * them as its listener. They are assigned here, although they are declared at the end of the
     * class.
     */
    private AdSourceManager() {
        rewardedAds = new ArrayList<RewardedAd>();
        rewardedCallback = new RewardedListener() {

            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                if (getRewardedListener() != null) {
                    getRewardedListener().onAdLoaded(rewardedAd);
                }
            }

            @Override
            public void onAdOpened(RewardedAd rewardedAd) {
                if (getRewardedListener() != null) {
                    getRewardedListener().onAdOpened(rewardedAd);
                }
            }

            @Override
            public void onAdClosed(RewardedAd rewardedAd) {
                if (getRewardedListener() != null) {
                    getRewardedListener().onAdClosed(rewardedAd);
                }
            }

            // The shown adapters raise onAdFailed both on real failures and when an ad is over, so
            // this is also the hook that refills sources after a show.
            @Override
            public void onAdFailed(RewardedAd rewardedAd) {
                if (getRewardedListener() != null) {
                    getRewardedListener().onAdFailed(rewardedAd);
                }
                // Runs after the outside listener is told. It preloads only when the last show
                // left rewardedPending true.
                preloadRewardedAds();
            }
        };
        interstitialAds = new ArrayList<InterstitialAd>();
        interstitialCallback = new InterstitialListener() {

            @Override
            public void onAdOpened(InterstitialAd interstitialAd) {
                if (getInterstitialListener() != null) {
                    getInterstitialListener().onAdOpened(interstitialAd);
                }
            }

            @Override
            public void onAdClosed(InterstitialAd interstitialAd) {
                if (getInterstitialListener() != null) {
                    getInterstitialListener().onAdClosed(interstitialAd);
                }
            }

            @Override
            public void onAdFailed(InterstitialAd interstitialAd) {
                if (getInterstitialListener() != null) {
                    getInterstitialListener().onAdFailed(interstitialAd);
                }
                // Same refill as the rewarded relay, gated by interstitialPending.
                preloadInterstitialAds();
            }

        };
    }

    /**
     * Replaces both lists with one default primary adapter each. The unit ids come from
     * XorCipher.xorDecodeToString, the limit setters are never called, and each adapter is wired
     * to its relay. The outside listeners are left as they are.
     */
    public void init() {
        rewardedAds.clear();
        RewardedAd rewardedAd = new PrimaryRewardedAd(AppHelper.getApplication(), XorCipher.xorDecodeToString(
                new byte[]{},
                ""
        ));
        rewardedAd.setListener(rewardedCallback);
        rewardedAds.add(rewardedAd);

        interstitialAds.clear();
        InterstitialAd interstitialAd = new PrimaryInterstitialAd(AppHelper.getApplication(), XorCipher.xorDecodeToString(
                new byte[]{},
                ""
        ));
        interstitialAd.setListener(interstitialCallback);
        interstitialAds.add(interstitialAd);
    }

    /**
     * Setting null silences rewarded events: adapters keep firing, but the relay drops them.
     */
    public void setRewardedListener(RewardedListener listener) {
        this.rewardedListener = listener;
    }

    public RewardedListener getRewardedListener() {
        return rewardedListener;
    }

    public void setInterstitialListener(InterstitialListener listener) {
        this.interstitialListener = listener;
    }

    public InterstitialListener getInterstitialListener() {
        return interstitialListener;
    }

    /**
     * Rebuilds rewardedAds from a list of maps, one source per entry, in list order. A null or
     * empty list, or any exception while building, leaves a single default primary adapter
     * instead. Limits are read through toString and Double.parseDouble, so 3, "3" and "3.0" all
     * give 3, "2.9" gives 2 by truncation, and an unparsable value keeps -1.
     */
    public void loadRewardedConfig(List<Map<String, Object>> adConfigs) {
        Log.v(TAG, XorCipher.xorDecodeToString(
                new byte[]{},
                ""
        ));
        try {
            if (adConfigs != null && adConfigs.size() > 0) {
                rewardedAds.clear();
                for (int i = 0; i < adConfigs.size(); i++) {
                    Map<String, Object> config = adConfigs.get(i);
                    String adType = XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""
                    );
                    int totalLimit = -1;
                    int sessionLimit = -1;
                    // a broken entry keeps the default type and limits of -1
                    try {
                        Object typeValue = config.get(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ));
                        if (typeValue != null) {
                            // A value that is not a String throws ClassCastException here, and the
                            // catch below handles it. The entry then keeps the default type, and
                            // both limits stay -1 because they are parsed after this step.
                            adType = (String) typeValue;
                        }
                        Object limitValue = config.get(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ));
                        String limitText = limitValue != null ? limitValue.toString() : null;
                        // The total limit is parsed in its own try, so a bad total limit still
                        // lets the session limit be read.
                        try {
                            if (limitText != null) {
                                totalLimit = (int) Double.parseDouble(limitText);
                            }
                        } catch (Exception e) {
                        }
                        limitValue = config.get(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ));
                        limitText = limitValue != null ? limitValue.toString() : null;
                        try {
                            if (limitText != null) {
                                sessionLimit = (int) Double.parseDouble(limitText);
                            }
                        } catch (Exception e) {
                        }
                        Log.v(TAG, XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ) + adType + XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ) + totalLimit + XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ) + sessionLimit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The type string is also passed as the ad unit id. The first match builds a
                    // primary adapter and the second an alternate one. Any other type also builds
                    // a primary adapter, so an unknown type is never skipped.
                    if (TextUtils.equals(adType, XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""
                    ))) {
                        RewardedAd rewardedAd = new PrimaryRewardedAd(AppHelper.getApplication(), adType);
                        rewardedAd.setTotalLimit(totalLimit);
                        rewardedAd.setSessionLimit(sessionLimit);
                        rewardedAd.setListener(rewardedCallback);
                        rewardedAds.add(rewardedAd);
                    } else if (TextUtils.equals(adType, XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""
                    ))) {
                        RewardedAd rewardedAd = new AlternateRewardedAd(AppHelper.getApplication(), adType);
                        rewardedAd.setTotalLimit(totalLimit);
                        rewardedAd.setSessionLimit(sessionLimit);
                        rewardedAd.setListener(rewardedCallback);
                        rewardedAds.add(rewardedAd);
                    } else {
                        RewardedAd rewardedAd = new PrimaryRewardedAd(AppHelper.getApplication(), adType);
                        rewardedAd.setTotalLimit(totalLimit);
                        rewardedAd.setSessionLimit(sessionLimit);
                        rewardedAd.setListener(rewardedCallback);
                        rewardedAds.add(rewardedAd);
                    }
                }
            } else {
                // Sends a null or empty config into the catch below, so it gets the same default
                // as a failed build.
                throw new RuntimeException();
            }
        } catch (Exception e) {
            // Entries already added are discarded, so a failure part way through never leaves a
            // partial list.
            rewardedAds.clear();
            RewardedAd rewardedAd = new PrimaryRewardedAd(AppHelper.getApplication(), XorCipher.xorDecodeToString(
                    new byte[]{},
                    ""
            ));
            rewardedAd.setListener(rewardedCallback);
            rewardedAds.add(rewardedAd);
        }
        // Calls resetCounts on every source only when the app is debuggable. This runs after
        // either the configured list or the default list is in place.
        if (isDebuggable()) {
            if (rewardedAds != null && rewardedAds.size() > 0) {
                for (int i = 0; i < rewardedAds.size(); i++) {
                    rewardedAds.get(i).resetCounts();
                }
            }
        }
    }

    /**
     * Same rebuild as loadRewardedConfig, but reading a JSONArray. optJSONObject yields null for
     * an element that is not an object, and the opt call on that null then throws
     * NullPointerException inside the inner try. Such an element therefore still becomes a source,
     * with the default type and limits of -1.
     */
    public void loadRewardedFromJson(JSONArray adConfigs) {
        Log.v(TAG, XorCipher.xorDecodeToString(
                new byte[]{},
                ""
        ));
        try {
            if (adConfigs != null && adConfigs.length() > 0) {
                rewardedAds.clear();
                for (int i = 0; i < adConfigs.length(); i++) {
                    JSONObject config = adConfigs.optJSONObject(i);
                    String adType = XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""
                    );
                    int totalLimit = -1;
                    int sessionLimit = -1;
                    // a broken entry keeps the default type and limits of -1
                    try {
                        Object typeValue = config.opt(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ));
                        if (typeValue != null) {
                            adType = (String) typeValue;
                        }
                        Object limitValue = config.opt(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ));
                        String limitText = limitValue != null ? limitValue.toString() : null;
                        try {
                            if (limitText != null) {
                                totalLimit = (int) Double.parseDouble(limitText);
                            }
                        } catch (Exception e) {
                        }
                        limitValue = config.opt(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ));
                        limitText = limitValue != null ? limitValue.toString() : null;
                        try {
                            if (limitText != null) {
                                sessionLimit = (int) Double.parseDouble(limitText);
                            }
                        } catch (Exception e) {
                        }
                        Log.v(TAG, XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ) + adType + XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ) + totalLimit + XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ) + sessionLimit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.equals(adType, XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""
                    ))) {
                        RewardedAd rewardedAd = new PrimaryRewardedAd(AppHelper.getApplication(), adType);
                        rewardedAd.setTotalLimit(totalLimit);
                        rewardedAd.setSessionLimit(sessionLimit);
                        rewardedAd.setListener(rewardedCallback);
                        rewardedAds.add(rewardedAd);
                    } else if (TextUtils.equals(adType, XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""
                    ))) {
                        RewardedAd rewardedAd = new AlternateRewardedAd(AppHelper.getApplication(), adType);
                        rewardedAd.setTotalLimit(totalLimit);
                        rewardedAd.setSessionLimit(sessionLimit);
                        rewardedAd.setListener(rewardedCallback);
                        rewardedAds.add(rewardedAd);
                    } else {
                        RewardedAd rewardedAd = new PrimaryRewardedAd(AppHelper.getApplication(), adType);
                        rewardedAd.setTotalLimit(totalLimit);
                        rewardedAd.setSessionLimit(sessionLimit);
                        rewardedAd.setListener(rewardedCallback);
                        rewardedAds.add(rewardedAd);
                    }
                }
            } else {
                throw new RuntimeException();
            }
        } catch (Exception e) {
            rewardedAds.clear();
            RewardedAd rewardedAd = new PrimaryRewardedAd(AppHelper.getApplication(), XorCipher.xorDecodeToString(
                    new byte[]{},
                    ""
            ));
            rewardedAd.setListener(rewardedCallback);
            rewardedAds.add(rewardedAd);
        }
        if (isDebuggable()) {
            if (rewardedAds != null && rewardedAds.size() > 0) {
                for (int i = 0; i < rewardedAds.size(); i++) {
                    rewardedAds.get(i).resetCounts();
                }
            }
        }
    }

    /**
     * Interstitial version of loadRewardedFromJson, with the same parsing, truncation and fallback
     * rules. It builds PrimaryInterstitialAd or AlternateInterstitialAd and wires each to
     * interstitialCallback.
     */
    public void loadInterstitialFromJson(JSONArray adConfigs) {
        Log.v(TAG, XorCipher.xorDecodeToString(
                new byte[]{},
                ""
        ));
        try {
            if (adConfigs != null && adConfigs.length() > 0) {
                interstitialAds.clear();
                for (int i = 0; i < adConfigs.length(); i++) {
                    JSONObject config = adConfigs.optJSONObject(i);
                    String adType = XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""
                    );
                    int totalLimit = -1;
                    int sessionLimit = -1;
                    // a broken entry keeps the default type and limits of -1
                    try {
                        Object typeValue = config.opt(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ));
                        if (typeValue != null) {
                            adType = (String) typeValue;
                        }
                        Object limitValue = config.opt(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ));
                        String limitText = limitValue != null ? limitValue.toString() : null;
                        try {
                            if (limitText != null) {
                                totalLimit = (int) Double.parseDouble(limitText);
                            }
                        } catch (Exception e) {
                        }
                        limitValue = config.opt(XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ));
                        limitText = limitValue != null ? limitValue.toString() : null;
                        try {
                            if (limitText != null) {
                                sessionLimit = (int) Double.parseDouble(limitText);
                            }
                        } catch (Exception e) {
                        }
                        Log.v(TAG, XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ) + adType + XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ) + totalLimit + XorCipher.xorDecodeToString(
                                new byte[]{},
                                ""
                        ) + sessionLimit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // As with rewarded sources, an unmatched type builds a primary interstitial
                    // and uses the type as its unit id.
                    if (TextUtils.equals(adType, XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""
                    ))) {
                        InterstitialAd interstitialAd = new PrimaryInterstitialAd(AppHelper.getApplication(), adType);
                        interstitialAd.setTotalLimit(totalLimit);
                        interstitialAd.setSessionLimit(sessionLimit);
                        interstitialAd.setListener(interstitialCallback);
                        interstitialAds.add(interstitialAd);
                    } else if (TextUtils.equals(adType, XorCipher.xorDecodeToString(
                            new byte[]{},
                            ""
                    ))) {
                        InterstitialAd interstitialAd = new AlternateInterstitialAd(AppHelper.getApplication(), adType);
                        interstitialAd.setTotalLimit(totalLimit);
                        interstitialAd.setSessionLimit(sessionLimit);
                        interstitialAd.setListener(interstitialCallback);
                        interstitialAds.add(interstitialAd);
                    } else {
                        InterstitialAd interstitialAd = new PrimaryInterstitialAd(AppHelper.getApplication(), adType);
                        interstitialAd.setTotalLimit(totalLimit);
                        interstitialAd.setSessionLimit(sessionLimit);
                        interstitialAd.setListener(interstitialCallback);
                        interstitialAds.add(interstitialAd);
                    }
                }
            } else {
                throw new RuntimeException();
            }
        } catch (Exception e) {
            // Default after an empty config or a failure: one primary interstitial whose limit
            // setters are never called.
            interstitialAds.clear();
            InterstitialAd interstitialAd = new PrimaryInterstitialAd(AppHelper.getApplication(), XorCipher.xorDecodeToString(
                    new byte[]{},
                    ""
            ));
            interstitialAd.setListener(interstitialCallback);
            interstitialAds.add(interstitialAd);
        }
        if (isDebuggable()) {
            if (interstitialAds != null && interstitialAds.size() > 0) {
                for (int i = 0; i < interstitialAds.size(); i++) {
                    interstitialAds.get(i).resetCounts();
                }
            }
        }
    }

    /**
     * Returns true when at least one source reports isLoaded, because once anyLoaded is true the
     * condition keeps it true. For sources loaded as false, true, false it goes false, true, true.
     * isLoaded is called on every source even after a hit, and limits are not checked, which
     * matches the fallback that shows any loaded source. Only an empty list sends the question to
     * the MAX manager by placement.
     */
    public boolean hasRewardedVideo(String placement) {
        if (rewardedAds != null && rewardedAds.size() > 0) {
            boolean anyLoaded = false;
            for (int i = 0; i < rewardedAds.size(); i++) {
                if (rewardedAds.get(i).isLoaded() || anyLoaded) {
                    anyLoaded = true;
                } else {
                    anyLoaded = false;
                }
            }
            return anyLoaded;
        }
        return RewardedAdManager.getInstance().hasRewardedVideo(placement);
    }

    private boolean isDebuggable() {
        return AppHelper.isDebuggable();
    }

    /**
     * Used when no source was shown by the main pass. It shows the first source whose isLoaded is
     * true, ignoring limits, and otherwise asks the MAX RewardedAdManager to show by placement, so
     * every request ends in some show call.
     */
    private void showRewardedFallback(String placement) {
        boolean hasShow = false;
        if (rewardedAds != null && rewardedAds.size() > 0) {
            for (int i = 0; i < rewardedAds.size(); i++) {
                RewardedAd rewardedAd = rewardedAds.get(i);
                if (rewardedAd.isLoaded()) {
                    rewardedAd.showAd(placement);
                    hasShow = true;
                    break;
                }
            }
        }
        if (!hasShow) {
            RewardedAdManager.getInstance().showRewardedVideo(placement);
        }
    }

    /**
     * With one source, that source is shown if it is loaded, and a preload is always requested.
     * With several, the first source whose canShow is true is shown. The preload flag is raised by
     * a skipped source that is not limited, by the last source when it is limited, or by the last
     * source when it is shown while near its limit. Example with three sources: index 0 is
     * limited, index 1 is not limited but cannot show, and index 2 is shown; index 1 raises the
     * flag.
     */
    public void showRewardedVideo(String placement) {
        if (rewardedAds != null && rewardedAds.size() > 0) {
            boolean hasShow = false, needPreload = false;
            int size = rewardedAds.size();
            // A single source skips canShow, so its limits are not consulted before it is shown.
            if (size == 1) {
                RewardedAd rewardedAd = rewardedAds.get(0);
                if (rewardedAd.isLoaded()) {
                    rewardedAd.showAd(placement);
                    hasShow = true;
                }
                needPreload = true;
            } else {
                for (int i = 0; i < size; i++) {
                    RewardedAd rewardedAd = rewardedAds.get(i);
                    if (rewardedAd.canShow()) {
                        // Only the last source's near-limit state raises the flag; an earlier
                        // source that is near its limit does not.
                        if (rewardedAd.isNearLimit() && i == size - 1) {
                            needPreload = true;
                        }
                        rewardedAd.showAd(placement);
                        hasShow = true;
                        break;
                    } else {
                        if (rewardedAd.isLimited()) {
                            if (i == size - 1) {
                                needPreload = true;
                            }
                        } else {
                            needPreload = true;
                        }
                    }
                }
            }
            // Reached when nothing passed canShow or the single source was not loaded. It falls
            // back to any loaded source, then to the manager.
            if (!hasShow) {
                showRewardedFallback(placement);
            }
            // The pending flag is reset on every show and set only together with a preload round,
            // so onAdFailed refills only after a show that asked for it.
            rewardedPending = false;
            if (needPreload) {
                rewardedPending = true;
                // Every source is preloaded, not only the one shown. Among the shown adapters,
                // only AlternateRewardedAd's preload does any work.
                for (int i = 0; i < rewardedAds.size(); i++) {
                    rewardedAds.get(i).preload();
                }
            }
        } else {
            // The list is empty only before init or a load method, and in that case the request
            // goes to the MAX manager.
            RewardedAdManager.getInstance().showRewardedVideo(placement);
        }
    }

    /**
     * Called only from the rewarded relay's onAdFailed. It does nothing unless the last show set
     * rewardedPending, and it leaves the flag unchanged, so every failure after such a show
     * preloads again.
     */
    private void preloadRewardedAds() {
        if (rewardedPending) {
            if (rewardedAds != null && rewardedAds.size() > 0) {
                for (int i = 0; i < rewardedAds.size(); i++) {
                    rewardedAds.get(i).preload();
                }
            }
        }
    }

    /**
     * Same selection, fallback and preload rules as showRewardedVideo, applied to interstitialAds
     * and interstitialPending.
     */
    public void showInterstitialAd(String placement) {
        if (interstitialAds != null && interstitialAds.size() > 0) {
            boolean hasShow = false, needPreload = false;
            int size = interstitialAds.size();
            if (size == 1) {
                InterstitialAd interstitialAd = interstitialAds.get(0);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.showAd(placement);
                    hasShow = true;
                }
                needPreload = true;
            } else {
                for (int i = 0; i < size; i++) {
                    InterstitialAd interstitialAd = interstitialAds.get(i);
                    if (interstitialAd.canShow()) {
                        if (interstitialAd.isNearLimit() && i == size - 1) {
                            needPreload = true;
                        }
                        interstitialAd.showAd(placement);
                        hasShow = true;
                        break;
                    } else {
                        if (interstitialAd.isLimited()) {
                            if (i == size - 1) {
                                needPreload = true;
                            }
                        } else {
                            needPreload = true;
                        }
                    }
                }
            }
            if (!hasShow) {
                showInterstitialFallback(placement);
            }
            interstitialPending = false;
            if (needPreload) {
                interstitialPending = true;
                for (int i = 0; i < interstitialAds.size(); i++) {
                    interstitialAds.get(i).preload();
                }
            }
        } else {
            InterstitialAdManager.getInstance().showInterstitialAd(placement);
        }
    }

    /**
     * Returns true when any interstitial source reports isLoaded, and every source is checked.
     * With no sources it defers to the MAX manager by placement.
     */
    public boolean hasInterstitialAd(String placement) {
        if (interstitialAds != null && interstitialAds.size() > 0) {
            boolean anyLoaded = false;
            for (int i = 0; i < interstitialAds.size(); i++) {
                if (interstitialAds.get(i).isLoaded() || anyLoaded) {
                    anyLoaded = true;
                } else {
                    anyLoaded = false;
                }
            }
            return anyLoaded;
        }
        return InterstitialAdManager.getInstance().hasInterstitialAd(placement);
    }

    /**
     * Shows the first loaded interstitial regardless of limits, or else asks the MAX
     * InterstitialAdManager to show one.
     */
    private void showInterstitialFallback(String placement) {
        boolean hasShow = false;
        if (interstitialAds != null && interstitialAds.size() > 0) {
            for (int i = 0; i < interstitialAds.size(); i++) {
                InterstitialAd interstitialAd = interstitialAds.get(i);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.showAd(placement);
                    hasShow = true;
                    break;
                }
            }
        }
        if (!hasShow) {
            InterstitialAdManager.getInstance().showInterstitialAd(placement);
        }
    }

    /**
     * Refill hook of the interstitial relay. It is gated by interstitialPending, which persists
     * until the next show.
     */
    private void preloadInterstitialAds() {
        if (interstitialPending) {
            if (interstitialAds != null && interstitialAds.size() > 0) {
                for (int i = 0; i < interstitialAds.size(); i++) {
                    interstitialAds.get(i).preload();
                }
            }
        }
    }

    /**
     * Each relay is shared by every adapter of its kind. Both are assigned once in the
     * constructor, so every rebuild wires the new adapters to the same objects.
     */
    private RewardedListener rewardedCallback;
    private InterstitialListener interstitialCallback;
}
