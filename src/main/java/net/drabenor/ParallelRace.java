package net.drabenor;

import androidx.annotation.Nullable;

import app.crypto.XorCipher;

import me.aa_2;
import me.ae_2;
import me.o_2;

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

	o_2 listener = new o_2() {
		@Override
		public void a(ae_2 call, aa_2 response) {
			for (int i = 0; i < ParallelRace.this.attempts.length; i++) {
				Attempt attempt = attempts[i];
				if (attempt != null && attempt.call != null && attempt.call == call) {
					ParallelRace.this.successes++;
					attempt.sequence = ++sequenceCounter;
					if (!started) {
						ParallelRace.this.started = true;
						ParallelRace.this.winner = attempt;
						try {
							((HttpCall)call).release();
						} catch (Exception e) {}
						scheduler.onRaceSuccess(ParallelRace.this, (HttpCall) call, response);
					}
				}
			}
			tryFinish();
		}

		@Override
		public void b(ae_2 call, int statusCode, String message) {
			tryFinish();
			onAttemptFailed();
		}

		@Override
		public void a(ae_2 call, Throwable error, @Nullable aa_2 response) {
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
            if (attempt.call.state() == HttpCall.State.RUNNING) {
                runningCount++;
            }
        }
        if ((started && runningCount <= 1) || (runningCount == 0)) {
			finished = true;
			for (Attempt a : attempts) {
				if (a.sequence != 0 && a.sequence != this.attempts.length) {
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
            attempt.call = new HttpCall(attempt.url, this.listener);
        }
	}
}
