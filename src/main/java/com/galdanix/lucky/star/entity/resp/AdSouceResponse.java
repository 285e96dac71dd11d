/*
 * Parsed answer with a list of SourceInfo entries and a free-form target map; either one is null
 * when its key is absent.
 */
package com.galdanix.lucky.star.entity.resp;

import java.util.List;
import java.util.Map;

public class AdSouceResponse {
    private List<SourceInfo> sourceInfoList;
    private Map<String, Object> target;

    public List<SourceInfo> getSourceInfoList() {
        return sourceInfoList;
    }

    public Map<String, Object> getTarget() {
        return target;
    }
}
