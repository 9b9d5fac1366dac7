/*
 * Reads and writes small bit fields in an int, counting positions from 1 at the low end. clearBit
 * and setBit are the primitives. Each permuteBits method writes a value into a field through a
 * fixed chain of those calls, and a matching getter reads it back: permuteBitsA with getLow5Bits
 * for bits 1–5, permuteBitsB with getModeValue for bits 5–7, and permuteBitsC with getLow3Value
 * for bits 1–3. setBitByFlag pairs with getBit7 for bit 8, and setBitByFlag4 with getBit3 for bit
 * 4. Every clearBit call made here also clears the sign bit.
 */
package com.zenlavex.homemate.util;

/**
 * 位值处理工具
 */
public class BitUtil {
	/**
	 * 把给定的一个数字从右往左数，第index位变为0.算法是把1左移index-1位，与0x7FFFFFFF异或，得到第index位（及最高位）是0的数，然后与原数进行与(&)运算。
	 */
	public static int clearBit (int data,int index) {
		// Index is expected in 1–31. Java uses only the low five bits of a shift count, so index
		// 32 gives an all-ones mask and leaves data unchanged. Example: clearBit(-1, 1) masks with
		// 0x7FFFFFFE and returns 2147483646.
		data = data & (0x7fffffff ^ (1 << (index-1)));
		return data;
	}

	/**
	 * 把给定的一个数字从右往左数，第index位变为1.算法是把1左移index-1位，然后与原数进行或(|)运算。
	 */
	public static int setBit(int data,int index){
		// No other bit is touched, so the sign survives. Example: setBit(10, 1) gives 11, and
		// setBit(0, 8) gives 128.
		data =data | (1 << (index-1));
		return data;
	}

	/**
	 * 从一个int中取第8到15位（第二个字节）
	 * 43981 -> 171
	 */
	public static int extractByte8(int value) {
		// The arithmetic shift copies the sign bit in, and the 0xFF mask discards those copies, so
		// the result is always 0–255; for -1 it is 255.
		return (value >> 8) & 0xFF;
	}

	/**
	 * 获取一个int的低5位的值，大于等于22时返回0
	 */
	public static int getLow5Bits(int data) {
		// Values 22–31 fold to 0, so callers see only 0–21, the range permuteBitsA writes.
		// Example: 54 (0b110110) masks to 22 and returns 0.
		int temp = data & 31;
		if (temp >= 22) {
			temp = 0;
		}

		return temp;
	}

