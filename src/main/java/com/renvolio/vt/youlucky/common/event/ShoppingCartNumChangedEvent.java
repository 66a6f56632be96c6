package com.renvolio.vt.youlucky.common.event;

/**
 * The new number of goods in the cart, as the server returned it.
 */
public class ShoppingCartNumChangedEvent {
    private String num;

    public ShoppingCartNumChangedEvent(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }
}
