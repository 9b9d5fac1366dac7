/*
 * Carries a phone location lookup's country, state, city and coordinates alongside a result code,
 * where 0 means the lookup succeeded.
 */
package com.zenlavex.homemate.event;

/**
 * Result of locating the phone: the place names and coordinates; result 0 means located.
 */
public class LocationResultEvent extends BaseEvent {
    /**
     * Place names may be null; toString wraps each in single quotes, so a missing city prints as
     * 'null'.
     */
    private String country;
    private String state;
    private String city;
    private double latitude;
    private double longitude;

    /**
     * cmd and serial are always passed to BaseEvent as 0, so only the result argument varies
     * between location events.
     */
    public LocationResultEvent(String country, String state, String city, double latitude, double longitude, int result) {
        super(0, 0, result);
        this.country = country;
        this.state = state;
        this.city = city;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "LocationResultEvent{" +
                "country='" + country + '\'' +
                ", state='" + state + '\'' +
                ", city='" + city + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                "} " + super.toString();
    }
}