	/**
	 * 按flag的二进制值设置低5位.
	 */
	public static int permuteBitsA(int temp, int flag) {
		// Each case writes flag's five-bit binary form into bits 5 down to 1. A flag outside 0–21
		// matches no case, and temp comes back unchanged. Example: temp 227 (0b11100011) with flag
		// 5 (00101) becomes 0b11100101, which is 229.
		switch (flag) {
			case 0:
				temp = clearBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = clearBit(temp, 3);
				temp = clearBit(temp, 2);
				temp = clearBit(temp, 1);
				break;
			case 1:
				temp = clearBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = clearBit(temp, 3);
				temp = clearBit(temp, 2);
				temp = setBit(temp, 1);
				break;
			case 2:
				temp = clearBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = clearBit(temp, 3);
				temp = setBit(temp, 2);
				temp = clearBit(temp, 1);
				break;
			case 3:
				temp = clearBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = clearBit(temp, 3);
				temp = setBit(temp, 2);
				temp = setBit(temp, 1);
				break;
			case 4:
				temp = clearBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = setBit(temp, 3);
				temp = clearBit(temp, 2);
				temp = clearBit(temp, 1);
				break;
			case 5:
				temp = clearBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = setBit(temp, 3);
				temp = clearBit(temp, 2);
				temp = setBit(temp, 1);
				break;
			case 6:
				temp = clearBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = setBit(temp, 3);
				temp = setBit(temp, 2);
				temp = clearBit(temp, 1);
				break;
			case 7:
				temp = clearBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = setBit(temp, 3);
				temp = setBit(temp, 2);
				temp = setBit(temp, 1);
				break;
			case 8:
				temp = clearBit(temp, 5);
				temp = setBit(temp, 4);
				temp = clearBit(temp, 3);
				temp = clearBit(temp, 2);
				temp = clearBit(temp, 1);
				break;
			case 9:
				temp = clearBit(temp, 5);
				temp = setBit(temp, 4);
				temp = clearBit(temp, 3);
				temp = clearBit(temp, 2);
				temp = setBit(temp, 1);
				break;
			case 10:
				temp = clearBit(temp, 5);
				temp = setBit(temp, 4);
				temp = clearBit(temp, 3);
				temp = setBit(temp, 2);
				temp = clearBit(temp, 1);
				break;
			case 11:
				temp = clearBit(temp, 5);
				temp = setBit(temp, 4);
				temp = clearBit(temp, 3);
				temp = setBit(temp, 2);
				temp = setBit(temp, 1);
				break;
			case 12:
				temp = clearBit(temp, 5);
				temp = setBit(temp, 4);
				temp = setBit(temp, 3);
				temp = clearBit(temp, 2);
				temp = clearBit(temp, 1);
				break;
			case 13:
				temp = clearBit(temp, 5);
				temp = setBit(temp, 4);
				temp = setBit(temp, 3);
				temp = clearBit(temp, 2);
				temp = setBit(temp, 1);
				break;
			case 14:
				temp = clearBit(temp, 5);
				temp = setBit(temp, 4);
				temp = setBit(temp, 3);
				temp = setBit(temp, 2);
				temp = clearBit(temp, 1);
				break;
			case 15:
				temp = clearBit(temp, 5);
				temp = setBit(temp, 4);
				temp = setBit(temp, 3);
				temp = setBit(temp, 2);
				temp = setBit(temp, 1);
				break;
			case 16:
				temp = setBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = clearBit(temp, 3);
				temp = clearBit(temp, 2);
				temp = clearBit(temp, 1);
				break;
			case 17:
				temp = setBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = clearBit(temp, 3);
				temp = clearBit(temp, 2);
				temp = setBit(temp, 1);
				break;
			case 18:
				temp = setBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = clearBit(temp, 3);
				temp = setBit(temp, 2);
				temp = clearBit(temp, 1);
				break;
			case 19:
				temp = setBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = clearBit(temp, 3);
				temp = setBit(temp, 2);
				temp = setBit(temp, 1);
				break;
			case 20:
				temp = setBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = setBit(temp, 3);
				temp = clearBit(temp, 2);
				temp = clearBit(temp, 1);
				break;
			case 21:
				temp = setBit(temp, 5);
				temp = clearBit(temp, 4);
				temp = setBit(temp, 3);
				temp = clearBit(temp, 2);
				temp = setBit(temp, 1);
				break;
		}
		return temp;
	}

	/**
	 * 从一个int中取第7位
	 * 获取二进制表示中的第7位。
	 * @param num 输入的整数。
	 * @return 返回第7位的值（0或1）。
	 */
	public static int getBit7(int num) {
		// The shift and mask isolate the bit worth 128. In setBit's 1-based counting that is
		// position 8, the bit setBitByFlag writes. Example: 200 (0b11001000) gives 1.
		int bit7 = (num >> 7) & 1;
		switch (bit7) {
			case 0:
				return 0;
			default:
				return 1;
		}
	}

	/**
	 * flag为1时把第8位置1，否则把第8位清0
	 */
	public static int setBitByFlag(int value, int flag) {
		// Only a flag of exactly 1 sets the bit. Any other flag, such as 2 or -1, clears it, and
		// through clearBit also clears the sign bit.
		if (flag == 1) {
			value = BitUtil.setBit(value, 8);
		} else {
			value = BitUtil.clearBit(value, 8);
		}
		return value;
	}

	/**
	 * 提取整数的第5、6、7位（从1数起，第7位最高），并映射为5-11的值
	 */
	public static int getModeValue(int temp) {
		int modeValue = 5;
		// The bits worth 16, 32 and 64 become a code from 0 to 7. Codes 0–6 map to 5–11, and code
		// 7 keeps the initial 5. Example: 80 (0b1010000) gives code 5 and returns 10.
		int temp2 = (temp >>> 4) & 7;
		switch (temp2) {
			case 0:
				modeValue = 5;
				break;
			case 1:
				modeValue = 6;
				break;
			case 2:
				modeValue = 7;
				break;
			case 3:
				modeValue = 8;
				break;
			case 4:
				modeValue = 9;
				break;
			case 5:
				modeValue = 10;
				break;
			case 6:
				modeValue = 11;
				break;
		}
		return modeValue;
	}

