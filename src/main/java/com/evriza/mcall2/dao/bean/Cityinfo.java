/*
 * Holds one city's id and name, as built by AreaDbHelper from its city table; there are no
 * setters.
 */
package com.evriza.mcall2.dao.bean;

/** A city of the area picker. */
public class Cityinfo {
    private int id;
    private String city_name;

    public Cityinfo(int id, String city_name) {
        this.id = id;
        this.city_name = city_name;
    }

    public int getId() {
        return id;
    }

    public String getCity_name() {
        return city_name;
    }
}
