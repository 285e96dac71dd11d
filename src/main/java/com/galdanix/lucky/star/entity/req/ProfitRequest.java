/*
 * Request body carrying a free-form map, which Gson serializes as a nested data object.
 */
package com.galdanix.lucky.star.entity.req;

import java.util.Map;

public class ProfitRequest extends BaseRequest {
    private Map<String, Object> data;

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
