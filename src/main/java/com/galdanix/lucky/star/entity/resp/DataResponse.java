/*
 * Parsed answer with a user id, a register time and a nested Rules object whose responseParams
 * list holds key/value pairs. A missing registerTime reads 0, and missing objects stay null.
 */
package com.galdanix.lucky.star.entity.resp;

import java.util.List;

public class DataResponse {
    private String userId;
    private long registerTime;
    private Rules rules;

    public String getUserId() {
        return userId;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public Rules getRules() {
        return rules;
    }

    public static class Rules {
        private List<ResponseParams> responseParams;

        public List<ResponseParams> getResponseParams() {
            return responseParams;
        }
    }
}
