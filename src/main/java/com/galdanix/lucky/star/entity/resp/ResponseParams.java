/*
 * One key/value pair of text, as listed in DataResponse.Rules.
 */
package com.galdanix.lucky.star.entity.resp;

public class ResponseParams {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
