/*
 * Static navigation helpers that open app screens. Most methods build an explicit Intent for one
 * screen, put the extras under the keys that screen reads, and call startActivity on the Context
 * they are given. Some methods only launch after a check. Playback asks for confirmation on mobile
 * data when online play is set. The coupon screen opens only when the matching qualification check
 * passes. The subscription, recharge and new-post screens are replaced by a toast in teenager
 * mode. A few targets are named by a class-name string through setClassName rather than a class
 * literal. The only shared state is the static log tag; every other input comes from parameters,
 * preferences or singletons.
 */
package com.garveto.jinyong;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.garveto.jinyong.activity.MainActivity;
import com.garveto.jinyong.activity.book.BookDetailsActivityV3;
import com.garveto.jinyong.activity.book.ReportActivity;
import com.garveto.jinyong.activity.comic.ComicChapterListActivity;
import com.garveto.jinyong.activity.comic.ComicDetailActivity;
import com.garveto.jinyong.activity.discovery.BundleActivity;
import com.garveto.jinyong.activity.discovery.DailyBookMarkActivity;
import com.garveto.jinyong.activity.discovery.TopicActivity;
import com.garveto.jinyong.activity.discovery.WorthListeningActivity;
import com.garveto.jinyong.activity.discovery.search.SearchActivity;
import com.garveto.jinyong.activity.download.ComicDownloadListActivity;
import com.garveto.jinyong.activity.download.MyDownloadsActivity;
import com.garveto.jinyong.activity.ebook.EbookDetailV3Activity;
import com.garveto.jinyong.activity.listenlibrary.BookListMarkActivity;
import com.garveto.jinyong.activity.listenlibrary.CommentActivity;
import com.garveto.jinyong.activity.listenlibrary.TimerActivity;
import com.garveto.jinyong.activity.music.AlbumDetailActivity;
import com.garveto.jinyong.activity.myself.AddFeedbackActivity;
import com.garveto.jinyong.activity.myself.DeleteAccountActivity;
import com.garveto.jinyong.activity.myself.MyComicMarkByIdActivity;
import com.garveto.jinyong.activity.myself.MyFavoritesActivity;
import com.garveto.jinyong.activity.myself.MyLikesActivity;
import com.garveto.jinyong.activity.myself.SettingActivity;
import com.garveto.jinyong.activity.myself.TmallCouponActivity;
import com.garveto.jinyong.activity.myself.WebViewActivity;
import com.garveto.jinyong.activity.myself.check.CheckSuccessActivity;
import com.garveto.jinyong.activity.myself.data.FeedBackListActivity;
import com.garveto.jinyong.activity.myself.data.MyBalanceActivity;
import com.garveto.jinyong.activity.myself.data.MyBookmarkActivity;
import com.garveto.jinyong.activity.myself.data.MyEbookBookmarkDetailActivity;
import com.garveto.jinyong.activity.myself.data.MyEbookReadActivity;
import com.garveto.jinyong.activity.myself.data.MyHistoryActivity;
import com.garveto.jinyong.activity.myself.data.MyPurchasedBookActivity;
import com.garveto.jinyong.activity.myself.data.MySpeechActivity;
import com.garveto.jinyong.activity.myself.data.MyTransactionLogsActivity;
import com.garveto.jinyong.activity.myself.data.PersonalDataActivity;
import com.garveto.jinyong.activity.myself.password.ForgetPwdV3Activity;
import com.garveto.jinyong.activity.myself.password.PhoneLoginV3Activity;
import com.garveto.jinyong.activity.myself.password.PhoneRegisterSetPwdActivity;
import com.garveto.jinyong.activity.myself.password.PhoneRegisterV3Activity;
import com.garveto.jinyong.activity.myself.password.UserNameLoginActivity;
import com.garveto.jinyong.activity.myself.password.UserNameRegisterActivity;
import com.garveto.jinyong.activity.play.PlayActivityV3;
import com.garveto.jinyong.activity.teenager.SetTeenagerModeConfirmPwdActivity;
import com.garveto.jinyong.activity.teenager.SetTeenagerModePwdActivity;
import com.garveto.jinyong.activity.teenager.TeenagerModeOverTimeActivity;
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.activity.underworld.UnderwordDetailsActivity;
import com.garveto.jinyong.activity.underworld.UnderwordListActivity;
import com.garveto.jinyong.activity.video.VideoPlayActivity;
import com.garveto.jinyong.activity.wuxia.MoreWuxiaEventsActivity;
import com.garveto.jinyong.activity.wuxia.MoreWuxiaPostsActivity;
import com.garveto.jinyong.activity.wuxia.post.AddPostActivity;
import com.garveto.jinyong.activity.wuxia.post.CallforArticleDetailActivity;
import com.garveto.jinyong.activity.wuxia.post.PostDetailActivity;
import com.garveto.jinyong.activity.wuxia.quiz.JinyongQuizActivity;
import com.garveto.jinyong.activity.wuxia.quiz.JinyongQuizDetailActivity;
import com.garveto.jinyong.activity.wuxia.quiz.QuizRanksActivity;
import com.garveto.jinyong.entity.ComicEntity;
import com.garveto.jinyong.helper.NetworkHelper;
import com.garveto.jinyong.helper.SPUtils;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.utils.AlertDialogUtil;
import com.garveto.jinyong.utils.FlavorUtil;
import com.garveto.jinyong.utils.LogUtil;
import com.garveto.jinyong.utils.TmallCouponUtil;
import com.garveto.jinyong.utils.ToastUtil;

