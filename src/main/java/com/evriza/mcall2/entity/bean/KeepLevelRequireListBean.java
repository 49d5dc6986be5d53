/*
 * Mutable holder of a title, an int state, a completion-rate string and an int type, each with a
 * setter so rows can be built in code.
 */
package com.evriza.mcall2.entity.bean;

/** A keep-level requirement; GradeRequireAdapter also uses it as its row (type 1 header, 2 data row). */
public class KeepLevelRequireListBean {
    private String Title;
    private int State;
    /**
     * The rate is stored as text and is never derived from State here; each is set on its own.
     */
    private String CompleteRate;
    /**
     * An unset Type reads 0, which is neither the header value 1 nor the data value 2.
     */
    private int Type;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getState() {
        return State;
    }

    public void setState(int State) {
        this.State = State;
    }

    public String getCompleteRate() {
        return CompleteRate;
    }

    public void setCompleteRate(String CompleteRate) {
        this.CompleteRate = CompleteRate;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }
}
