/*
 * Holds one province's id and name, as built by AreaDbHelper from its province table; there are no
 * setters.
 */
package com.evriza.mcall2.dao.bean;

/** A province of the area picker. */
public class Province {
    private int id;
    private String provinceName;

    public Province(int id, String provinceName) {
        this.id = id;
        this.provinceName = provinceName;
    }

    public int getId() {
        return id;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
