/*
 * Converts weekly repeat settings between a list of day numbers, an 8-bit mask, and UI state such
 * as check boxes, flag arrays, a label string and a map. Decoding goes through
 * StringUtil2.toBinaryString of the value cast to a byte and reads characters by index, skipping
 * index 0. Each method applies its own index-to-position mapping, described at that method.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavex.yidongtwo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeekRepeatUtil {

    /**
     * 编码星期
     *
     * @param selectedWeek
     * @return
     */
    public static int encodeWeekDays(List<Integer> selectedWeek) {
        // Builds an eight-character string whose first character is always "1"; day i (1–7) sets
        // the character at index 8 - i, so [1, 2] gives "10000011" before
        // StringUtil2.parseBinaryToInt converts it. Days outside 1–7 are ignored, and an empty
        // list returns 0.
        final int BIT_POSITION = 8;

        int nRet = 0;
        if (selectedWeek.size() != 0) {
            String binary[] = new String[]{"1", "0", "0", "0", "0", "0", "0", "0"};
            for (int i = 1; i < 8; i++) {
                if (selectedWeek.contains(i)) {
                    int bit = BIT_POSITION - i;
                    binary[bit] = "1";
                }
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < binary.length; i++) {
                sb.append(binary[i]);
            }
            nRet = StringUtil2.parseBinaryToInt(sb.toString());
        }

        return nRet;
    }
    /**
     * 过滤服务端重复时间,根据重复时间点亮对应的星期
     * @param repeat 重复时间
     * @param chkList 星期存放集合
     */
    public static void checkWeekBoxes(Context context, final int repeat, List<CheckBox> chkList) {
        // 255 and 0 reset all boxes first, and the bit loop below still runs for both. Values
        // outside 0–255 leave the boxes untouched.
        if (repeat == 255) {
            for (CheckBox chk : chkList) {
            	chk.setChecked(true);
            }
        }else if (repeat == 0) {
            for (CheckBox chk : chkList) {
            	chk.setChecked(false);
            }
        }else if (repeat > 255 || repeat < 0) {
            return;
        } 
        byte[] array = StringUtil2.toBinaryString((byte) repeat).getBytes();
        int length = array.length;
        // Character index i maps to box 7 - i, so index 7 drives box 0 and index 1 drives box 6.
        // Boxes are only checked here, never cleared, and chkList must hold at least seven boxes.
        for (int i = length - 1; i > 0; i--) {
            char c = (char) array[i];
            if (c == '1') {
                chkList.get(7 - i).setChecked(true);
            }
        }
    }
    
    /**
     * 响应具体生效日期
     * @param context 上下文
     * @param repeat  重复时间
     * @return result 具体生效日期
     */
	public static String getRepeatDescription(Context context, int repeat) {
        String result = "";
        // 159, 255 and 0 have dedicated labels; any other value is spelled out day by day.
        if (repeat == 159){
            result = context.getString(R.string.timing_repeat_workday);
        }else if (repeat == 255){
            result = context.getString(R.string.timing_repeat_everyday);
        }else if (repeat == 0){
            result = context.getString(R.string.timing_repeat_single);
        }else{
        	String[] weeks = context.getResources().getStringArray(R.array.weeks_new);
	        String binaryString = StringUtil2.toBinaryString((byte) repeat);
	        byte[] array = binaryString.getBytes();
	        StringBuilder sb = new StringBuilder();
	        int m = array.length;
	        // The day at index 1 is listed first, as weeks[6], followed by indices 7 down to 2 as
	        // weeks[0] through weeks[5]. The trailing space is then dropped, and a value with none
	        // of these bits set returns an empty string.
	        if (m > 2) {
	            char c = binaryString.charAt(1);
	            if (c == '1') {
	                sb.append(weeks[6] + " ");
	            }
	        }
	        for (int i = m - 1; i > 1; i--) {
	            char c = (char) array[i];
	            if (c == '1') {
	                sb.append(weeks[7 - i] + " ");
	            }
	        }
	        if (sb.length() > 0) {
	            sb.deleteCharAt(sb.length() - 1);
	            if (sb.toString().length() > 0) {
	                result = sb.toString();
	            }
	        }
        }
        return result;
    }
	/**
	 * Flag 0 comes from index 1, and flag 8 - i comes from index i for i from 2 up, so index 7
	 * sets flag 1. A zero or negative repeat gives seven false flags.
	 */
	public static boolean[] toWeekFlags(int repeat) {
        final boolean[] weekFlags = new boolean[7];
        if (repeat > 0) {
            String binaryString = StringUtil2.toBinaryString((byte) repeat);
            byte[] array = binaryString.getBytes();
            int m = binaryString.length();
            weekFlags[0] = array[1] == '1';
            for (int i = 2; i < m; i++) {
                char c = (char) array[i];
                weekFlags[8 - i] = c == '1';
            }
        }
        return weekFlags;
    };
	/**
	 * For a positive repeat, key 0 maps to 1 and each set character at index i adds day 8 - i,
	 * matching encodeWeekDays: "10000011" yields {0=1, 1=1, 2=2}. Zero yields {0=0}, and a
	 * negative value yields an empty map.
	 */
	public static Map<Integer, Integer> decodeWeekDays(int repeat) {
		final Map<Integer, Integer> weekBinMap = new HashMap<Integer, Integer>();
		if (repeat > 0) {
			weekBinMap.put(0, 1);
			String binaryString = StringUtil2.toBinaryString((byte) repeat);
			byte[] array = binaryString.getBytes();
			int length = binaryString.length();
			for (int i = 1; i < length; i++) {
				char c = (char) array[i];
				if (c == '1') {
					weekBinMap.put(8 - i, 8 - i);
				}
			}
		} else if (repeat == 0) {
			weekBinMap.put(0, 0);
		}
		return weekBinMap;
	}


	/**
	 * True only when week equals 128 plus exactly one power of two from 1 to 64, so 129 is true
	 * while 128 and 131 are false.
	 */
	public static boolean hasAnyWeekDay(int week) {
        boolean hasWeek = false;

        for (int i = 0; i < 7; i++) {
            // 第7位加上某一天的位
            double weekDay = Math.pow(2, 7) + Math.pow(2, i);
            if (NumberUtil.isDoubleEqual(week, weekDay)) {
                hasWeek = true;
                break;
            }
        }
        return hasWeek;
    }

    /**
     * Uses the same index-to-view mapping as checkWeekBoxes; views whose bit is clear keep their
     * current clickability.
     */
    public static void setWeekViewsUnclickable(int repeat, List<TextView> weekViews) {
        byte[] array = StringUtil2.toBinaryString((byte) repeat).getBytes();
        int length = array.length;
        for (int i = length - 1; i > 0; i--) {
            char c = (char) array[i];
            if (c == '1') {
                weekViews.get(7 - i).setClickable(false);
            }
        }
    }
}
