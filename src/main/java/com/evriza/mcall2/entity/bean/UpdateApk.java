/*
 * Describes an available app update: version, download URL, change notes and version type. All
 * four are strings, so comparing versions needs parsing by the caller.
 */
package com.evriza.mcall2.entity.bean;

public class UpdateApk {
    private String Version;
    private String UpdateUrl;
    private String UpdateContent;
    private String VerType;

    public String getVersion() {
        return Version;
    }

    public String getUpdateUrl() {
        return UpdateUrl;
    }

    public String getUpdateContent() {
        return UpdateContent;
    }

    public String getVerType() {
        return VerType;
    }
}
