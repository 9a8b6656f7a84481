/*
 * Builds SpannableStrings in which one or two stretches of a message become clickable links to
 * agreement pages, opened through Navigator.openWebView. Each span method wraps the message and
 * attaches ClickableSpan instances whose click calls openTermsOfUse or openPrivacyPolicy, or opens
 * a page directly. It restyles each span to the paint's link colour with no underline. Link ranges
 * come from indexOf searches for marker characters or from fixed offsets, so the message text must
 * match what each method looks for. spanSizeAndColor and spToPx are a separate pair that enlarges
 * and recolours a run of digits.
 */
package com.garveto.jinyong.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.garveto.jinyong.Navigator;

public class LinkSpanFactory {


    private LinkSpanFactory() {

    }

    public static SpannableString createTermsOfUseSpan(final Context context, String message) {
        SpannableString spannableString = new SpannableString(message);

        ClickableSpan clickSpanItem = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openTermsOfUse(context);
            }

            // Runs each time the span is drawn; the colour comes from the paint's linkColor, which
            // the TextView fills from its link text colour.
            @Override
            public void updateDrawState(TextPaint ds) {
                // 去除显示下划线
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        String searchString = "服";
        int start = message.indexOf(searchString);
        // Adding 1 makes the exclusive end take in the closing character: markers at 3 and 8 give
        // the span 3..9, covering indices 3 to 8. Both characters must be present, the opening one
        // first, or setSpan rejects the range.
        int end = message.indexOf("议") + 1;
        spannableString.setSpan(clickSpanItem, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    public static SpannableString createPrivacyPolicySpan(final Context context, String message) {
        SpannableString spannableString = new SpannableString(message);
        String searchString = "隐";
        ClickableSpan clickSpanItem = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 去除显示下划线
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        // Same search scheme as createTermsOfUseSpan, with other marker characters and a click
        // that opens the privacy page.
        int start = message.indexOf(searchString);
        int end = message.indexOf("策") + 1;
        spannableString.setSpan(clickSpanItem, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Uses fixed offsets instead of searching, so the message must be at least 25 characters long
     * with the two link titles at exactly indices 12 to 17 and 19 to 24; index 18, between them,
     * stays plain.
     */
    public static SpannableString createTermsAndPrivacySpan(final Context context,String message) {
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openTermsOfUse(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 去除显示下划线
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        },12,18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 去除显示下划线
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        },19,25,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static SpannableString createVipAgreementSpan(final Context context, String message) {
        SpannableString spannableString = new SpannableString(message);
        ClickableSpan clickSpanItem = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Navigator.openWebView(context,"https://reader.example/static/terms-of-vip.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 去除显示下划线
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        String searchString = "《会";

        int start = message.indexOf(searchString);
        // The closing marker is two characters, hence +2: with the opening pair at 2 and the
        // closing pair at 10, the span is 2..12 and includes both closing characters.
        int end = message.indexOf("议》") + 2;
        spannableString.setSpan(clickSpanItem, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
    public static SpannableString createUseAndPrivacySpan(final Context context, String message) {
        SpannableString spannableString = new SpannableString(message);
        ClickableSpan clickSpanItem = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openTermsOfUse(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 去除显示下划线
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };
        String searchString = "《服";

        int start = message.indexOf(searchString);
        int end = message.indexOf("议》") + 2;
        spannableString.setSpan(clickSpanItem, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openPrivacyPolicy(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 去除显示下划线
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        },message.indexOf("《隐"),message.indexOf("策")+2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    //打开隐私协议页面
    public static void openPrivacyPolicy(Context context) {
        Navigator.openWebView(context,"https://reader.example/static/privacy-policy.html");
    }
    //打开使用协议页面
    public static void openTermsOfUse(Context context) {
        Navigator.openWebView(context,"https://reader.example/static/terms-of-use.html");
    }


    public static SpannableString spanSizeAndColor(Context context, String sourcestring, int digitStart, int digitEnd, int desiredTextSizeSp,int desiredColor) {
        // Returns null for null or empty text, a non-positive size, or a range that is empty,
        // negative, or whose end is not below the text length.
        if(TextUtils.isEmpty(sourcestring) ||desiredTextSizeSp<=0||  digitStart >= digitEnd || digitStart < 0 || digitEnd >= sourcestring.length()){
            return null;
        }
        int digitCounter = 0;
        int start=digitStart;
        int end=digitEnd;
        // Whenever the text has digits, the range is replaced by the span from the first digit to
        // just after the last one, including anything between them. For "ab12c3d" that is 2..6,
        // covering "12c3". Only text without digits keeps digitStart..digitEnd.
        for(int i=0;i<sourcestring.length();i++){
            if(sourcestring.charAt(i)>='0' && sourcestring.charAt(i)<= '9'){
                digitCounter++;
                if(digitCounter == 1){
                    start = i;
                    end = i+1;
                } else {

                    end =i+1;
                }
            }
        }




        SpannableString spantext = new SpannableString(sourcestring);

        // 计算文字需要显示的字体大小，单位是像素px。
        int fontsize = spToPx(context,desiredTextSizeSp);

        // Both spans share one range, so size and colour change together; desiredColor is an ARGB
        // int.
        spantext.setSpan(new AbsoluteSizeSpan(fontsize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spantext.setSpan(new ForegroundColorSpan(desiredColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spantext;
    }

    public static int spToPx(Context context,float spValue) {

        final float scale = context.getResources().getDisplayMetrics().scaledDensity;

        // Adding 0.5 before truncating rounds to nearest: 15 sp at a scaled density of 1.5 gives
        // 22.5 + 0.5, which becomes 23 px. scaledDensity includes the user's font scale.
        return (int) (spValue * scale + 0.5f);
    }

}
