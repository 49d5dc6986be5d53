/*
 * Wraps a single BaseShareBean under OnlyOneData, returned unchanged by its only getter.
 */
package com.evriza.mcall2.entity.bean;

import com.evriza.mcall2.entity.bean.Base.BaseShareBean;

public class DymanicSharebean {
    private BaseShareBean OnlyOneData;

    public BaseShareBean getOnlyOneData() {
        return OnlyOneData;
    }
}
