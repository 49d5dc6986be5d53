/*
 * Serializable so it can be handed between the two registration steps. The province name and id
 * are write-only here, while the city fields and MD5Code have both getter and setter.
 */
package com.evriza.mcall2.entity;

import java.io.Serializable;

/** The region and SMS check code carried from the phone step to the base-info step of registration. */
public class RegistCityInfo implements Serializable {
    private String provincename;
    private String provinceid;
    private String cityname;
    private String cityid;
    /**
     * MD5Code is stored exactly as the caller sets it; this class computes nothing.
     */
    private String MD5Code;

    public void setProvincename(String provincename) {
        this.provincename = provincename;
    }

    public void setProvinceid(String provinceid) {
        this.provinceid = provinceid;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getMD5Code() {
        return MD5Code;
    }

    public void setMD5Code(String MD5Code) {
        this.MD5Code = MD5Code;
    }
}
