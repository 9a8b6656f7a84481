/*
 * Holds one logged purchase as read-only data: the product bought, an integer amount, and the
 * transaction time kept as text.
 */
package com.garveto.jinyong.to;

/**
 * One purchase of the account's purchase log.
 */
public class TransactionLogTo {
    private TransactionLogProductTo product;
    private int amount;
    /**
     * Stored as the raw string; nothing in this class parses or checks its format.
     */
    private String transaction_time;

    public TransactionLogProductTo getProduct() {
        return product;
    }

    public int getAmount() {
        return amount;
    }

    public String getTransaction_time() {
        return transaction_time;
    }
}
