/*
 * Converts a boundary rule between a fixed byte layout and two arrays: the indexes of marked areas
 * and the vertex coordinates. fromBcInfo fills the arrays from a BcInfo's data. toBytes writes
 * them back as a 66-byte buffer, with the 400 area bits first and each byte's most significant bit
 * first.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.utils.DanaLog;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 绊线信息
 */
public class BoundaryInfo {

	private int[] acrossArea;
	private int[][] vertexs;
	
	/**
	 * Leaves both arrays null, so the size getters throw until the setters are called.
	 */
	public BoundaryInfo(){
		
	}
	
	public BoundaryInfo(DanaDevSession.BcInfo bcInfo) {
		fromBcInfo(bcInfo);
	}

	public void setAcrossArea(int[] areas) {
		acrossArea = areas;
	}

	public int[] getAcrossArea() {
		return acrossArea;
	}

	public int getAcrossAreaSize() {
		return acrossArea.length;
	}

	public void setVertexs(int[][] vertexs) {
		this.vertexs = vertexs;
	}

	public int[][] getVertexs() {
		return vertexs;
	}

	public int getVertexSize() {
		return vertexs.length;
	}

	/**
	 * Builds a string of '0' and '1' characters and parses it in 8-character chunks. Example:
	 * acrossArea {0, 9} sets characters 0 and 9, which gives byte 0 = 0x80 and byte 1 = 0x40.
	 */
	public byte[] toBytes() {
		// 400 位区域标记 + 16 字节顶点坐标
		int count1 = 400;
		int count2 = count1/8+16;
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<count1;i++){
			sb.append('0');
		}
		// Each index must be in 0..399, or setCharAt throws.
		if (acrossArea != null) {
			for (int i = 0; i < acrossArea.length; ++i) {
				sb.setCharAt(acrossArea[i], '1');
			}
		}
		
		if (vertexs != null) {
			for (int i = 0; i < vertexs.length; ++i) {
				for (int j = 0; j < vertexs[i].length; ++j) {
					// Each coordinate is written as 8 binary digits, left-padded with zeros, right
					// after the 400 area bits.
					String tmpString = Integer
							.toBinaryString(vertexs[i][j]);

					if (tmpString.length() < 8) {
						tmpString = String.format(
								"%0" + (8 - tmpString.length()) + "d", 0)
								+ tmpString;
					}
					sb.append(tmpString);
				}
			}
		}
		
		// Pads with '0' to 528 characters so that every output byte has 8 digits; the loop below
		// reads no characters past that.
		while(sb.length()<count2*8){
			sb.append('0');
		}
		
		String tmpString = sb.toString();
		byte[] ret = new byte[count2];
		for(int i=0;i<count2;++i){
			ret[i] = (byte) (Integer.parseInt((String)tmpString.subSequence(i*8+0, (i+1)*8), 2)&0xff);
		}
		
		DanaLog.d("bcinfo", "toBytes:"+Arrays.toString(ret));
		
		return ret;
	}

	/**
	 * Expects at least 58 bytes of data: 50 area bytes, then 4 vertex pairs. A first byte of 0x81
	 * yields area indexes 0 and 7, and indexes come out in ascending order.
	 */
	private void fromBcInfo(DanaDevSession.BcInfo bcInfo) {
		DanaLog.d("bcinfo", "bcinfo to string:" + bcInfo.toString());
		byte[] alarmData = bcInfo.data;

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 50; ++i) {
			int value = alarmData[i] & 0xff;
			String tmpString = Integer.toBinaryString(value);

			if (tmpString.length() < 8) {
				tmpString = String.format(
						"%0" + (8 - tmpString.length()) + "d", 0)
						+ tmpString;
				sb.append(tmpString);
			} else {
				sb.append(tmpString);
			}
		}
		List<Integer> list = new ArrayList<Integer>();
		String tmpString = sb.toString();
		for (int j = 0; j < tmpString.length(); ++j) {
			if (tmpString.charAt(j) == '1') {
				list.add(j);
			}

		}

		acrossArea = new int[list.size()];
		for (int i = 0; i < list.size(); ++i) {
			acrossArea[i] = list.get(i);
		}

		DanaLog.d("bcinfo", "acrossArea:" + Arrays.toString(acrossArea));


		int[] tmp = {4, 2};
		vertexs = (int[][]) Array.newInstance(int.class, tmp);
		// Reads bytes 50..57 as unsigned (x, y) pairs, so vertexs always has 4 rows of 2.
		for (int index = 0, i = 50; i < 58; ++index, i = i + 2) {
			int x = alarmData[i] & 0xff;
			int y = alarmData[i + 1] & 0xff;

			vertexs[index][0] = x;
			vertexs[index][1] = y;
			DanaLog.d("bcinfo",
					"acrossArea:" + Arrays.toString(vertexs[index]));
		}
	}
}
