/*
 * Holds a date string exactly as given, with no parsing or formatting; it stays null until it is
 * set.
 */
package com.zenlavex.homemate.security.adapters;

/**
 * Section row of the security message list: the date heading the messages of one day.
 */
public class DateHeaderItem {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
