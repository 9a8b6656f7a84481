package com.garveto.jinyong.utils;

import com.garveto.jinyong.AppBuildInfo;
import com.garveto.jinyong.ApiConfig;
import com.garveto.jinyong.AppConstants;

/**
 * Build switches read by the start and the screens. Every answer comes from the fixed build
 * values in AppBuildInfo (flavor, debug, region) through FlavorUtil; nothing is looked up at
 * runtime. In the base domestic build every switch is false and the preset channel is the flavor
 * name.
 */
public class NetworkUtils {

    // ---- build type ----

    public static boolean isDebugBuild() {
        return AppBuildInfo.debug;
    }

    public static boolean isDebug() {
        return isDebugBuild();
    }

    // ---- region: builds made for a region other than ApiConfig's China server ----

    public static boolean isOverseas() {
        return !ApiConfig.REGION.equals(AppBuildInfo.REGION);
    }

    public static boolean isInternational() {
        return isOverseas();
    }

    /**
     * Overseas builds are updated through their store, so the in-app update entry is hidden
     * (MainActivity skips the update check for them too).
     */
    public static boolean shouldHideUpdate() {
        return isOverseas();
    }

    // ---- stores ----

    public static boolean isGoogleChannel() {
        return FlavorUtil.isGoogle();
    }

    public static boolean isGooglePlay() {
        return FlavorUtil.isGoogle();
    }

    public static boolean isSamsungChannel() {
        return AppConstants.SAMSUNG_BRAND.equals(AppBuildInfo.flavor);
    }

    /**
     * The Google Play build is signed with the store's key, whose SHA-1 is
     * AppConstants.BETA_CERT_SHA1 (the same value as Constant.G_SIGN_SHA_1).
     */
    public static boolean usesBetaSignature() {
        return FlavorUtil.isGoogle();
    }

    // ---- channel fixed by the flavor (Google and DM builds) instead of read from the package ----

    public static boolean hasPresetChannel() {
        return FlavorUtil.isGoogle() || FlavorUtil.isDM();
    }

    public static boolean isPresetChannel() {
        return hasPresetChannel();
    }

    public static boolean isChannelPreset() {
        return hasPresetChannel();
    }

    public static boolean isChannelFixed() {
        return hasPresetChannel();
    }

    public static boolean isChannelOverridden() {
        return hasPresetChannel();
    }

    public static boolean isPresetBuild() {
        return hasPresetChannel();
    }

    public static boolean isVendorBuild() {
        return FlavorUtil.isDM();
    }

    public static String getPresetChannel() {
        return FlavorUtil.getChannelName();
    }

    public static String getFixedChannel() {
        return getPresetChannel();
    }

    public static String getBuildChannel() {
        return getPresetChannel();
    }

    public static String getDeviceIdentifier() {
        return getPresetChannel();
    }

    // ---- the DM (dianming) build: no sharing, no prices, and the players check the subscription
    // against the locally stored dm_subscription_status date instead of the server time ----

    public static boolean isRestricted() {
        return FlavorUtil.isDM();
    }

    public static boolean isOfflineMode() {
        return FlavorUtil.isDM();
    }

    public static boolean isOnline() {
        return FlavorUtil.isDM();
    }

    public static boolean isOffline() {
        return FlavorUtil.isDM();
    }

    public static boolean isRequestBlocked() {
        return FlavorUtil.isDM();
    }

    public static boolean isAlternateBuild() {
        return FlavorUtil.isDM();
    }
}
