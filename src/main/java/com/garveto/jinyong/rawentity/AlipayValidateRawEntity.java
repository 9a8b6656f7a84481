/*
 * Holds a result string with its sign and sign_type, all as plain public Strings.
 */
package com.garveto.jinyong.rawentity;

public class AlipayValidateRawEntity {
    public String result;
    public String sign;
    public String sign_type;
}
