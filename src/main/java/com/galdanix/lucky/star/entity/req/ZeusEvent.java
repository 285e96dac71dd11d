/*
 * Pairs an event name with a money amount kept as text, so no numeric parsing or rounding takes
 * place here.
 */
package com.galdanix.lucky.star.entity.req;

public class ZeusEvent {
    private String event;
    private String money;

    public String getEvent() {
        return event;
    }

    public String getMoney() {
        return money;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setMoney(String money) {
        this.money = money;
    }
}
