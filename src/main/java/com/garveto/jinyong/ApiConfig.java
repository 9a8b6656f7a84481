/*
 * Holds the server base address, overridable through the jinyong.server system property, and a
 * fixed region label.
 */
package com.garveto.jinyong;

public class ApiConfig {
    /**
     * 中国版地址
     */
    public final static String BASE_URL = System.getProperty("jinyong.server", "https://audiobooks.example");

    public final static String REGION = "China";

}
