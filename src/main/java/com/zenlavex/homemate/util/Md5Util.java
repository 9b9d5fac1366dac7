/*
 * Returns the MD5 digest of a string's UTF-8 bytes as 32 uppercase hex characters. It returns null
 * for null input or if hashing throws.
 */
package com.zenlavex.homemate.util;

import java.security.MessageDigest;

public class Md5Util {
	
	public static final String md5Hex(String value) {
		String result = null;
		if (value != null) {
			char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

			try {
                final byte[] md5byte = value.getBytes("UTF-8");
				final MessageDigest alg = MessageDigest.getInstance("MD5");
				alg.update(md5byte);
				final byte[] digest = alg.digest();
				final char[] chars = new char[digest.length * 2];

				int index = 0;
                final int length = digest.length;

				for (int i = 0; i < length; ++i) {
					byte b = digest[i];
					// The byte is sign-extended to an int, but the mask keeps only the high
					// nibble; for example, 0xAB (-85) becomes 'A' and then 'B'.
					chars[index++] = hexDigits[b >>> 4 & 15];
					chars[index++] = hexDigits[b & 15];
				}
				result = new String(chars);
			} catch (Exception e) {
				e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
			}
		}

		return result;
	}
}