	/**
	 * 按value设置Integer的第5、6、7位。
	 * @param temp  原始的整数
	 * @param value 模式值(5-11)，用于确定各位置1还是清0。
	 * @return 结果是原始整数 temp 经过修改后的值
	 */
	public static int permuteBitsB(int temp, int value) {
		// Writes value minus 5 into bits 7, 6 and 5, the inverse of getModeValue. Values outside
		// 5–11 leave temp unchanged. Example: value 10 sets bit 7, clears bit 6 and sets bit 5,
		// giving the field 0b101.
		switch (value) {
			case 5:
				temp = BitUtil.clearBit(temp, 7);
				temp = BitUtil.clearBit(temp, 6);
				temp = BitUtil.clearBit(temp, 5);
				break;
			case 6:
				temp = BitUtil.clearBit(temp, 7);
				temp = BitUtil.clearBit(temp, 6);
				temp = BitUtil.setBit(temp, 5);
				break;
			case 7:
				temp = BitUtil.clearBit(temp, 7);
				temp = BitUtil.setBit(temp, 6);
				temp = BitUtil.clearBit(temp, 5);
				break;
			case 8:
				temp = BitUtil.clearBit(temp, 7);
				temp = BitUtil.setBit(temp, 6);
				temp = BitUtil.setBit(temp, 5);
				break;
			case 9:
				temp = BitUtil.setBit(temp, 7);
				temp = BitUtil.clearBit(temp, 6);
				temp = BitUtil.clearBit(temp, 5);
				break;
			case 10:
				temp = BitUtil.setBit(temp, 7);
				temp = BitUtil.clearBit(temp, 6);
				temp = BitUtil.setBit(temp, 5);
				break;
			case 11:
				temp = BitUtil.setBit(temp, 7);
				temp = BitUtil.setBit(temp, 6);
				temp = BitUtil.clearBit(temp, 5);
				break;
		}
		return temp;
	}

	/**
	 * 从一个int中取第1，2，3位
	 * 低3位的值，大于4时返回0
	 */
	public static int getLow3Value(int temp) {
		int low3Value = 0;
		// Low values 5–7 match no case and keep the initial 0, so the result is always 0–4.
		// Example: 13 has low bits 5 and returns 0.
		int low3Bits = temp & 7;
		switch (low3Bits) {
			case 0:
				low3Value = 0;
				break;
			case 1:
				low3Value = 1;
				break;
			case 2:
				low3Value = 2;
				break;
			case 3:
				low3Value = 3;
				break;
			case 4:
				low3Value = 4;
				break;
		}
		return low3Value;
	}

	/**
	 * 按value设置Integer的第1、2、3位。
	 * @param temp  原始的整数
	 * @param value 要写入的值(0-4)，用于确定各位置1还是清0。
	 * @return 结果是原始整数 temp 经过修改后的值
	 */
	public static int permuteBitsC(int temp, int value) {
		// Any value outside 0–4 falls to default and returns temp unchanged. Example: temp 7 with
		// value 4 sets bit 3 and clears bits 2 and 1, giving 4.
		switch (value) {
			case 0:
				temp = BitUtil.clearBit(temp, 3);
				temp = BitUtil.clearBit(temp, 2);
				temp = BitUtil.clearBit(temp, 1);
				break;
			case 1:
				temp = BitUtil.clearBit(temp, 3);
				temp = BitUtil.clearBit(temp, 2);
				temp = BitUtil.setBit(temp, 1);
				break;
			case 2:
				temp = BitUtil.clearBit(temp, 3);
				temp = BitUtil.setBit(temp, 2);
				temp = BitUtil.clearBit(temp, 1);
				break;
			case 3:
				temp = BitUtil.clearBit(temp, 3);
				temp = BitUtil.setBit(temp, 2);
				temp = BitUtil.setBit(temp, 1);
				break;
			case 4:
				temp = BitUtil.setBit(temp, 3);
				temp = BitUtil.clearBit(temp, 2);
				temp = BitUtil.clearBit(temp, 1);
				break;
			default:
				break;
		}
		return temp;
	}
	/**
	 * 从一个int中取第4位
	 * 判断给定二进制数的第4位是0还是1.
	 */
	public static int getBit3(int temp) {
		// Reads the bit worth 8, which is position 4 as setBitByFlag4 counts it. Example: 12
		// (0b1100) gives 1.
		int temp1 = (temp >>> 3) & 1;
		int temp2 = 0;
		switch (temp1) {
			case 0:
				temp2 = 0;
				break;
			default:
				temp2 = 1;
				break;
		}
		return temp2;
	}

	/**
	 * flag为1时把第4位置1，否则把第4位清0
	 */
	public static int setBitByFlag4(int value, int flag) {
		// Only flag 1 sets the bit worth 8. Anything else clears it, together with the sign bit.
		if (flag == 1) {
			value = BitUtil.setBit(value, 4);
		} else {
			value = BitUtil.clearBit(value, 4);
		}
		return value;
	}
}
