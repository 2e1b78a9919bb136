/*
 * Starts the ranked URLs one after another on the main thread's Handler and keeps the first that
 * succeeds. mRunnable starts the candidate at nextIndex and reschedules itself. The first success
 * stops that chain and cancels and clears the other started candidates. It also rewards a winner
 * that was not started first, saves the weights and forwards the response to the manager.
 */
package app.brarenor;

import android.os.Handler;
import android.os.Looper;

import app.crypto.XorCipher;

import app.net.NetRequest;
import app.net.NetResponse;
import app.net.RequestCallback;

public class StaggeredScheduler extends BrareNor {

    /**
     * 按顺序错峰启动URL请求，第n条在上一条之后(n+1)秒启动
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private int nextIndex = 0;

    StaggeredScheduler(final UrlWeightStore manager) {
        super(manager);
    }

    RequestCallback listener = new RequestCallback() {

        @Override
        public void onSuccess(NetRequest request, NetResponse response) {
            if (finished) {
                return;  // 避免重复
            }
            finished = true;

            // Removing the pending runnable stops further candidates from starting once one has
            // won; candidates never started still have a null request and are skipped below.
            mHandler.removeCallbacks(mRunnable);

            for (int i = 0; i < candidates.length; ++i) {
                Candidate c = candidates[i];
                if (c == null || c.request == null) {
                    continue;
                }
                if (c.request == request) {
                    activeCandidate = c;
                    // 增加权重
                    if (c.startOrder != 0) { // 第一个不增加权重
                        // Later starters earn more weight: startOrder 1 gives 2 and startOrder 2
                        // gives 5, while a winner started first keeps its fresh entry at 0.
                        c.weight.setWeight(c.startOrder * 3 - 1);
                    }
                } else {
                    c.request.cancel();
                    candidates[i] = null;
                }
            }
            manager.saveWeights();
            try {
                if (request instanceof Request) {
                    ((Request) request).closeConnection();
                }
            } catch (Exception e) {
            }
            manager.onSuccess(StaggeredScheduler.this, (Request) request, response);
        }

        @Override
        public void onError(NetRequest request, int status, String body) {
            checkAllFailed();
        }

        @Override
        public void onFailure(NetRequest request, Throwable t, NetResponse response) {
            checkAllFailed();
        }

    };

    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Guards an empty candidate list; the later check stops rescheduling once the last
            // candidate has been started.
            if (nextIndex > candidates.length - 1) {
                return;
            }
            Candidate candidate = candidates[nextIndex];
            candidate.startOrder = nextIndex;
            candidate.request = new Request(candidate.url, listener);
            if (nextIndex >= candidates.length - 1) {
                return;
            }
            nextIndex++;
            // The delay before index k is (k+1) seconds, so index 1 starts 2 s after index 0,
            // index 2 at 5 s and index 3 at 9 s.
            mHandler.postDelayed(mRunnable, (nextIndex + 1) * 1000L);
        }
    };


    @Override
    String getName() {
        return XorCipher.xorDecodeToString(new byte[]{}, "");
    }

    @Override
    public void start() {
        super.start();

        mRunnable.run();
    }
}
