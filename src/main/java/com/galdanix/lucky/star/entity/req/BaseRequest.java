/*
 * Base for request bodies: a method name plus a map of common parameters that both constructors
 * seed from the bridge's shared parameter set. Subclasses inherit the map and can merge more
 * entries into it.
 */
package com.galdanix.lucky.star.entity.req;

import ads.max.manager.RewardBridge;

import java.util.HashMap;
import java.util.Map;

public class BaseRequest {

    public String m; 

    public Map<String, Object> commonInfo;


    public BaseRequest() {
        buildDefaultCommonInfo();
    }

    public BaseRequest(String m) {
        this.m = m;
        buildDefaultCommonInfo();
    }
    /**
     * Replaces the map outright; if null is set, the next addCommonInfo call creates a new map.
     */
    public void setCommonInfo(Map<String, Object> commonInfo) {
        this.commonInfo = commonInfo;
    }


    /**
     * Merges entries into commonInfo, creating the map on first use; a null argument is ignored,
     * and a key already present is overwritten by the incoming value.
     */
    public void addCommonInfo(Map<String, Object> paramMap) {
        if (paramMap == null) {
            return;
        }
        if (this.commonInfo == null) {
            if (paramMap == null || paramMap.isEmpty()) {
                this.commonInfo = new HashMap<>();
            } else {
                // Sizes the new map so the copied entries fit under the default 0.75 load factor,
                // for example 6 entries give 6*4/3+1 = 9.
                this.commonInfo = new HashMap<>(paramMap.size() * 4 / 3 + 1);
            }
        }
        this.commonInfo.putAll(paramMap);
    }

    public void buildDefaultCommonInfo() {
        addCommonInfo(RewardBridge.buildCommonParams());
    }

    public Map<String, Object> getCommonInfo() {
        return commonInfo;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

}
