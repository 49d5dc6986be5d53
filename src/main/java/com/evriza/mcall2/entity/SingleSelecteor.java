/*
 * Pairs a String id with a display name; both are mutable, and because id is text, "10" and "010"
 * are different ids.
 */
package com.evriza.mcall2.entity;

/** An option of the single-choice picker dialog. */
public class SingleSelecteor {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
