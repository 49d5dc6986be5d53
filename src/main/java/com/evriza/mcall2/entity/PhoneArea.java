/*
 * A three-level tree: a list of CodelistBean groups, each holding a DiviCodeName and a list of
 * DistrictListBean entries. Each entry has an area name, a phone code and a divide code.
 */
package com.evriza.mcall2.entity;

import java.util.List;

/** The legacy area-code list (legacy API, names as its lower-case envelope). */
public class PhoneArea {
    private List<CodelistBean> codelist;

    public List<CodelistBean> getCodelist() {
        return codelist;
    }

    /**
     * Static nested, so a parser can create it without an enclosing PhoneArea instance.
     */
    public static class CodelistBean {
        private String DiviCodeName;
        private List<DistrictListBean> DistrictList;

        public String getDiviCodeName() {
            return DiviCodeName;
        }

        public List<DistrictListBean> getDistrictList() {
            return DistrictList;
        }

        /**
         * Also static, for the same reason, and nested one level deeper.
         */
        public static class DistrictListBean {
            private String areaname;
            private String areaphone;
            private String dividecode;

            public String getAreaname() {
                return areaname;
            }

            /**
             * Only areaname and dividecode have setters; areaphone is read-only and comes only
             * from parsing.
             */
            public void setAreaname(String areaname) {
                this.areaname = areaname;
            }

            public String getAreaphone() {
                return areaphone;
            }

            public String getDividecode() {
                return dividecode;
            }

            public void setDividecode(String dividecode) {
                this.dividecode = dividecode;
            }
        }
    }
}
