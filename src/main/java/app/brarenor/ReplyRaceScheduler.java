/*
 * Races every URL at once. start() launches one request per candidate, and the first success wins
 * and is handed to the manager; later successes only record their reply order. finishIfEnough()
 * runs after every callback. Once the race is settled, it writes weights from that order, cancels
 * every request except the winner's and saves the store.
 */
package app.brarenor;

import androidx.annotation.Nullable;

import app.crypto.XorCipher;

import app.net.NetRequest;
import app.net.NetResponse;
import app.net.RequestCallback;

// 同时发出所有请求，先返回者得分高；结束后取消其余请求
public class ReplyRaceScheduler extends BrareNor {

    private int replyCount = 0;
    private int successCount; // 成功的次数
    private boolean done;

    @Override
    String getName() {
        return XorCipher.xorDecodeToString(new byte[]{}, "");
    }

    ReplyRaceScheduler(UrlWeightStore manager) {
        super(manager);
    }

    RequestCallback listener = new RequestCallback() {
        @Override
        public void onSuccess(NetRequest request, NetResponse response) {
            for (int i = 0; i < candidates.length; ++i) {
                Candidate c = candidates[i];
                if (c == null || c.request == null) {
                    continue;
                }

                if (c.request == request) {
                    successCount++;
                    // 所有返回请求均记录返回顺序
                    c.replyRank = ++replyCount;
                    if (finished) {
                        continue;  // 避免重复
                    }
                    finished = true;
                    activeCandidate = c;
                    try {
                        ((Request) request).closeConnection();
                    } catch (Exception e) {
                    }
                    manager.onSuccess(ReplyRaceScheduler.this, (Request) request, response);
                }
            }
            finishIfEnough();
        }

        @Override
        public void onError(NetRequest request, int status, String body) {
            finishIfEnough();
            // 如果全部失败，通知管理类
            checkAllFailed();
        }

        @Override
        public void onFailure(NetRequest request, Throwable t, @Nullable NetResponse response) {
            finishIfEnough();
            // 如果全部失败，通知管理类
            checkAllFailed();
        }
    };

    private void finishIfEnough() {
        if (done) {
            return;
        }

        int running = 0;
        for (Candidate cand : candidates) {
            if (cand.request.getState() == Request.State.RUNNING) {
                ++running;
            }
        }

        // 只剩一个running(一般来说是活动URL)，但自己已经finish了；或者全部都结束了。
        if ((finished && running <= 1) || running == 0) {
            done = true;
            // 增加权重
            for (Candidate c : candidates) {
                if (c.replyRank != 0) {
                    if (c.replyRank != candidates.length) {
                        // With n candidates and s successes the weight is 2n - rank - s - 1; e.g.
                        // n = 3, s = 2 gives rank 1 a weight of 2 and rank 2 a weight of 1, while
                        // candidates that never replied keep 0 and a rank equal to n is skipped.
                        c.weight.setWeight(candidates.length * 2 - c.replyRank - successCount - 1);
                    }
                }
                if (c != activeCandidate) {
                    c.request.cancel();
                }
            }
            manager.saveWeights();
        }
    }


    @Override
    public void start() {
        super.start();

        // All requests start together with the shared listener; finishIfEnough reads every
        // candidate's request state, so none may be left null.
        for (Candidate candidate : candidates) {
            candidate.request = new Request(candidate.url, listener);
        }
    }


}
