/*
 * Mutable holder for three independent strings with plain getters and setters; every field starts
 * null and nothing checks or links the values.
 */
package com.zenlavex.homemate.bo.strings;

public class StringTriple {
	private String first;
	private String second;
	private String third;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}
}
