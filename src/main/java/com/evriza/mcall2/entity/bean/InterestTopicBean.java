/*
 * Holds a list of InterestDataBean entries, each a serializable wrapper around one TypeName
 * string.
 */
package com.evriza.mcall2.entity.bean;

import java.io.Serializable;
import java.util.List;

public class InterestTopicBean {
    private List<InterestDataBean> InterestData;

    public static class InterestDataBean implements Serializable {
        private String TypeName;

        public String getTypeName() {
            return TypeName;
        }
    }
}
