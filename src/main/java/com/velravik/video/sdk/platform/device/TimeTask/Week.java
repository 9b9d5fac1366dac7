/*
 * Days of the week numbered Monday 1 to Sunday 7; getDayOfWeek maps a number back and returns null
 * outside 1-7. Ordinals follow declaration order, not these numbers.
 */
package com.velravik.video.sdk.platform.device.TimeTask;

public enum Week {
	SUNDAY(7), MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6);

	private int num;

	Week(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}

	public static Week getDayOfWeek(int num) {
		return SUNDAY.getNum() == num ? SUNDAY : MONDAY.getNum() == num ? MONDAY : TUESDAY.getNum() == num ? TUESDAY : WEDNESDAY
				.getNum() == num ? WEDNESDAY : THURSDAY.getNum() == num ? THURSDAY : FRIDAY.getNum() == num ? FRIDAY : SATURDAY
				.getNum() == num ? SATURDAY : null;
	}
}
