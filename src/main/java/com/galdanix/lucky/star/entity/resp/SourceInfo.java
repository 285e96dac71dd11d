/*
 * One entry of AdSouceResponse's list: an id, a code id and a source type, all as text.
 */
package com.galdanix.lucky.star.entity.resp;

public class SourceInfo {
    private String id;
    private String codeId;
    private String sourceType;

    public String getId() {
        return id;
    }

    public String getCodeId() {
        return codeId;
    }

    public String getSourceType() {
        return sourceType;
    }
}
