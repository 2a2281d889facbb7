/*
 * Runs an Android countdown that, on each tick, splits the remaining time into whole minutes and
 * seconds and logs, and logs again when it ends.
 */
package core.utility.time;

import android.os.CountDownTimer;

import core.manager.LogManager;

public class TimeDecrease extends CountDownTimer {
	private final long PERIOD = 1000;

	public TimeDecrease(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/**
	 * split the remaining time into minutes and seconds
	 */
	@Override
	public void onTick(long millisUntilFinished) {
		// With 125400 ms left: 125 seconds, then 2 minutes and 5 seconds, with the fractions cut
		// off.
		long extraSecond = millisUntilFinished / 1000;
		long minutes = extraSecond / 60;
		long seconds = extraSecond - minutes * 60;

		LogManager.tagDefault().warn();
	}

	@Override
	public void onFinish() {
		LogManager.tagDefault().warn();
	}
}
