/*
 * Opens the ShareSDK one-key share dialog with the app name as title, a text built from the
 * bundle's "massage" string, and the image given under "imagePath". share is the public entry
 * point; showShare builds a fuller variant with custom platform registration, network timeouts and
 * more fields. isValid checks whether one fixed app package is installed with a high enough
 * version.
 */
package com.garveto.jinyong.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import cn.sharesdk.framework.CustomPlatform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.garveto.jinyong.R;

import java.util.Arrays;

public class ShareHelper {

	public final static String YYB = "http://a.app.qq.com/o/simple.jsp?pkgname=com.garveto.jinyong";
	public final static String URL = "http://www.storyapp.example/app/android";

	public static void share(Context context, Bundle bundle, PlatformActionListener callback) {
		ShareSDK.initSDK(context);
		// The bundle's "massage" value is inserted into the label_share_model format string.
		String massage = context.getString(R.string.label_share_model, bundle.getString("massage"));
		String imagePath = bundle.getString("imagePath");
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(context.getString(R.string.app_name));  //这里有两个标题可设置，而显示只会显示短的一个，短标题是Text
		oks.setUrl(YYB);
		oks.setSiteUrl(URL);//朋友圈用
		oks.setTitleUrl(URL);// 微信用
		oks.setText(massage);
		oks.setImageUrl(imagePath);
		oks.setSite(context.getString(R.string.app_name));
		oks.setSilent(false);
		oks.disableSSOWhenAuthorize();
		oks.setCallback(callback);
		oks.setDialogMode();
		oks.show(context);
	}

	private static void showShare(Context context, Bundle bundle, PlatformActionListener callback) {


		ShareSDK.initSDK(context);

		// this is the example for the customized platform to be added to the share menu
		ShareSDK.registerPlatform(CustomPlatform.class);

		// Connection and read timeouts are 5 and 10 seconds.
		ShareSDK.setConnTimeout(5000);
		ShareSDK.setReadTimeout(10000);

		OnekeyShare oks = new OnekeyShare();

		String customText = context.getString(R.string.label_share_model, bundle.getString("massage"));

		oks.setTitle(context.getString(R.string.app_name));  //这里有两个标题可设置，而显示只会显示短的一个，短标题是Text
		oks.setTitleUrl(URL);

		oks.setText(customText);
		oks.setImagePath(bundle.getString("imagePath"));  //需要跟图片url匹配，微信朋友圈显示
		oks.setImageUrl(bundle.getString("imagePath")); // 微信需要用这个来显示

		oks.setUrl(URL);
		oks.setFilePath(bundle.getString("imagePath"));
		oks.setComment(context.getString(R.string.share));
		oks.setSite(URL);
		oks.setSiteUrl(URL);
		oks.setLatitude(23.056082f);
		oks.setLongitude(113.38571f);
		oks.setSilent(false);

		oks.setShareToTencentWeiboWhenPerformingQQOrQZoneSharing();
		oks.setDialogMode();

		oks.setCallback(callback);
        // Prints the isValid result to standard output; it does not change what is shown.
        System.out.println("isValid = " + isValid(context));
        oks.show(context);
	}

	public static boolean isValid(Context context) {
		PackageInfo pi;
		try {
			// A missing package or any lookup error counts as not valid.
			pi = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
			if (pi == null) return false;
		} catch (Throwable e) {
			return false;
		}

		// Each dot-separated part of versionName is parsed, with non-numeric parts counted as 0,
		// so "4.7.2" gives [4, 7, 2].
		String[] ver = pi.versionName.split("\\.");
		int[] verCode = new int[ver.length];
		for (int i = 0; i < verCode.length; i++) {
			try {
				verCode[i] = Integer.parseInt(ver[i]);
			} catch (Throwable e) {
				verCode[i] = 0;
			}
		}

        System.out.println("verCode = " + Arrays.toString(verCode));

		// Valid when the first part is at least 5, or at least 4 with a second part of at least 6:
		// [4, 7, 2] passes, [4, 5] fails and [6] passes.
		return verCode.length > 0 && verCode[0] >= 5
				|| verCode.length > 1 && verCode[0] >= 4 && verCode[1] >= 6;
	}
}
