/*
 * Picks which host to use by running a race among candidate hosts and forwarding the winning call
 * or an overall failure to one listener. Each host keeps a short history of per-attempt weights,
 * which races fill in; their sum orders the next race, and the history is stored encrypted as JSON
 * across restarts. A full parallel race runs on the first start and again once five minutes have
 * passed since the last one; other starts use a staggered race. Results from any race other than
 * the latest one are ignored.
 */
package net.drabenor;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import app.crypto.XorCipher;

import app.utils.AppUtils;

import com.appsflyer.AppLog;
import com.appsflyer.AppContext;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.brarenor.Request;
import app.net.NetResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class RouteScheduler {

    public interface Listener {
        /**竞速成功时调用*/
        void onSuccess(Request call, NetResponse resp);
        /**当所有的尝试都失败时调用*/
        void onFailure();
    }

    /**记录每个域名最近MAX_HISTORY次尝试的历史记录*/
    private final Map<String, List<HostScore>> history = new ArrayMap<>();
    /**记录历史数据的最大条数*/
    private final static int MAX_HISTORY = 10;

    /**标记上次开始域名调度的时间，用于重新调度的时间计算*/
    private long lastRunMillis = 0;
    /**标记是否首次执行本调度*/
    private boolean firstRun = true;

    private static String TAG = XorCipher.decrypt(new byte[]{}, "");//记录日志
    private final static long RESELECT_INTERVAL_MS = 5 * 60 * 1000;
    private Race race;
    private RouteScheduler.Listener listener;
    String[] hosts;

    protected RouteScheduler() {
        /**记录下第一次执行URL调度的时间，用于重新调度的触发*/
        lastRunMillis = System.currentTimeMillis();
        loadWeights();
    }

    /**
     * Sums the weights of the host's recorded attempts, skipping null entries; an unknown host or
     * a missing list counts as 0.
     */
    public int getWeight(String host) {
        if (!history.containsKey(host)) {
            return 0;
        }
        List<HostScore> scores = history.get(host);
        if (scores == null) {
            return 0;
        }
        int weight = 0;
        for(HostScore s: scores){
            if(s==null){
                continue;
            }
            weight += s.weight;
        }
        return weight;
    }

    private static RouteScheduler instance;

    /**
     * Gets the scheduler instance.
     *
     * @return the shared instance
     */
    public static RouteScheduler getInstance() {
        if (instance == null) {
            instance = new RouteScheduler();
        }
        return instance;
    }


    /**
     * Rebuilds the history from a stored JSON object mapping each host to an array of integer
     * weights; an entry that is not a number becomes 0, and a parse error keeps whatever was
     * loaded before it.
     */
    private void loadWeights() {
        String string = AppUtils.loadDecryptedString(AppContext.getApplication(), XorCipher.decrypt(new byte[]{}, ""), "");
        if (TextUtils.isEmpty(string)) {
            return;
        }
        try {
            JSONObject config = new JSONObject(string);
            Iterator<String> hosts = config.keys();
            while (hosts.hasNext()) {
                String host = hosts.next();
                List<RouteScheduler.HostScore> scores = new LinkedList<>();
                history.put(host, scores);

                JSONArray array = config.optJSONArray(host);
                if (array == null) {
                    continue;
                }
                for (int i = 0; i < array.length(); i++) {
                    RouteScheduler.HostScore score = new RouteScheduler.HostScore();
                    score.weight = array.optInt(i, 0);
                    scores.add(score);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole history back as the same host-to-weights JSON so loadWeights can read it
     * again; any failure is printed and otherwise ignored.
     */
    public void saveWeights() {
        try{
        JSONObject config = new JSONObject();
        for (Map.Entry<String, List<RouteScheduler.HostScore>> e : history.entrySet()) {
            String host = e.getKey();
            JSONArray scores = new JSONArray();
            for (RouteScheduler.HostScore s : e.getValue()) {
                scores.put(s.weight);
            }
            config.put(host, scores);
        }
        AppUtils.saveEncryptedString(AppContext.getApplication(), XorCipher.decrypt(new byte[]{}, ""), config.toString());
    }catch(Exception e){
    e.printStackTrace();
}
    }

    /**
     * Appends a new score of weight 0 for the host and drops the oldest once more than MAX_HISTORY
     * are kept; the race sets its weight later through the returned object.
     */
    HostScore recordAttempt(String host) {
        RouteScheduler.HostScore s = new RouteScheduler.HostScore();
        List<RouteScheduler.HostScore> list;
        if (!history.containsKey(host)) {
            list = new LinkedList<>();
            history.put(host, list);
        } else {
            list = history.get(host);
        }
        list.add(s);
        if (list.size() > MAX_HISTORY) {
            list.remove(0);
        }
        return s;
    }


    /**
     * The hosts array is read by the race in its start method, so it must be set before
     * race.start; lastRunMillis begins at construction time, so the first reselection can come
     * five minutes after that.
     */
    public void start(String[] urlArray, RouteScheduler.Listener listener){

        this.listener = listener;
        this.hosts = urlArray;
        if(firstRun){
            firstRun = false;
            race = new ParallelRace(this);
        } else if (System.currentTimeMillis() - lastRunMillis > RESELECT_INTERVAL_MS) {
            race = new ParallelRace(this);
            lastRunMillis = System.currentTimeMillis();
        } else {
            race = new StaggeredRace(this);
        }
        race.start();
    }

    public void init(){
    }

    public void onRaceSuccess(Race race, Request call, NetResponse resp){
        // Only the current race may report, so a late success from a replaced race is dropped.
        if(this.race != race) return;
        AppLog.d(TAG, race.getName() + XorCipher.decrypt(new byte[]{}, "") + race.winner.url);
        if(listener !=null){
            listener.onSuccess(call, resp);
        }
    }

    public void onRaceFailed(Race race){
        if(this.race != race) return;
        if(listener !=null){
            listener.onFailure();
        }
    }


    public static class HostScore {
        /** 本次尝试得到的权重值 */
        public int weight;

        public void setWeight(int weight){
            this.weight = weight;
        }
    }
}
