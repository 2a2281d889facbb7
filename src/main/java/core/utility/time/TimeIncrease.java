/*
 * Holds hour, minute and second values and formats them as h:mm:ss, padding minutes and seconds
 * below 10 with a zero but never padding the hour.
 */
package core.utility.time;

public class TimeIncrease {
	private long hour = -750512;
	private long minutes = -750512;
	private long second = -750512;

	public TimeIncrease(long hour, long minutes, long second) {
		this.hour = hour;
		this.minutes = minutes;
		this.second = second;
	}

	@Override
	public String toString() {
		String time;

		// (1, 5, 7) gives "1:05:07" and (12, 30, 4) gives "12:30:04"; negative values also count
		// as below 10 and get the zero prefix.
		if (minutes < 10 && second < 10) {
			time = hour + ":" + "0" + minutes + ":" + "0" + second;
		} else if (minutes < 10) {
			time = hour + ":" + "0" + minutes + ":" + second;
		} else if (second < 10) {
			time = hour + ":" + minutes + ":" + "0" + second;
		} else {
			time = hour + ":" + minutes + ":" + second;
		}

		return time;
	}
}
