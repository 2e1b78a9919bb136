/*
 * Base for the URL schedulers. start() turns the manager's URL list into Candidate objects ranked
 * by their stored weight. Subclasses then attach a Request to each candidate and report results
 * back to the UrlWeightStore. Subclass callbacks share the finished flag and activeCandidate with
 * this class. checkAllFailed() lets a subclass tell the manager once every candidate's request has
 * failed.
 */
package app.brarenor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class BrareNor {

    /**
     * One URL in a run: score is the sum of its stored history, weight is the fresh entry this run
     * may set, and request stays null until the subclass starts it.
     */
    class Candidate {
        String url;
        public int score;
        public UrlWeightStore.WeightEntry weight;
        Request request; // server请求
        public int startOrder; // 启动顺序，从0开始
        public int replyRank; // 返回顺序
    }

    protected final UrlWeightStore manager;
    protected boolean finished = false;

    BrareNor(UrlWeightStore manager) {
        this.manager = manager;
    }

    protected Candidate[] candidates;
    Candidate activeCandidate;

    public void start() {
        String[] urls = manager.urls;
        List<Candidate> list = new ArrayList();
        for (String url : urls) {
            Candidate candidate = new Candidate();
            candidate.url = url;
            candidate.score = manager.weightOf(url);
            candidate.weight = manager.addEntry(url);
            list.add(candidate);
        }

        // Collections.sort is stable, so equal scores keep the manager's URL order; e.g. scores 3,
        // 7, 3 sort as 7, then the first 3, then the second 3.
        Collections.sort(list, new Comparator<Candidate>() {
            @Override
            public int compare(Candidate o1, Candidate o2) {
                return compareByScore(o1, o2);
            }

            // 分数高的排前面；分数相同时保持原顺序
            public int compareByScore(Candidate c1, Candidate c2) {
                int diff = c1.score - c2.score;
                if (diff > 0) {
                    return -1;
                } else if (diff < 0) {
                    return 1;
                }
                return 0;
            }
        });

        candidates = new Candidate[urls.length];
        list.toArray(candidates);
    }

    protected void checkAllFailed() {
        int failedCount = 0;
        for (int i = 0; i < candidates.length; ++i) {
            Candidate c = candidates[i];
            if (c == null) {
                continue;
            }
            if (c.request == null) {
                continue;
            }
            if (c.request.getState() == Request.State.FAILED) {
                ++failedCount;
            }
        }
        // Candidates with a null request, or removed ones, are skipped but still count in
        // candidates.length, so the manager is told only when every slot holds a failed request.
        if (failedCount == candidates.length) {
            manager.onSchedulerFailed(this);
        }
    }

    abstract String getName();
}
