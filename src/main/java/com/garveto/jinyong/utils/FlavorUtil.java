package com.garveto.jinyong.utils;

import com.garveto.jinyong.AppBuildInfo;
import com.garveto.jinyong.Constant;

/**
 * Answers which product flavor this build is, from AppBuildInfo.flavor (the base build is
 * "base"). The flavor names are the ones Constant lists under "Flavor".
 */
public class FlavorUtil {

    /**
     * The DM (dianming) build.
     */
    public static boolean isDM() {
        return Constant.PLATFORM_DIANMINF.equals(AppBuildInfo.flavor);
    }

    /**
     * The Google Play build; both spellings of its flavor name count.
     */
    public static boolean isGoogle() {
        return Constant.PLATFORM_GOOGLE_PLAY.equals(AppBuildInfo.flavor)
                || Constant.PLATFORM_GOOGLE_PLAY2.equals(AppBuildInfo.flavor);
    }

    /**
     * Builds whose channel is fixed by the flavor report the flavor name as their channel.
     */
    public static String getChannelName() {
        return AppBuildInfo.flavor;
    }
}
