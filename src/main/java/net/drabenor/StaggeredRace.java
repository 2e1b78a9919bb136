package net.drabenor;

import android.os.Handler;
import android.os.Looper;

import app.crypto.XorCipher;

import me.aa_2;
import me.ae_2;
import me.o_2;

public class StaggeredRace extends Race {

	StaggeredRace(RouteScheduler scheduler) {
		super(scheduler);
	}

	@Override
	String getName() {
		return XorCipher.decrypt(new byte[]{}, "");
	}
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private int nextIndex = 0;

	@Override
	public void start() {
		super.start();
		mRunnable.run();
	}

    /**
     * 第一个连接成功的尝试胜出，其余的尝试被取消
     * */
	o_2 listener = new o_2() {
		@Override
		public void a(ae_2 call, aa_2 response) {
			if (started) {
				return;
			}
			started = true;
			mHandler.removeCallbacks(mRunnable);
			for (int i = 0; i < attempts.length; i++) {
				Attempt attempt = attempts[i];
				if (attempt == null || attempt.call == null) {
					continue;
				}
				if (attempt.call == call) {
					winner = attempt;
					if (attempt.index != 0) {
						attempt.score.setWeight(attempt.index * 3 - 1);
					}
				} else {
					attempt.call.cancel();
					attempts[i] = null;
				}
			}

			scheduler.saveWeights();
			try {
				if (call instanceof HttpCall) ((HttpCall)call).release();
			} catch (Exception e) {}
			scheduler.onRaceSuccess(StaggeredRace.this, (HttpCall) call, response);
		}

		@Override
		public void b(ae_2 call, int responseCode, String message) {
			onAttemptFailed();
		}

		@Override
		public void a(ae_2 call, Throwable t, aa_2 response) {
			onAttemptFailed();
		}
	};

	Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (nextIndex > attempts.length - 1) {
				return;
			}
			Attempt attempt = attempts[nextIndex];
			attempt.index = nextIndex;
			attempt.call = new HttpCall(attempt.url, listener);
			if (nextIndex >= attempts.length - 1) {
				return;
			}
			nextIndex++;
			mHandler.postDelayed(mRunnable, (nextIndex + 1) * 1000L);
		}
	};
}
