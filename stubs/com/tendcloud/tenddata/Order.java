// Stands for TalkingData's analytics order record (com.tendcloud.tenddata.Order).
package com.tendcloud.tenddata;

public class Order {
    public final String orderId;
    public final int amount;
    public final String currency;

    private Order(String orderId, int amount, String currency) {
        this.orderId = orderId;
        this.amount = amount;
        this.currency = currency;
    }

    public static Order createOrder(String orderId, int amount, String currency) {
        return new Order(orderId, amount, currency);
    }

    @Override
    public String toString() {
        return orderId + "/" + amount + "/" + currency;
    }
}
