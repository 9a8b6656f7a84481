/*
 * Holds in-app purchase data and its data signature as two Strings.
 */
package com.garveto.jinyong.rawentity;

public class GoogleplayValidateRawEntity {
    public String INAPP_PURCHASE_DATA;
    public String INAPP_DATA_SIGNATURE;
}
