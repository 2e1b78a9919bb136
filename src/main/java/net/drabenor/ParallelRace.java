/*
 * Starts a request to every host at once and lets the first success win, then scores each host by
 * the order in which its request succeeded.
 */
package net.drabenor;

import androidx.annotation.Nullable;

import app.crypto.XorCipher;

import app.net.NetResponse;
import app.net.NetRequest;
import app.net.RequestCallback;

import app.brarenor.Request;

public class ParallelRace extends Race {

	@Override
	String getName() {
		return XorCipher.decrypt(new byte[]{}, "");
	}

	ParallelRace(RouteScheduler scheduler) {
		super(scheduler);
	}
	private int sequenceCounter = 0;
	private int successes;
	private boolean finished;

	/**
	 * Success finds the finished call among the attempts and numbers it in completion order; only
	 * on the first success does it record the winner, close its connection and report it to the
	 * scheduler.
	 */
	RequestCallback listener = new RequestCallback() {
		@Override
		public void onSuccess(NetRequest call, NetResponse response) {
			for (int i = 0; i < ParallelRace.this.attempts.length; i++) {
				Attempt attempt = attempts[i];
				if (attempt != null && attempt.call != null && attempt.call == call) {
					ParallelRace.this.successes++;
					attempt.sequence = ++sequenceCounter;
					if (!started) {
						ParallelRace.this.started = true;
						ParallelRace.this.winner = attempt;
						try {
							((Request)call).closeConnection();
						} catch (Exception e) {}
						scheduler.onRaceSuccess(ParallelRace.this, (Request) call, response);
					}
				}
			}
			tryFinish();
		}

		@Override
		public void onError(NetRequest call, int statusCode, String message) {
			tryFinish();
			onAttemptFailed();
		}

		@Override
		public void onFailure(NetRequest call, Throwable error, @Nullable NetResponse response) {
			tryFinish();
			onAttemptFailed();
		}
	};

	private void tryFinish() {
		if (finished) {
			return;
		}
		int runningCount = 0;
        for (Attempt attempt : this.attempts) {
            if (attempt.call.getState() == Request.State.RUNNING) {
                runningCount++;
            }
        }
        // Ends the race once a winner exists and at most one request is still running, or when
        // none is running; every non-winning call is then cancelled.
        if ((started && runningCount <= 1) || (runningCount == 0)) {
			finished = true;
			for (Attempt a : attempts) {
				if (a.sequence != 0 && a.sequence != this.attempts.length) {
					// With three hosts and two successes, the first to succeed gets 6 - 1 - 2 - 1
					// = 2; an attempt whose sequence equals the host count is skipped and keeps
					// weight 0.
					a.score.setWeight(this.attempts.length * 2 - a.sequence - this.successes - 1);
				}
				if (a != winner) {
					a.call.cancel();
				}
			}
			this.scheduler.saveWeights();
		}
	}

	@Override
	public void start() {
		super.start();
        for (Attempt attempt : this.attempts) {
            attempt.call = new Request(attempt.url, this.listener);
        }
	}
}
