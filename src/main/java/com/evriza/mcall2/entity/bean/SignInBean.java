/*
 * Carries SignList as untyped objects; readers must cast each element themselves.
 */
package com.evriza.mcall2.entity.bean;

import java.util.List;

public class SignInBean {
    private List<Object> SignList;

    public List<Object> getSignList() {
        return SignList;
    }
}
