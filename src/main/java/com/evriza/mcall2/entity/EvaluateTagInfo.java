/*
 * Pairs an item name and related-tags string, both read-only, with a selected flag that only the
 * client sets.
 */
package com.evriza.mcall2.entity;

public class EvaluateTagInfo {
    private String ItemName;
    private String RefTags;
    /**
     * selected starts false for every parsed tag.
     */
    private boolean selected;

    public String getItemName() {
        return ItemName;
    }

    public String getRefTags() {
        return RefTags;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
