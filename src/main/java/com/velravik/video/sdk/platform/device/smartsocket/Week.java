/*
 * Enumerates the days used for socket timers, each tied to a number and a tag: Sunday is number 7,
 * Monday to Saturday are 1 to 6, and every tag is 1.
 */
package com.velravik.video.sdk.platform.device.smartsocket;

/**
 * <p/>
 * Description 设定插座定时的天
 */
public enum Week {

  SUNDAY(7, 1),
  MONDAY(1, 1),
  TUESDAY(2, 1),
  WEDNESDAY(3, 1),
  THURSDAY(4, 1),
  FRIDAY(5, 1),
  SATURDAY(6, 1),;

  private Week(int num, int tag) {
    this.num = num;
    this.tag = tag;
  }

  /**
   * Returns the day whose number and tag both match, e.g. (7, 1) gives SUNDAY; any other pair,
   * including one with tag 0, falls through to null.
   */
  public static Week getType(int num, int tag) {
    if (SUNDAY.num == num && SUNDAY.tag == tag) {
      return SUNDAY;
    } else if (MONDAY.num == num && MONDAY.tag == tag) {
      return MONDAY;
    } else if (TUESDAY.num == num && TUESDAY.tag == tag) {
      return TUESDAY;
    } else if (WEDNESDAY.num == num && WEDNESDAY.tag == tag) {
      return WEDNESDAY;
    } else if (THURSDAY.num == num && THURSDAY.tag == tag) {
      return THURSDAY;
    } else if (FRIDAY.num == num && FRIDAY.tag == tag) {
      return FRIDAY;
    } else if (SATURDAY.num == num && SATURDAY.tag == tag) {
      return SATURDAY;
    }
    return null;
  }

  private int num;
  private int tag;
}
