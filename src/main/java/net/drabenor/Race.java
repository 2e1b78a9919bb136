/*
 * Base for the host races: start builds one Attempt per scheduler host, ordered by stored weight,
 * and subclasses launch their calls and report results back to the scheduler.
 */
package net.drabenor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.brarenor.Request;

public abstract class Race {

    /**选择的结果*/
	Attempt   winner;
	protected Attempt[] attempts;
	protected boolean started = false;
	protected final RouteScheduler scheduler;

	Race(RouteScheduler scheduler){
		this.scheduler = scheduler;
	}

	/**
	 * 开始选择
	 */
	public void start() {
		String[] hosts = this.scheduler.hosts;
		List<Attempt> sortedList = new ArrayList<>();
		for (String h : hosts) {
			Attempt attempt = new Attempt();
			attempt.url = h;
			attempt.weight = scheduler.getWeight(h);
			attempt.score = scheduler.recordAttempt(h);
			sortedList.add(attempt);
		}
		// Sorts by weight in descending order, so a host whose weights sum to 7 is tried before
		// one at 2; equal weights keep list order because the sort is stable.
		Collections.sort(sortedList, new Comparator<Attempt>() {
			@Override
			public int compare(Attempt o1, Attempt o2) {
				int r = o1.weight - o2.weight;
				if (r > 0) return -1;
				if (r < 0) return 1;
				return 0;
			}
		});
		this.attempts = new Attempt[hosts.length];
		sortedList.toArray(this.attempts);
	}

    /**
     * 如果所有的尝试都失败，则认为本次调度失败了
     * */
	protected void onAttemptFailed() {
		int count = 0;
		for (int i = 0; i < attempts.length; i++) {
			Attempt attempt = attempts[i];
			if (attempt != null && attempt.call != null) {
				if (attempt.call.getState() == Request.State.FAILED) {
					count++;
				}
			}
		}
		// Race failure is reported only when every attempt has a call and each of those calls is
		// in the FAILED state.
		if (count == attempts.length) {
			scheduler.onRaceFailed(this);
		}
	}

	class Attempt {
        /** 探测连接成功时的序号，0表示自始至终都没有机会参与排序。 */
		public int sequence;
		/** 本次尝试排序时的权重值 */
		public int weight;
		/** 本次尝试排序时的位置，从0开始 */
		public int index;
		/** 尝试连接的域名 */
		String url;
		Request call;

		public RouteScheduler.HostScore score;
	}

	abstract String getName();
}
