// Stand-in for the Hyphenate IM SDK: one page of a server list and the cursor of the next page.
package com.hyphenate.chat;

import java.util.List;

public class EMCursorResult<T> {
    private List<T> data;
    private String cursor;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public String getCursor() {
        return cursor;
    }

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }
}
