package com.galdanix.lucky.star.entity.resp;

/** The server's answer: data is the encrypted payload (ApiClient checks the envelope's code). */
public class ZeusResponse {
    private String data;

    public String getData() {
        return data;
    }
}
