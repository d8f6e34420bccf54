/*
 * Immutable pair of strings set once in the constructor; with no setters, changing a city's state
 * means building a new object.
 */
package com.jalviren.MO.merchantonboard.Pojo;

/**
 * A city with its state, as listed in assets/jsons/cities.json.
 */
public class CityStatePojo {
    private String city;
    private String state;

    public CityStatePojo(String city, String state) {
        this.city = city;
        this.state = state;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
