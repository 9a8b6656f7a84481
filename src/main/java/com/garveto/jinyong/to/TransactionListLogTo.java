/*
 * Wraps a list of purchase log entries behind a getter and setter. The field is package-private,
 * so code in the same package can bypass the accessors.
 */
package com.garveto.jinyong.to;

import java.util.List;

public class TransactionListLogTo {
    List<TransactionLogTo> purchases;

    public List<TransactionLogTo> getPurchases() {
        return purchases;
    }

    public void setPurchases(List<TransactionLogTo> purchases) {
        this.purchases = purchases;
    }

}
