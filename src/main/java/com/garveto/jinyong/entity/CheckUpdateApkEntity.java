/*
 * Update-check result with channel, download URL, build number, version name, release note and
 * release time. The fields carry no SerializedName, so Gson matches JSON keys to the field names
 * exactly, and renaming a field breaks parsing.
 */
package com.garveto.jinyong.entity;

public class CheckUpdateApkEntity{

    private String channel;
    private String download_url;
    /**
     * Build number as an int, kept apart from the version name string so builds can be compared as
     * numbers.
     */
    private int latest_build;
    private String latest_version;
    private String release_note;
    private String released_at;

    public String getChannel() {
        return channel;
    }

    public String getDownload_url() {
        return download_url;
    }

    public int getLatest_build() {
        return latest_build;
    }

    public String getLatest_version() {
        return latest_version;
    }

    public String getRelease_note() {
        return release_note;
    }

    public String getReleased_at() {
        return released_at;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setLatest_build(int latest_build) {
        this.latest_build = latest_build;
    }

    public void setLatest_version(String latest_version) {
        this.latest_version = latest_version;
    }

    public void setRelease_note(String release_note) {
        this.release_note = release_note;
    }

    public void setReleased_at(String released_at) {
        this.released_at = released_at;
    }
}
