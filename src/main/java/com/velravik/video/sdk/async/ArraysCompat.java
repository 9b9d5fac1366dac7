/*
 * Copies an array into a new one of the requested length and element type, truncating or padding
 * with nulls.
 */
package com.velravik.video.sdk.async;

import java.lang.reflect.Array;

public class ArraysCompat {
	public static <T> T[] copyOf(T[] original, int newLength) {
		return (T[]) copyOf(original, newLength, original.getClass());
	}

	@SuppressWarnings("unused")
	public static <T, U> T[] copyOf(U[] original, int newLength,
			Class<? extends T[]> newType) {
		@SuppressWarnings("unchecked")
		T[] copy = ((Object) newType == (Object) Object[].class) ? (T[]) new Object[newLength]
				: (T[]) Array
						.newInstance(newType.getComponentType(), newLength);
		// For example, copying 3 elements to length 5 leaves indexes 3 and 4 null, while length 2
		// keeps the first two.
		System.arraycopy(original, 0, copy, 0,
				Math.min(original.length, newLength));
		return copy;
	}
}
