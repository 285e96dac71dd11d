/*
 * Base request with an optional method name; both constructors still seed the common parameters.
 */
package com.galdanix.lucky.star.entity.req;

public class ParamRequest extends BaseRequest{
    public ParamRequest() {
    }

    public ParamRequest(String method) {
        super(method);
    }
}
