/*
 * Parsed answer wrapping a Conf with an audit flag and a mergeNum count; absent keys leave false
 * and 0, and an absent conf leaves null.
 */
package com.galdanix.lucky.star.entity.resp;

public class LoadResponse {
    private Conf conf;

    public Conf getConf() {
        return conf;
    }

    public static class Conf {
        private boolean audit;
        private int mergeNum;

        public boolean isAudit() {
            return audit;
        }

        public int getMergeNum() {
            return mergeNum;
        }
    }
}
