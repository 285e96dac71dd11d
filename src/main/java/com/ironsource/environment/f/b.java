/*
 * Builds a token JSON object from the instance's string array, then rewrites that object's md
 * entry through a separate processing step.
 */
package com.ironsource.environment.f;

import com.ironsource.mediationsdk.r;

import org.json.JSONException;
import org.json.JSONObject;

public final class b {
    public final String[] a_4;
    private final r b_3;

    public b() {
        a.a_2 companion = a.a;
        this.a_4 = a.a();
        this.b_3 = new r();
    }

    /**
     * Replaces the md object with its processed form when processing returns non-null, otherwise
     * leaves it unchanged; the same object passed in is mutated and returned.
     */
    public static JSONObject a(JSONObject tokenData) throws JSONException {
        JSONObject processedMd = com.ironsource.environment.c.b.a(tokenData.optJSONObject("md"));
        if (processedMd != null) {
            tokenData.put("md", processedMd);
        }

        return tokenData;
    }

    public final JSONObject a() throws JSONException {
        // get token data and process it
        JSONObject tokenData = r.a(this.a_4);
        return a(tokenData);
    }
}
