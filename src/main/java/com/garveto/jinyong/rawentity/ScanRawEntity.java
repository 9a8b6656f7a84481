/*
 * Holds only a scan result string.
 */
package com.garveto.jinyong.rawentity;

public class ScanRawEntity {

    public String result;
}
