/*
 * Carries a single boolean flag, exposed both as a public field and through a getter and setter.
 */
package com.galdanix.lucky.star.entity.other;

public class AppInfo {
    public boolean enAdjust;

    public boolean isEnAdjust() {
        return enAdjust;
    }

    public void setEnAdjust(boolean enAdjust) {
        this.enAdjust = enAdjust;
    }


}
