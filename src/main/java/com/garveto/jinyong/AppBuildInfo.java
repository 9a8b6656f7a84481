/*
 * Fixed release build constants, plus the server address and region resolved the same way as in
 * ApiConfig.
 */
package com.garveto.jinyong;

/**
 * 当前构建的信息
 */
public final class AppBuildInfo {
    public static final String applicationId = "com.garveto.jinyong";
    public static final String buildType = "release";
    public static final boolean debug = false;
    public static final String flavor = "base";
    /**
     * This value is read once when the class loads, so setting jinyong.server later has no effect.
     */
    public static final String BASE_URL = System.getProperty("jinyong.server", "https://audiobooks.example");
    public static final String REGION = "China";
    public static final int versionCode = 138;
    public static final String versionName = "3.4.6";
}
