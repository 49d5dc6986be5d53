/*
 * Holds three values fixed at construction with no setters, so an entry cannot change after it is
 * built.
 */
package com.evriza.mcall2.entity.bean;

/** An entry of the live room's "more" menu. */
public class DialogBean {
    private int id;
    private int drawableId;
    private String itemName;

    /**
     * Stores the arguments as given, with no check; itemName may be null.
     */
    public DialogBean(int id, int drawableId, String itemName) {
        this.id = id;
        this.drawableId = drawableId;
        this.itemName = itemName;
    }

    public int getId() {
        return id;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public String getItemName() {
        return itemName;
    }
}
