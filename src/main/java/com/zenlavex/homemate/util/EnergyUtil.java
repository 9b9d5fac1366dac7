/*
 * Stateless static helpers for energy charts and prices. They find peak values in day, week and
 * month energy lists, round a chart maximum up to a step, and multiply and divide through
 * BigDecimal. They also build price and tariff text from scaled integers, report progress through
 * the current week or month, and print minute counts as hours and minutes. The price and tariff
 * formatters place the decimal point by digit count and then pass the text through
 * trimTrailingZeros; formatScaled reuses formatPrice.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.energy.EnergyUploadDay;
import com.zenlavex.homemate.bo.energy.EnergyUploadMonth;
import com.zenlavex.homemate.bo.energy.EnergyUploadWeek;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EnergyUtil {
    /**
     * 获取日电能最大值
     */
    public static float maxDailyEnergy(List<EnergyUploadDay> energyUploadDays) {
        // Starts at 0, so a null or empty list, or one whose values are all zero or below, yields
        // 0. Null energy strings are skipped, and a malformed one makes Float.parseFloat throw.
        float maxDailyEnergyKW = 0;

        if (energyUploadDays != null) {
            for (EnergyUploadDay energyUploadDay : energyUploadDays) {
                String energyStr = energyUploadDay.getEnergy();
                if (energyStr != null) {
                    float energyKW = Float.parseFloat(energyStr);
                    if (energyKW > maxDailyEnergyKW) {
                        maxDailyEnergyKW = energyKW;
                    }
                }
            }
        }

        return maxDailyEnergyKW;
    }

    /**
     * 获取周电能最大值
     */
    public static float maxWeeklyEnergy(List<EnergyUploadWeek> energyUploadWeeks) {
        // Same scan as maxDailyEnergy, over week records.
        float maxWeeklyEnergyKW = 0;

        if (energyUploadWeeks != null) {
            for (EnergyUploadWeek energyUploadWeek : energyUploadWeeks) {
                String energyStr = energyUploadWeek.getEnergy();
                if (energyStr != null) {
                    float energyKW = Float.parseFloat(energyStr);
                    if (energyKW > maxWeeklyEnergyKW) {
                        maxWeeklyEnergyKW = energyKW;
                    }
                }
            }
        }

        return maxWeeklyEnergyKW;
    }

    /**
     * 获取月电能最大值
     */
    public static float maxMonthlyEnergy(List<EnergyUploadMonth> energyUploadMonths) {
        // Same scan as maxDailyEnergy, over month records.
        float maxMonthlyEnergyKW = 0;

        if (energyUploadMonths != null) {
            for (EnergyUploadMonth energyUploadMonth : energyUploadMonths) {
                String energyStr = energyUploadMonth.getEnergy();
                if (energyStr != null) {
                    float energyKW = Float.parseFloat(energyStr);
                    if (energyKW > maxMonthlyEnergyKW) {
                        maxMonthlyEnergyKW = energyKW;
                    }
                }
            }
        }

        return maxMonthlyEnergyKW;
    }


    /**
     * 将电能的数据按步长向上调整
     */

    public static double roundToStep(double energy) {
        //计算整数位数,例如2345,energyStr.length()=4
        int energyStrLength = String.valueOf((int) energy).length();
        //计算步长
        double step;
        // The step is 0.03 below 1 and 0.003 below 0.01. Otherwise it is 0.03 times 10 per integer
        // digit, e.g. 300 for 2345.6, and values above 10 are first raised to the next whole
        // number.
        if (energy < 1f && energy >= 0.01f) {
            step = 0.03;
        } else if (energy < 0.01f) {
            step = 0.003;
        } else {
            step = 0.03;
            for (int i = 0; i < energyStrLength; i++) {
                step *= 10;
            }
            if (energy > 10) {
                energy = (int) energy + 1;
            }
        }
        //计算上下步长
        int count = (int) (energy / step);
        // Rounds up to the next multiple of step unless the value already sits on one: 0.5 gives
        // count 16 and 0.51, 5 gives step 0.3, count 16 and 5.1, and 2345.6 becomes 2346, count 7,
        // then 2400.
        if (!NumberUtil.isDoubleEqual(count * step, energy)) {
            energy = (count + 1) * step;
        }

        return energy;
    }

    //乘
    public static int multiplyScaled(String str1, String str2, int scale) {
        BigDecimal bd1 = new BigDecimal(str1);
        BigDecimal bd2 = new BigDecimal(str2);
        // Rounds half up to scale decimals, then intValue keeps only the integer part, e.g.
        // "0.5678" times "10000" gives 5678.
        return bd1.multiply(bd2).setScale(scale, RoundingMode.HALF_UP).intValue();
    }

    //除
    public static double divideScaled(double d1, double d2, int scale) {
        // 如果精确范围小于0，抛出异常信息
        if (scale < 0) {
            throw new IllegalArgumentException("error");
        }
        // Double.toString gives the shortest decimal text, so BigDecimal divides 0.1 rather than
        // its binary expansion. A zero divisor throws ArithmeticException, and 1 divided by 3 at
        // scale 2 gives 0.33.
        BigDecimal b1 = new BigDecimal(Double.toString(d1));
        BigDecimal b2 = new BigDecimal(Double.toString(d2));
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static String formatTariff(double shortestIncrement, double tariff) {

        String tariffStr;
        // With a shortestIncrement of 10 or more, the tariff is truncated to a whole number, so
        // 12.7 gives 12.
        if (shortestIncrement >= 10) {
            int increment = (int) tariff;
            tariffStr = increment + "";
        } else {
            // Scales to ten-thousandths and places the point by digit count: 0.5678 gives 5678 and
            // "0.5678", 1.25 gives 12500 and "1.2500", 0.0012 gives 12 and "0.0012".
            String multi = multiplyScaled(String.valueOf(tariff), "10000", 4) + "";
            if (multi.length() == 5) {
                tariffStr = multi.substring(0, 1) + "." + multi.substring(1, multi.length());
            } else if (multi.length() == 4) {
                tariffStr = "0." + multi;
            } else if (multi.length() == 3) {
                tariffStr = "0.0" + multi;
            } else if (multi.length() == 2) {
                tariffStr = "0.00" + multi;
            } else if (multi.length() == 1) {
                tariffStr = "0.000" + multi;
            } else {
                tariffStr = "0";
            }
        }
        tariffStr = trimTrailingZeros(tariffStr);
        return tariffStr;
    }

    /**
     * 电价格式化
     */
    public static String formatPrice(float tariff) {
        String priceStr;
        if (tariff >= 0.01f) {
            // Rounds to whole cents by adding 0.5 before truncating. One digit gives 0.0x, two
            // digits give 0.xx with a trailing 0 dropped (50 gives 0.5), and longer values get a
            // point before the last two digits (1234 gives 12.34).
            int centPrice = (int) (tariff * 100 + 0.5);
            priceStr = centPrice + "";
            if (priceStr.length() == 1) {
                priceStr = "0.0" + priceStr;
            } else if (priceStr.length() == 2) {
                if (priceStr.endsWith("0")) {
                    priceStr = priceStr.substring(0, 1);
                }
                priceStr = "0." + priceStr;
            } else {
                priceStr = priceStr.substring(0, priceStr.length() - 2) + "." + priceStr.substring(priceStr.length() - 2, priceStr.length());
            }
        } else {
            // Below 0.01 the value is rounded to ten-thousandths instead, so 0.005 gives 50, then
            // "0.0050", trimmed to "0.005".
            int centPrice = (int) (tariff * 10000 + 0.5);
            priceStr = centPrice + "";
            if (priceStr.length() == 1) {
                priceStr = "0.000" + priceStr;
            } else {
                priceStr = "0.00" + priceStr;
            }
        }
        priceStr = trimTrailingZeros(priceStr);
        return priceStr;
    }

    public static String trimTrailingZeros(String number) {
        // Strings without a point are returned unchanged, so the zeros of an integer such as 100
        // stay.
        if (!number.contains(".")) {
            return number;
        }
        // Each call strips one trailing zero and recurses while another follows, then drops a bare
        // point: "12.300" gives "12.3" and "5.00" gives "5".
        if (number.endsWith("0")) {
            number = number.substring(0, number.length() - 1);
            if (number.endsWith("0")) {
                number = trimTrailingZeros(number);
            } else if (number.endsWith(".")) {
                number = number.substring(0, number.length() - 1);
            }
        }
        return number;
    }

    /**
     * 格式化为有pow个小数位
     */
    public static String formatScaled(float energy, int scaled, int pow, String unit) {
        // Divides energy by scaled and rounds to pow decimals before formatPrice, which itself
        // keeps two decimals from 0.01 up. For example, 1500, 1000, 2 gives "1.5" followed by
        // unit.
        int mul = (int) Math.pow(10, pow);
        float rounded = ((float) Math.round((energy / scaled) * mul)) / mul;
        return formatPrice(rounded) + unit;
    }

    /**
     * 本周已进行天数
     *
     * @return 1-7=》星期一至星期日，非本周返回7
     */
    public static int getWeekdayIndex(EnergyUploadWeek energyUploadWeek) {
        // The week string is read as year_week. When it matches today's year and WEEK_OF_YEAR,
        // with weeks starting Monday and a one-day first week, today's weekday is returned with
        // Monday as 1; any other week gives 7.
        int index = 7;
        Calendar cal = Calendar.getInstance();

        cal.setFirstDayOfWeek(Calendar.MONDAY); // 设置每周的第一天为星期一
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); // 设置为星期一
        cal.setMinimalDaysInFirstWeek(1);  // 设置第一周的最小天数为一天（而不是默认的四天）

        cal.setTime(new Date());
        int year = cal.get(Calendar.YEAR);
        int weekNum = cal.get(Calendar.WEEK_OF_YEAR);
        if (energyUploadWeek.getWeek() != null && energyUploadWeek.getWeek().contains("_")) {
            String[] weeks = energyUploadWeek.getWeek().split("_");
            if (weeks[0].equals(year + "") && Integer.parseInt(weeks[1]) == weekNum) {
                cal.setFirstDayOfWeek(Calendar.MONDAY);
                // Calendar numbers Sunday 1 through Saturday 7, so Monday (2) maps to 1 and
                // Saturday (7) to 6.
                int nowDayNum = cal.get(Calendar.DAY_OF_WEEK);
                // 周日(数字1)为一周的最后一天
                index = nowDayNum == Calendar.SUNDAY ? 7 : nowDayNum - 1;
            }
        }
        return index;
    }

    /**
     * 本月已进行天数,图表横坐标最大值
     */
    public static int getMonthProgressDay(EnergyUploadMonth energyUploadMonth) {
        // Defaults to 30. When the second dash-separated field of the month string equals the
        // current month, today's day of the month is returned; the first field is not read.
        int currentDay = 30;
        Calendar now = Calendar.getInstance();
        int nowMonth = now.get(Calendar.MONTH) + 1;
        if (energyUploadMonth.getMonth() != null && energyUploadMonth.getMonth().contains("-")) {
            String[] months = energyUploadMonth.getMonth().split("-");
            if (Integer.parseInt(months[1]) == nowMonth) {
                currentDay = now.get(Calendar.DAY_OF_MONTH);
            }
        }

        return currentDay;
    }

    public static String formatDuration(int minute) {
        String duration = "";
        // Splits minutes into whole hours and leftover minutes and omits zero parts: 125 gives
        // 2h5min, 60 gives 1h, and 0 falls back to 0min.
        int hour = minute / 60;
        duration += hour == 0 ? "" : hour + "h";
        int mins = minute % 60;
        duration += mins == 0 ? "" : mins + "min";
        if (StringUtil2.isEmpty(duration)) {
            duration = "0min";
        }
        return duration;
    }


}
