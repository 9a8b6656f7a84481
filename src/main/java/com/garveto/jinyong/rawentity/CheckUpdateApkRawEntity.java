/*
 * Carries the platform, device, channel, installed build and installed version as plain fields
 * with a getter and setter each, so a caller fills it field by field.
 */
package com.garveto.jinyong.rawentity;

/**
 * 检查更新: the installed build and version, for the server to compare with its latest release.
 */
public class CheckUpdateApkRawEntity {
    private String platform;
    private String device;
    private String channel;
    /**
     * Unlike installed_version this is a number, and it stays 0 until setInstalled_build is
     * called.
     */
    private int installed_build;
    private String installed_version;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public int getInstalled_build() {
        return installed_build;
    }

    public void setInstalled_build(int installed_build) {
        this.installed_build = installed_build;
    }

    public String getInstalled_version() {
        return installed_version;
    }

    public void setInstalled_version(String installed_version) {
        this.installed_version = installed_version;
    }
}
