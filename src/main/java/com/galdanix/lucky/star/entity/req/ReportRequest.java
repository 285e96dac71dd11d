/*
 * Report request that adds two maps, for extended parameters and target values, to the base
 * request's fields; both start empty rather than null.
 */
package com.galdanix.lucky.star.entity.req;

import java.util.HashMap;
import java.util.Map;

public class ReportRequest extends BaseRequest {
    private Map<String, Object> extendParam = new HashMap();
    private Map<String, Object> target = new HashMap();

    public ReportRequest() {
    }

    public Map<String, Object> getExtendParam() {
        return this.extendParam;
    }

    public Map<String, Object> getTarget() {
        return this.target;
    }

    /**
     * Replaces the map outright, so passing null makes the getter return null.
     */
    public void setExtendParam(Map<String, Object> extendParam) {
        this.extendParam = extendParam;
    }

    public void setTarget(Map<String, Object> target) {
        this.target = target;
    }

}
