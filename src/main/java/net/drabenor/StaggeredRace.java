/*
 * Starts hosts one at a time in weight order with growing delays between starts; the first success
 * wins and every other started call is cancelled.
 */
package net.drabenor;

import android.os.Handler;
import android.os.Looper;

import app.crypto.XorCipher;

import app.net.NetResponse;
import app.net.NetRequest;
import app.net.RequestCallback;

import app.brarenor.Request;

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
	RequestCallback listener = new RequestCallback() {
		@Override
		public void onSuccess(NetRequest call, NetResponse response) {
			if (started) {
				return;
			}
			started = true;
			// Stops any further hosts from being started once a winner exists.
			mHandler.removeCallbacks(mRunnable);
			for (int i = 0; i < attempts.length; i++) {
				Attempt attempt = attempts[i];
				if (attempt == null || attempt.call == null) {
					continue;
				}
				if (attempt.call == call) {
					winner = attempt;
					if (attempt.index != 0) {
						// Scores the winner by its start position, so index 2 gives 2 * 3 - 1 = 5;
						// a winner at index 0 keeps its weight of 0.
						attempt.score.setWeight(attempt.index * 3 - 1);
					}
				} else {
					attempt.call.cancel();
					attempts[i] = null;
				}
			}

			scheduler.saveWeights();
			try {
				if (call instanceof Request) ((Request)call).closeConnection();
			} catch (Exception e) {}
			scheduler.onRaceSuccess(StaggeredRace.this, (Request) call, response);
		}

		@Override
		public void onError(NetRequest call, int responseCode, String message) {
			onAttemptFailed();
		}

		@Override
		public void onFailure(NetRequest call, Throwable t, NetResponse response) {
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
			attempt.call = new Request(attempt.url, listener);
			if (nextIndex >= attempts.length - 1) {
				return;
			}
			nextIndex++;
			// Index 1 starts 2 seconds after index 0 and index 2 starts 3 seconds after index 1;
			// the chain stops once the last host has been started.
			mHandler.postDelayed(mRunnable, (nextIndex + 1) * 1000L);
		}
	};
}
