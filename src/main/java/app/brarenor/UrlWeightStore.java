/*
 * Keeps a weight history for each URL, persists it as an encrypted JSON object mapping each url to
 * an integer array, and picks a scheduler for each start() call. The first call, and any call more
 * than five minutes after the last race, uses ReplyRaceScheduler; other calls use
 * StaggeredScheduler. The scheduler reads urls and weightOf() to rank candidates, takes a fresh
 * entry per URL from addEntry(), sets it and calls saveWeights(). It then reports through
 * onSuccess() or onSchedulerFailed(), which reach the Listener only for the current scheduler.
 */
package app.brarenor;

import androidx.collection.ArrayMap;

import com.appsflyer.AppLog;
import com.appsflyer.AppContext;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.net.NetResponse;

import app.crypto.XorCipher;
import app.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信誉管理系统：单例。
 * 每个URL保存一串历史权重，并在不同时间使用不同的调度算法。
 */
public class UrlWeightStore {
    private static String TAG = "";
    static {
        TAG = XorCipher.xorDecodeToString(new byte[]{}, "");
    }
    // 历史列表最多保留10条
    private final static int MAX_HISTORY = 10;

    // 重新选择信誉策略的间隔，单位为ms
    private final static long RESELECT_INTERVAL_MS = 5 * 60 * 1000;

    private static UrlWeightStore instance;
    /**
     * 每个URL都有一串历史入口
     */
    private final Map<String, List<WeightEntry>> weightsByUrl = new ArrayMap<>();
    /**
     * 上次选用竞速调度的时间戳
     */
    private long lastStartMs = 0;

    /**
     * 第一次启动运行
     */
    private boolean firstRun = true;

    private Listener listener;
    private BrareNor current;

    protected UrlWeightStore() {
        // The five-minute clock starts at construction, and the first race does not reset it, so
        // the second race comes at least five minutes after the store was created.
        lastStartMs = System.currentTimeMillis();
        loadWeights();
    }

    /**
     * Set by start() before the scheduler is created, because BrareNor.start() reads it to build
     * its candidates.
     */
    String[] urls;

    /**
     * Ranking score is the sum of all stored entries; e.g. a history of 2, 0, 5 gives 7, and an
     * unknown URL scores 0.
     */
    public int weightOf(String url) {
        if (!weightsByUrl.containsKey(url)) {
            return 0;
        }
        List<WeightEntry> list = weightsByUrl.get(url);
        if (null == list) {
            return 0;
        }

        int sum = 0;
        for (WeightEntry entry : list) {
            if (entry == null) {
                continue;
            }
            sum += entry.weight;
        }
        return sum;
    }

    /**
     * Created lazily on first call; construction also loads the saved weights.
     */
    public static UrlWeightStore getInstance() {
        if (instance == null) {
            instance = new UrlWeightStore();
        }
        return instance;
    }

    private void loadWeights() {
        String jsonStr = AppUtils.loadDecryptedString(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), "");
        // If the stored text doesn't parse, the exception is printed and the map stays empty, so
        // every URL scores 0.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String url = iterator.next();
                List<WeightEntry> weightList = new LinkedList<>();
                weightsByUrl.put(url, weightList);
                JSONArray arr = jsonObject.optJSONArray(url);
                if (arr != null) {
                    for (int i = 0; i < arr.length(); i++) {
                        WeightEntry weightEntry = new WeightEntry();
                        // Elements that aren't integers load as 0.
                        weightEntry.weight = arr.optInt(i, 0);
                        weightList.add(weightEntry);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the same url-to-array shape that loadWeights reads, including the fresh entries added
     * in this run.
     */
    public void saveWeights() {
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, List<WeightEntry>> e : weightsByUrl.entrySet()) {
                String url = e.getKey();
                JSONArray weightArr = new JSONArray();
                for (WeightEntry weightEntry : e.getValue()) {
                    weightArr.put(weightEntry.weight);
                }
                jsonObject.put(url, weightArr);
            }
            AppUtils.saveEncryptedString(AppContext.getApplication(), XorCipher.xorDecodeToString(new byte[]{}, ""), jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each run appends one zero entry per URL, and past MAX_HISTORY the oldest is dropped, so at
     * most ten remain. The returned object is the one stored in the list, so a later setWeight on
     * it is what saveWeights writes.
     */
    WeightEntry addEntry(String url) {
        WeightEntry entry = new WeightEntry();
        List<WeightEntry> list;
        if (!weightsByUrl.containsKey(url)) {
            list = new LinkedList<>();
            weightsByUrl.put(url, list);
        } else {
            list = weightsByUrl.get(url);
        }
        list.add(entry);
        if (list.size() > MAX_HISTORY) {
            list.remove(0);
        }
        return entry;
    }

    /**
     * 请使用单线程、或者多线程排队的方式，发送众包请求。
     */
    public void start(String[] urls, Listener listener) {
        this.listener = listener;
        this.urls = urls;

        // 只有第一次和距上次实验超过5分钟后，才做实验。
        // 其他时候使用错峰调度。
        if (firstRun) {
            firstRun = false;
            current = new ReplyRaceScheduler(UrlWeightStore.this);
        } else if (System.currentTimeMillis() - lastStartMs > RESELECT_INTERVAL_MS) {
            current = new ReplyRaceScheduler(UrlWeightStore.this);
            lastStartMs = System.currentTimeMillis();
        } else {
            current = new StaggeredScheduler(UrlWeightStore.this);
        }

        current.start();
    }

    public void onSuccess(BrareNor scheduler, Request request, NetResponse response) {
        // Results from a scheduler that a later start() has replaced are dropped here and in
        // onSchedulerFailed.
        if (current != scheduler) {
            return;
        }
        // Logs the scheduler's name and the winning URL, taken from activeCandidate, which the
        // scheduler sets before calling in.
        AppLog.d(TAG, scheduler.getName()
                + XorCipher.xorDecodeToString(new byte[]{}, "")
                + scheduler.activeCandidate.url);
        if (listener != null) {
            listener.onSuccess(request, response);
        }
    }

    public void onSchedulerFailed(BrareNor scheduler) {
        if (current != scheduler) {
            return;
        }
        if (listener != null) {
            listener.onFailure();
        }
    }

    public static class WeightEntry {
        public int weight;
        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    public interface Listener {
        void onSuccess(Request request, NetResponse response);

        void onFailure();
    }

    public void init() {
    }

}