public class ActivityRequest {

    /**
     * Log tag, used only by goPlayerActivityV3HasPlay to trace the stored playback data it
     * restores.
     */
    private static String tag = ActivityRequest.class.getSimpleName();

    /**
     * Convenience overload for spoken books; it forwards with isMusic set to false, so the player
     * receives the same four extras as the full version.
     */
    public static void goPlayActivityV3(final Context c, final String bookId, final String sectionId,
                                        final int offset) {
        goPlayActivityV3(c, bookId, sectionId, offset, false);
    }

    /**
     * The player is only confirmed when NetworkHelper reports a mobile network and
     * MyApplication.onlinePlay is true. Any other network type, or onlinePlay false, starts the
     * player at once. Parameters are final so the anonymous listener can capture them. The offset
     * is passed through unchanged.
     */
    public static void goPlayActivityV3(final Context c, final String bookId, final String sectionId,
                                        final int offset, final boolean isMusic) {
        // on a mobile network, ask before playing online
        if (NetworkHelper.getInstance(c).getNetworkType() == NetworkHelper.TYPE_MOBILE
                && MyApplication.onlinePlay) {
            // The Intent is built inside the positive-button listener, so nothing starts until the
            // user confirms. The second listener is passed as null, so that button has no code of
            // its own here.
            AlertDialogUtil.showDialog(c, c.getString(R.string.net_hint), c.getString(R
                    .string.label_online_play), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Same four extras as the direct branch below; a new extra must be added to
                    // both blocks or the two paths will differ.
                    Intent intent = new Intent(c, PlayActivityV3.class);
                    intent.putExtra(PlayActivityV3.EXTRA_BOOK_ID, bookId);
                    intent.putExtra(PlayActivityV3.EXTRA_SECTION_ID, sectionId);
                    intent.putExtra(PlayActivityV3.EXTRA_OFFSET, offset);
                    intent.putExtra(PlayActivityV3.EXTRA_IS_MUSIC, isMusic);
                    c.startActivity(intent);
                }
            }, null);
        } else {
            // Direct launch when no confirmation is needed, with the same extras as the dialog
            // path.
            Intent intent = new Intent(c, PlayActivityV3.class);
            intent.putExtra(PlayActivityV3.EXTRA_BOOK_ID, bookId);
            intent.putExtra(PlayActivityV3.EXTRA_SECTION_ID, sectionId);
            intent.putExtra(PlayActivityV3.EXTRA_OFFSET, offset);
            intent.putExtra(PlayActivityV3.EXTRA_IS_MUSIC, isMusic);
            c.startActivity(intent);
        }
    }

    /**
     * Reopens the player for what was last playing, using values kept in preferences. If FLAG
     * FLOAT_IS_PLAY is false, only a toast is shown. Otherwise the stored JSON gives the book, and
     * the stored position picks the section. Unlike goPlayActivityV3, no offset is sent, and an
     * extra "action" with value "second" is added for the player to read.
     */
    public static void goPlayerActivityV3HasPlay(Context context) {
        // SPUtils.getInstance is called again for each key; all five reads go to the same
        // preference keys that the playback side must have written.
        if (SPUtils.getInstance(context).getValues("FLOAT_IS_PLAY", false)) {
            String bookstr = SPUtils.getInstance(context).getString("FLOAT_PLAY_DETIAL", "");
            int position = SPUtils.getInstance(context).getInt("FLOAT_PLAY_POSITION", 0);
            boolean isMusic = SPUtils.getInstance(context).getBoolean("PLAY_ISMUSIC", false);
            LogUtil.e(tag, "bookstr == " + bookstr);
            // An empty stored string means nothing was saved, and the method then returns without
            // a toast or a launch. This differs from the false-flag branch, which does show a
            // toast.
            if (!"".equals(bookstr)) {
                Gson gson = new Gson();
                // The JSON must match BookDetailsTo; its id and sections list are read straight
                // after parsing.
                BookDetailsTo bookDetails = gson.fromJson(bookstr, BookDetailsTo.class);
                String bookId = bookDetails.id;
                // The position is used as a zero-based index into sections, so it must be below
                // the list size. For example, position 2 with five sections picks sections.get(2),
                // the third section, and sends its id.
                String sectionId = bookDetails.sections.get(position).id;
                LogUtil.e(tag, "bookId == " + bookId);
                LogUtil.e(tag, "sectionId == " + sectionId);
                Intent intent = new Intent(context, PlayActivityV3.class);
                intent.putExtra(PlayActivityV3.EXTRA_BOOK_ID, bookId);
                intent.putExtra(PlayActivityV3.EXTRA_SECTION_ID, sectionId);
                intent.putExtra(PlayActivityV3.EXTRA_IS_MUSIC, isMusic);
                // Marker extra that the player can use to tell a resumed launch from a fresh one
                // started by goPlayActivityV3.
                intent.putExtra("action", "second");
                context.startActivity(intent);
            }
        } else {
            ToastUtil.ToastShow(context, context.getString(R.string.try_lisen));
        }
    }

    public static void goMyBookmarkActivity(Context context) {
        Intent intent = new Intent(context, MyBookmarkActivity.class);
        context.startActivity(intent);
    }

    public static void goEbookDetailActivity(Context context, String bookId, String title) {
        Intent intent = new Intent(context, EbookDetailV3Activity.class);
        intent.putExtra("id", bookId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void goWebViewActivity(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * The book id travels as a long under "bookID", alongside the string uid under "bookUID". The
     * target must read "bookID" with getLongExtra.
     */
    public static void goMyEbookBookmarkDetailActivity(Context context, long id, String uid, String
            title) {
        Intent intent = new Intent(context, MyEbookBookmarkDetailActivity.class);
        intent.putExtra("bookID", id);
        intent.putExtra("title", title);
        intent.putExtra("bookUID", uid);
        context.startActivity(intent);
    }

    /**
     * Each known type maps to one TmallCouponUtil check; break means qualified and falls through
     * to the launch below, return means no screen. Unknown types return silently. Because this is
     * a switch on a String, type must not be null. Example: type "checkin" with times 3 calls
     * checkCheckinCouponQualification(context, 3); if it returns true, the screen opens with num
     * 3.
     */
    public static void goTmallCouponsActivity(Context context, String type, int times, String
            plan_id) {
        switch (type) {
            case "direct":
                if (TmallCouponUtil.checkDirectCouponQualification(context))
                    break;
                return;
            // plan_id is only passed to the subscribed and paid checks, but it is sent as the
            // "productID" extra for every type.
            case "subscribed":
                if (TmallCouponUtil.checksubscribedCouponQualification(context, plan_id))
                    break;
                return;
            case "signup":
                if (TmallCouponUtil.checkSignUpCouponQualification(context))
                    break;
                return;
            case "paid":
                if (TmallCouponUtil.checkPaidCouponQualification(context, plan_id))
                    break;
                return;
            case "checkin":
                if (TmallCouponUtil.checkCheckinCouponQualification(context, times))
                    break;
                return;
            default:
                return;
        }
        // Reached only through a break, that is, after the check for the given type has passed.
        Intent intent = new Intent(context, TmallCouponActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("num", times);
        intent.putExtra("productID", plan_id);
        context.startActivity(intent);
    }

    public static void goForgetPwdV3Activity(Context context) {
        Intent intent = new Intent(context, ForgetPwdV3Activity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing phone-login instance in
     * the task, so the user returns to it instead of stacking another login screen.
     */
    public static void goClearTopPhoneLoginActivity(Context context) {
        Intent intent = new Intent(context, PhoneLoginV3Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Same clear-top behaviour as the phone login above, but it targets the username login screen.
     */
    public static void goClearTopeEmailLoginActivity(Context context) {
        Intent intent = new Intent(context, UserNameLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Adding SINGLE_TOP to CLEAR_TOP keeps an existing MainActivity instance and delivers this
     * intent to it, instead of finishing and recreating it, while everything above it is cleared.
     */
    public static void goClearTopMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    public static void goPhoneRegisterActivity(Context context) {
        Intent intent = new Intent(context, PhoneRegisterV3Activity.class);
        context.startActivity(intent);
    }

    public static void goUserNameRegisterActivity(Context context) {
        Intent intent = new Intent(context, UserNameRegisterActivity.class);
        context.startActivity(intent);
    }

    public static void goUserNameLoginActivity(Context context) {
        Intent intent = new Intent(context, UserNameLoginActivity
                .class);
        context.startActivity(intent);
    }

    /**
     * Plain login entry point; it opens the phone login screen without clear-top, so it stacks on
     * the current task.
     */
    public static void goLoginActivity(Context context) {
        Intent intent = new Intent(context, PhoneLoginV3Activity.class);
        context.startActivity(intent);
    }

    /**
     * Parameter names differ from the extra keys: plat_uid goes under "service", countryName under
     * "zone" and vCode under "code". Keep these keys in step with what the set-password screen
     * reads.
     */
    public static void goPhoneRegisterSetPwdActivity(Context context, String plat_uid, String
            countryName, String phoneNumber, String vCode) {
        Intent intent = new Intent(context, PhoneRegisterSetPwdActivity.class);
        intent.putExtra("phoneNumber", phoneNumber);
        intent.putExtra("code", vCode);
        intent.putExtra("service", plat_uid);
        intent.putExtra("zone", countryName);
        context.startActivity(intent);
    }

    /**
     * Defaults isMusic to false and then forwards.
     */
    public static void goBookDetailsActivity(Context context, String title, String bookId) {
        goBookDetailsActivity(context, title, bookId, false);
    }

    public static void goBookDetailsActivity(Context context, String title, String bookId, boolean
            isMusic) {
        Intent intent = new Intent(context, BookDetailsActivityV3.class);
        intent.putExtra("title", title);
        intent.putExtra("bookId", bookId);
        intent.putExtra("isMusic", isMusic);
        context.startActivity(intent);
    }

    public static void goPersonalDataActivity(Context context) {
        Intent intent = new Intent(context, PersonalDataActivity.class);
        context.startActivity(intent);
    }

    public static void goMyHistoryActivity(Context context) {
        Intent intent = new Intent(context, MyHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * In teenager mode only a toast is shown. Otherwise the target is chosen by flavour and named
     * by a class-name string, so a rename of either class is not caught when compiling. A name
     * that the manifest does not declare makes startActivity throw ActivityNotFoundException.
     */
    public static void goVipSubscriptionActivity(Context context) {
        if(!TeenagerModeManager.getInstance().isTeenagerMode()) {
            Intent intent = new Intent();
            if (FlavorUtil.isGoogle()) {
                intent.setClassName(context,
                        "com.garveto.jinyong.activity.myself.vip.GoogleVipSubscriptionActivity");
            } else {
                intent.setClassName(context,
                        "com.garveto.jinyong.activity.myself.vip.VipSubscriptionActivity");
            }
            context.startActivity(intent);
        }else{
            ToastUtil.ToastShow(context, context.getResources().getString(R.string.teenager_open_tips));
        }
    }

    public static void goMyBalanceActivity(Context context) {
        Intent intent = new Intent(context, MyBalanceActivity.class);
        context.startActivity(intent);
    }

    public static void goMyCommentsActivity(Context context) {
        Intent intent = new Intent(context, MySpeechActivity.class);
        context.startActivity(intent);
    }

    public static void goMyLikesActivity(Context context) {
        Intent intent = new Intent(context, MyLikesActivity.class);
        context.startActivity(intent);
    }

    public static void goMyFavoritesActivity(Context context) {
        Intent intent = new Intent(context, MyFavoritesActivity.class);
        context.startActivity(intent);
    }

    public static void goMyPurchasedBookActivity(Context context) {
        Intent intent = new Intent(context, MyPurchasedBookActivity.class);
        context.startActivity(intent);
    }

    public static void goMyEbookReadActivity(Context context) {
        Intent intent = new Intent(context, MyEbookReadActivity.class);
        context.startActivity(intent);
    }

    public static void goMyDownloadsActivity(Context context) {
        Intent intent = new Intent(context, MyDownloadsActivity.class);
        context.startActivity(intent);
    }

    public static void goSettingActivity(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static void goCheckSuccessActivity(Context context) {
        Intent intent = new Intent(context, CheckSuccessActivity.class);
        context.startActivity(intent);
    }

    public static void goFeedBackListActivity(Context context) {
        Intent intent = new Intent(context, FeedBackListActivity.class);
        context.startActivity(intent);
    }

    public static void goJinyongQuizActivity(Context context) {
        Intent intent = new Intent(context, JinyongQuizActivity.class);
        context.startActivity(intent);
    }

    public static void goQuizRanksActivity(Context context) {
        Intent intent = new Intent(context, QuizRanksActivity.class);
        context.startActivity(intent);
    }

    public static void goAddFeedbackActivity(Context context, String id) {
        Intent intent = new Intent(context, AddFeedbackActivity.class);
        intent.putExtra("feedback_id", id);
        context.startActivity(intent);
    }

    /**
     * Recharge centre, also named by string and blocked in teenager mode like the subscription
     * screen. The payMethod extra is fixed at 0 for every call from here.
     */
    public static void goPay(Context context) {
        if (!TeenagerModeManager.getInstance().isTeenagerMode()) {
            Intent intent = new Intent();
            intent.setClassName(context, "com.garveto.jinyong.activity.myself.pay" +
                    ".BaseRechargeCenterActivity");
            intent.putExtra("payMethod", 0);
            context.startActivity(intent);
        }else{
            ToastUtil.ToastShow(context, context.getResources().getString(R.string.teenager_open_tips));
        }
    }

    public static void goMyTransactionLogsActivity(Context context) {
        Intent intent = new Intent(context, MyTransactionLogsActivity.class);
        context.startActivity(intent);
    }

    /**
     * The extras are put before setClass; the order has no effect because the component is only
     * read when startActivity runs.
     */
    public static void goUnderwordDetailsActivity(Context context, String eventId, String title) {
        Intent intent = new Intent();
        intent.putExtra("eventId", eventId);
        intent.putExtra("title", title);
        intent.setClass(context, UnderwordDetailsActivity.class);
        context.startActivity(intent);
    }

    /**
     * bundleId and title are passed under those same key names.
     */
    public static void goBundleActivity(Context context, String bundleId, String title) {
        Intent intent = new Intent();
        intent.putExtra("bundleId", bundleId);
        intent.putExtra("title", title);
        intent.setClass(context, BundleActivity.class);
        context.startActivity(intent);
    }

    public static void goWorthListeningActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, WorthListeningActivity.class);
        context.startActivity(intent);
    }

    public static void goSearchActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        context.startActivity(intent);
    }

    public static void goUnderwordListActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, UnderwordListActivity.class);
        context.startActivity(intent);
    }

    /**
     * The topic id and title go under the generic keys "id" and "title".
     */
    public static void goTopicActivity(Context context, String id, String title) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Variant that also carries a link. The overload below sends only "image" and "time", so the
     * target must allow "link" to be missing.
     */
    public static void goDailyBookMarkActivity(Context context, String cover, String date,
                                               String link) {
        Intent intent = new Intent();
        intent.setClass(context, DailyBookMarkActivity.class);
        intent.putExtra("image", cover);
        intent.putExtra("time", date);
        intent.putExtra("link", link);
        context.startActivity(intent);
    }

    /**
     * Same as the version above without the "link" extra.
     */
    public static void goDailyBookMarkActivity(Context context, String cover, String date) {
        Intent intent = new Intent();
        intent.setClass(context, DailyBookMarkActivity.class);
        intent.putExtra("image", cover);
        intent.putExtra("time", date);
        context.startActivity(intent);
    }

    /**
     * The comment list is keyed by the content id under "id".
     */
    public static void goCommentActivity(Context context, String id) {
        Intent intent = new Intent();
        intent.setClass(context, CommentActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * The share screen is named by string. The text parameter is sent under "title", next to "id"
     * and "cover".
     */
    public static void goShareActivity(Context context, String id, String cover, String text) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.garveto.jinyong.activity.ShareActivity");
        intent.putExtra("id", id);
        intent.putExtra("cover", cover);
        intent.putExtra("title", text);
        context.startActivity(intent);
    }

    public static void goTimerActivity(Context context) {
        Intent intent = new Intent(context, TimerActivity.class);
        context.startActivity(intent);
    }

    /**
     * The isMusic flag goes with bookId, so the bookmark list can tell music from spoken books, as
     * the player does.
     */
    public static void goBookListMarkActivity(Context context, String bookId, boolean isMusic) {
        Intent intent = new Intent();
        intent.setClass(context, BookListMarkActivity.class);
        intent.putExtra("bookId", bookId);
        intent.putExtra("isMusic", isMusic);
        context.startActivity(intent);
    }

    /**
     * Only the video id is passed; the player screen loads the rest itself.
     */
    public static void goVideoActivity(Context context, String videoId) {
        Intent intent = new Intent();
        intent.setClass(context, VideoPlayActivity.class);
        intent.putExtra("videoId", videoId);
        context.startActivity(intent);
    }

    /**
     * New-post entry point. In teenager mode it shows the same toast as the paid screens instead
     * of opening the editor.
     */
    public static void goAddPostActivity(Context context) {
        if(!TeenagerModeManager.getInstance().isTeenagerMode()) {
            Intent intent = new Intent(context, AddPostActivity.class);
            context.startActivity(intent);
        }else{
            ToastUtil.ToastShow(context, context.getResources().getString(R.string.teenager_open_tips));
        }
    }

    /**
     * Edit overload: the existing post's id and name go under "id" and "title", the keys the
     * editor can check to tell an edit from a new post.
     */
    public static void goAddPostActivity(Context context, String editId, String editName) {
        Intent intent = new Intent(context, AddPostActivity.class);
        intent.putExtra("title", editName);
        intent.putExtra("id", editId);
        context.startActivity(intent);
    }

    /**
     * Context comes last here, unlike every other method in this class, so callers must pass the
     * arguments in this order.
     */
    public static void goPostDetailActivity(String id, String title, Context context) {
        Intent intent = new Intent(context, PostDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * The id parameter is sent under "albumId", not "id".
     */
    public static void goMusicDetailActivity(Context context, String id) {
        Intent intent = new Intent(context, AlbumDetailActivity.class);
        intent.putExtra("albumId", id);
        context.startActivity(intent);
    }

    /**
     * The same id is sent as both "id" and "title"; no separate title is taken.
     */
    public static void goCallforArticleDetailActivity(Context context, String id) {
        Intent intent = new Intent(context, CallforArticleDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", id);
        context.startActivity(intent);
    }

    /**
     * The whole ComicEntity goes into a Bundle as a Serializable under "comic", so the target
     * reads it with getSerializable instead of getting an id to load.
     */
    public static void goComicDetailsActivity(Context context, ComicEntity entity) {
        Intent intent = new Intent(context, ComicDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("comic", entity);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Download list and chapter list (below) get the same four extras; chapterCount travels as a
     * String under "detail".
     */
    public static void goComicDownloadListActivity(Context context, String id, String title,
                                                   String cover, String chapterCount) {
        Intent intent = new Intent(context, ComicDownloadListActivity.class);
        intent.putExtra("comicId", id);
        intent.putExtra("title", title);
        intent.putExtra("cover", cover);
        intent.putExtra("detail", chapterCount);
        context.startActivity(intent);
    }

    /**
     * Same extras as the download list; a change to one key set should be matched in the other.
     */
    public static void goComicChapterListActivity(Context context, String id, String title, String
            cover, String chapterCount) {
        Intent intent = new Intent(context, ComicChapterListActivity.class);
        intent.putExtra("comicId", id);
        intent.putExtra("title", title);
        intent.putExtra("cover", cover);
        intent.putExtra("detail", chapterCount);
        context.startActivity(intent);
    }

    /**
     * The bookmarks are filtered by the comic id sent under "comicId".
     */
    public static void goMyComicMarkByIdActivity(Context context, String comicId) {
        Intent intent = new Intent(context, MyComicMarkByIdActivity.class);
        intent.putExtra("comicId", comicId);
        context.startActivity(intent);
    }

    public static void goMoreWuxiaEventsActivity(Context context) {
        Intent intent = new Intent(context, MoreWuxiaEventsActivity.class);
        context.startActivity(intent);
    }

    public static void goMoreWuxiaPostsActivity(Context context) {
        Intent intent = new Intent(context, MoreWuxiaPostsActivity.class);
        context.startActivity(intent);
    }

    /**
     * The quiz detail is keyed by the quiz id under "id".
     */
    public static void goJinyongQuizDetailActivity(Context context, String id) {
        Intent intent = new Intent(context, JinyongQuizDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * id and type together say which item is reported; both are sent unchanged.
     */
    public static void goReportCommentActivity(Context context, String id, String type) {
        Intent intent = new Intent(context, ReportActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void goDeleteAccoutActivity(Context context) {
        Intent intent = new Intent(context, DeleteAccountActivity.class);
        context.startActivity(intent);
    }

    /**
     * The type string is forwarded so that one password screen can serve more than one flow.
     */
    public static void goSetTeenagerModePwdActivity(Context context, String type) {
        Intent intent = new Intent(context, SetTeenagerModePwdActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Second step of setting the password: the first entry is sent under "pwd" so the confirm
     * screen can compare the two.
     */
    public static void goSetTeenagerModeConfirmPwdActivity(Context context, String oldpwd) {
        Intent intent = new Intent(context, SetTeenagerModeConfirmPwdActivity.class);
        intent.putExtra("pwd", oldpwd);
        context.startActivity(intent);
    }

    public static void goTeenagerModeOverTimeActivity(Context context) {
        Intent intent = new Intent(context, TeenagerModeOverTimeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Starts the pay-way screen, named by string. amount is sent as a double under "price", so the
     * target must read it with getDoubleExtra. The product text goes under "descriptor" and the id
     * under "productId".
     */
    public static void getPayWayActivity(Context context, String id, double amount, String product) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.garveto.jinyong.activity.myself.pay.PayWayActivity");
        intent.putExtra("productId", id);
        intent.putExtra("price", amount);
        intent.putExtra("descriptor", product);
        context.startActivity(intent);
    }
}
