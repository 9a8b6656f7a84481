/*
 * Opens the app's screens from one place. Each static method puts its arguments into an explicit
 * Intent as named extras and starts the target activity from the given Context, so every extra key
 * here must match the key the target reads. Most targets are named by class. The payment,
 * recharge, VIP and share screens are named by string, so a wrong name fails only at run time.
 * Some entries check a condition first: teenager mode blocks posting, recharge and VIP with a
 * toast, the coupon screen opens only when its check for that type passes, and the player starts
 * either from saved floating-player preferences or after a mobile-network confirmation. The class
 * keeps no state between calls.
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
import com.garveto.jinyong.activity.teenager.TeenagerModeManager;
import com.garveto.jinyong.activity.teenager.TeenagerModeOverTimeActivity;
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
import com.garveto.jinyong.helper.PreferenceHelper;
import com.garveto.jinyong.to.BookDetailsTo;
import com.garveto.jinyong.utils.DialogUtils;
import com.garveto.jinyong.utils.LogUtils;
import com.garveto.jinyong.utils.NetworkUtils;
import com.garveto.jinyong.utils.TmallCouponUtils;
import com.garveto.jinyong.utils.ToastUtils;

public class Navigator {
	/**
	 * This log tag is used only by the debug lines in resumeFloatPlay.
	 */
	private static String TAG = "a";

	/**
	 * Every member is static, so an instance has no use.
	 */
	public Navigator() {
	}

	/**
	 * The id goes under "feedback_id", not the generic "id" key that many other screens here use.
	 */
	public static void openAddFeedback(Context context, String id) {
		Intent intent = new Intent(context, AddFeedbackActivity.class);
		intent.putExtra("feedback_id", id);
		context.startActivity(intent);
	}
	
	public static void openAddPost(Context context) {
		// While teenager mode is on, posting is refused: a toast with teenager_open_tips is shown
		// and no activity starts.
		if (!TeenagerModeManager.getInstance().isTeenagerModeOn()) {
			Intent intent = new Intent(context, AddPostActivity.class);
			context.startActivity(intent);
		} else {
			ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
		}
	}

	public static void openAlbumDetail(Context context, String id) {
		// The album id goes under "albumId", not "bookId" or "id".
		Intent intent = new Intent(context, AlbumDetailActivity.class);
		intent.putExtra("albumId", id);
		context.startActivity(intent);
	}

	public static void openBookDetails(Context context, String title,
			String bookId) {
		// This is a shortcut for non-music books: the same call as openBookDetailsWithMusic with
		// isMusic set to false.
		openBookDetailsWithMusic(context, title, bookId, false);
	}

	public static void openBookDetailsWithMusic(Context context, String title,
			String bookId, boolean isMusic) {
		// One details screen serves both entry points, and isMusic is the only extra that differs
		// between them.
		Intent intent = new Intent(context, BookDetailsActivityV3.class);
		intent.putExtra("title", title);
		intent.putExtra("bookId", bookId);
		intent.putExtra("isMusic", isMusic);
		context.startActivity(intent);
	}

	public static void openBookListMark(Context context, String bookId,
			boolean isMusic) {
		Intent intent = new Intent();
		// Calling setClass after the no-argument constructor has the same result as the
		// two-argument Intent constructor used elsewhere.
		intent.setClass(context, BookListMarkActivity.class);
		// It uses the same "bookId" and "isMusic" keys as the book details screen, so callers can
		// pass the same values to both.
		intent.putExtra("bookId", bookId);
		intent.putExtra("isMusic", isMusic);
		context.startActivity(intent);
	}

	public static void openBundle(Context context, String id, String title) {
		Intent intent = new Intent();
		// The extras are added before setClass; the order makes no difference, because the
		// component and extras are only read when startActivity runs.
		intent.putExtra("bundleId", id);
		intent.putExtra("title", title);
		intent.setClass(context, BundleActivity.class);
		context.startActivity(intent);
	}

	public static void openCallforArticleDetail(Context context, String id) {
		Intent intent = new Intent(context, CallforArticleDetailActivity.class);
		intent.putExtra("id", id);
		// The same id string is sent as both the "id" and the "title" extra.
		intent.putExtra("title", id);
		context.startActivity(intent);
	}

	public static void openCheckSuccess(Context context) {
		Intent intent = new Intent(context, CheckSuccessActivity.class);
		context.startActivity(intent);
	}

	public static void openComicChapterList(Context context,
			String comicId,
			String title,String cover,String detail) {
		// The extras are the same four as in openComicDownloadList (comicId, title, cover,
		// detail), under identical keys.
		Intent intent = new Intent(context, ComicChapterListActivity.class);
		intent.putExtra("comicId", comicId);
		intent.putExtra("title", title);
		intent.putExtra("cover", cover);
		intent.putExtra("detail", detail);
		context.startActivity(intent);
	}

	public static void openComicDetail(Context context,
                                   ComicEntity comicEntity) {
		Intent intent = new Intent(context, ComicDetailActivity.class);
		// Bundle.putSerializable only accepts a Serializable, so ComicEntity must implement
		// Serializable to be passed under "comic".
		Bundle bundle = new Bundle();
		bundle.putSerializable("comic", comicEntity);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	public static void openComicDownloadList(Context context,
			String comicId,
											 String title,String cover,String detail) {
		// This mirrors openComicChapterList extra for extra and only changes the target screen.
		Intent intent = new Intent(context, ComicDownloadListActivity.class);
		intent.putExtra("comicId", comicId);
		intent.putExtra("title", title);
		intent.putExtra("cover", cover);
		intent.putExtra("detail", detail);
		context.startActivity(intent);
	}
	
	public static void openComicMarkById(Context context,String comicId) {
		Intent intent = new Intent(context, MyComicMarkByIdActivity.class);
		intent.putExtra("comicId", comicId);
		context.startActivity(intent);
	}

	/**
	 * The commentId argument is stored under "id".
	 */
	public static void openComment(Context context, String commentId) {
		Intent intent = new Intent();
		intent.setClass(context, CommentActivity.class);
		intent.putExtra("id", commentId);
		context.startActivity(intent);
	}

	public static void openDailyBookMark(Context context, String imgUrl,
			String time) {
		Intent intent = new Intent();
		intent.setClass(context, DailyBookMarkActivity.class);
		// The image URL goes under "image" and the time under "time"; no "link" extra is set,
		// unlike openDailyBookMarkWithLink.
		intent.putExtra("image", imgUrl);
		intent.putExtra("time", time);
		context.startActivity(intent);
	}

	public static void openDailyBookMarkWithLink(Context context,
			String imgUrl, String time, String marklink) {
		Intent intent = new Intent();
		intent.setClass(context, DailyBookMarkActivity.class);
		intent.putExtra("image", imgUrl);
		intent.putExtra("time", time);
		// This is the one difference from openDailyBookMark: the link is also passed, under
		// "link".
		intent.putExtra("link", marklink);
		context.startActivity(intent);
	}

	public static void openDeleteAccount(Context context) {
		Intent intent = new Intent(context, DeleteAccountActivity.class);
		context.startActivity(intent);
	}

	public static void openEbookDetail(Context context, String id,
			String title) {
		Intent intent = new Intent(context, EbookDetailV3Activity.class);
		// The ebook id goes under the generic "id" key, while books use "bookId" and albums use
		// "albumId".
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static void openEditPost(Context context, 
			String id, String title) {
		// It reuses AddPostActivity with an existing post's title and id; unlike openAddPost, it
		// does not check teenager mode.
		Intent intent = new Intent(context, AddPostActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void openFeedBackList(Context context) {
		Intent intent = new Intent(context, FeedBackListActivity.class);
		context.startActivity(intent);
	}

	public static void openForgetPwd(Context context) {
		Intent intent = new Intent(context, ForgetPwdV3Activity.class);
		context.startActivity(intent);
	}

	public static void openJinyongQuiz(Context context) {
		Intent intent = new Intent(context, JinyongQuizActivity.class);
		context.startActivity(intent);
	}

	public static void openJinyongQuizDetail(Context context, String id) {
		Intent intent = new Intent(context, JinyongQuizDetailActivity.class);
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	public static void openMainClearTop(Context context) {
		Intent intent = new Intent(context, MainActivity.class);
		// CLEAR_TOP finishes every activity above an existing MainActivity in the task. SINGLE_TOP
		// then lets that instance receive this intent in onNewIntent instead of being recreated.
		// setFlags replaces all flags, so it must come before addFlags.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public static void openMoreWuxiaEvents(Context context) {
		Intent intent = new Intent(context, MoreWuxiaEventsActivity.class);
		context.startActivity(intent);
	}

	public static void openMoreWuxiaPosts(Context context) {
		Intent intent = new Intent(context, MoreWuxiaPostsActivity.class);
		context.startActivity(intent);
	}

	public static void openMyBalance(Context context) {
		Intent intent = new Intent(context, MyBalanceActivity.class);
		context.startActivity(intent);
	}

	public static void openMyBookmarks(Context context) {
		Intent intent = new Intent(context, MyBookmarkActivity.class);
		context.startActivity(intent);
	}

	public static void openMySpeech(Context context) {
		Intent intent = new Intent(context, MySpeechActivity.class);
		context.startActivity(intent);
	}

	public static void openMyDownloads(Context context) {
		Intent intent = new Intent(context, MyDownloadsActivity.class);
		context.startActivity(intent);
	}

	public static void openMyEbookBookmarkDetail(Context context,
			long bookId, String bookUid, String title) {
		// The bookId argument is a long, so it arrives as a long extra under "bookID". The keys
		// here use uppercase "ID" and "UID", unlike "bookId" elsewhere.
		Intent intent = new Intent(context,
				MyEbookBookmarkDetailActivity.class);
		intent.putExtra("bookID", bookId);
		intent.putExtra("title", title);
		intent.putExtra("bookUID", bookUid);
		context.startActivity(intent);
	}

	public static void openMyEbookRead(Context context) {
		Intent intent = new Intent(context, MyEbookReadActivity.class);
		context.startActivity(intent);
	}

	public static void openMyFavorites(Context context) {
		Intent intent = new Intent(context, MyFavoritesActivity.class);
		context.startActivity(intent);
	}

	public static void openMyHistory(Context context) {
		Intent intent = new Intent(context, MyHistoryActivity.class);
		context.startActivity(intent);
	}

	public static void openMyLikes(Context context) {
		Intent intent = new Intent(context, MyLikesActivity.class);
		context.startActivity(intent);
	}

	public static void openMyPurchasedBooks(Context context) {
		Intent intent = new Intent(context, MyPurchasedBookActivity.class);
		context.startActivity(intent);
	}

	public static void openMyTransactionLogs(Context context) {
		Intent intent = new Intent(context, MyTransactionLogsActivity.class);
		context.startActivity(intent);
	}

	public static void openPayWay(Context context, String id, double price,
			String description) {
		Intent intent = new Intent();
		// The target is given by class-name string, so a renamed or missing PayWayActivity
		// surfaces only when startActivity runs, not at compile time.
		intent.setClassName(context,
				"com.garveto.jinyong.activity.myself.pay.PayWayActivity");
		intent.putExtra("productId", id);
		// The price is sent as a double extra, and the description goes under the key
		// "descriptor".
		intent.putExtra("price", price);
		intent.putExtra("descriptor", description);
		context.startActivity(intent);
	}
	
	public static void openRechargeCenter(Context context) {
		// Teenager mode blocks every recharge screen with the same toast that openAddPost shows.
		if (!TeenagerModeManager.getInstance().isTeenagerModeOn()) {
			Intent intent = new Intent();
			// The Google channel is checked before the Samsung channel, so Google's screen wins if
			// both report true. payMethod is 1 for Google, 0 for the default screen, and not set
			// at all for Samsung.
			if (NetworkUtils.isGoogleChannel()) {
				intent.setClassName(context,
						"com.garveto.jinyong.activity.myself.pay.RechargeCenterV3Activity");
				intent.putExtra("payMethod", 1);
			} else if (NetworkUtils.isSamsungChannel()) {
				intent.setClassName(
                        context,
                        "com.garveto.jinyong.activity.myself.pay.SamsungRechargeCenterActivity");
			} else {
				intent.setClassName(context,
						"com.garveto.jinyong.activity.myself.pay.BaseRechargeCenterActivity");
				intent.putExtra("payMethod", 0);
			}
			context.startActivity(intent);
		} else {
			ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
		}
	}

	public static void openPersonalData(Context context) {
		Intent intent = new Intent(context, PersonalDataActivity.class);
		context.startActivity(intent);
	}

	public static void openPhoneLogin(Context context) {
		Intent intent = new Intent(context, PhoneLoginV3Activity.class);
		context.startActivity(intent);
	}

	public static void openPhoneLoginClearTop(Context context) {
		Intent intent = new Intent(context, PhoneLoginV3Activity.class);
		// Only CLEAR_TOP is set, so a standard-mode PhoneLoginV3Activity already in the task is
		// finished and started again, together with the activities above it being cleared.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void openPhoneRegister(Context context) {
		Intent intent = new Intent(context, PhoneRegisterV3Activity.class);
		context.startActivity(intent);
	}

	public static void openPhoneRegisterSetPwd(Context context, String service,
			String zone, String phoneNumber, String code) {
		// The argument order differs from the order the extras are added, so callers must match
		// values by key, not by position.
		Intent intent = new Intent(context, PhoneRegisterSetPwdActivity.class);
		intent.putExtra("phoneNumber", phoneNumber);
		intent.putExtra("code", code);
		intent.putExtra("service", service);
		intent.putExtra("zone", zone);
		context.startActivity(intent);
	}

	/**
	 * Context is the last parameter here, unlike the other methods. The postId argument goes under
	 * "id".
	 */
	public static void openPostDetail(String postId, String title,
			Context context) {
		Intent intent = new Intent(context, PostDetailActivity.class);
		intent.putExtra("id", postId);
		intent.putExtra("title", title);

		context.startActivity(intent);
	}

	public static void openQuizRanks(Context context) {
		Intent intent = new Intent(context, QuizRanksActivity.class);
		context.startActivity(intent);
	}

	public static void openReport(Context context, String id, String type) {
		Intent intent = new Intent(context, ReportActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public static void openSearch(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, SearchActivity.class);
		context.startActivity(intent);
	}

	public static void openSetTeenagerModeConfirmPwd(Context context,
			String pwd) {
		Intent intent = new Intent(context,
				SetTeenagerModeConfirmPwdActivity.class);
		// The password string is passed under "pwd" to the confirmation step.
		intent.putExtra("pwd", pwd);
		context.startActivity(intent);
	}

	public static void openSetTeenagerModePwd(Context context, String type) {
		Intent intent = new Intent(context, SetTeenagerModePwdActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public static void openSettings(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		context.startActivity(intent);
	}

	public static void openShare(Context context, String id, 
			String cover, String title) {
		Intent intent = new Intent();
        // The share screen is also named by string; id, cover and title are its only extras.
        intent.setClassName(context, "com.garveto.jinyong.activity.ShareActivity");
        intent.putExtra("id", id);
        intent.putExtra("cover", cover);
        intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static void openTeenagerModeOverTime(Context context) {
		Intent intent = new Intent(context, TeenagerModeOverTimeActivity.class);
		context.startActivity(intent);
	}

	public static void openTimer(Context context) {
		Intent intent = new Intent(context, TimerActivity.class);
		context.startActivity(intent);
	}

	public static void openTmallCoupon(Context context, String type, int num,
			String productId) {
		Intent intent;
		// A switch on a String throws NullPointerException when type is null, and the matching is
		// case-sensitive.
		switch (type) {
		case "direct":
			// Each case guards the launch with its own TmallCouponUtils check. Direct and signup
			// check with context only, checkin also passes num, and subscribed and paid also pass
			// productId.
			if (TmallCouponUtils.canShowDirectCoupon(context)) {
				// Every case builds the same intent with type, num and "productID" (uppercase ID),
				// so any change to the extras must be repeated in all five cases.
				intent = new Intent(context, TmallCouponActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("num", num);
				intent.putExtra("productID", productId);
				context.startActivity(intent);
			}
			break;
		case "checkin":
			// Only this check receives num, so for checkin the count decides whether the coupon
			// appears.
			if (TmallCouponUtils.canShowCheckinCoupon(context, num)) {
				intent = new Intent(context, TmallCouponActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("num", num);
				intent.putExtra("productID", productId);
				context.startActivity(intent);
			}
			break;
		case "signup":
			if (TmallCouponUtils.canShowSignupCoupon(context)) {
				intent = new Intent(context, TmallCouponActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("num", num);
				intent.putExtra("productID", productId);
				context.startActivity(intent);
			}
			break;
		case "subscribed":
			if (TmallCouponUtils.canShowSubscribedCoupon(context, productId)) {
				intent = new Intent(context, TmallCouponActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("num", num);
				intent.putExtra("productID", productId);
				context.startActivity(intent);
			}
			break;
		case "paid":
			if (TmallCouponUtils.canShowPaidCoupon(context, productId)) {
				intent = new Intent(context, TmallCouponActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("num", num);
				intent.putExtra("productID", productId);
				context.startActivity(intent);
			}
			break;
		// Any other type, including a different letter case of a known one, opens nothing and
		// shows no message.
		default:
			break;
		}
	}

	public static void openTopic(Context context, String topicId, String title) {
		Intent intent = new Intent(context, TopicActivity.class);
		// The topic id goes under "id".
		intent.putExtra("id", topicId);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	public static void openUnderwordDetails(Context context, String id,
			String title) {
		Intent intent = new Intent();
		// The id goes under "eventId" here, not "id".
		intent.putExtra("eventId", id);
		intent.putExtra("title", title);
		intent.setClass(context, UnderwordDetailsActivity.class);
		context.startActivity(intent);
	}

	public static void openUnderwordList(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, UnderwordListActivity.class);
		context.startActivity(intent);
	}

	public static void openUserNameLogin(Context context) {
		Intent intent = new Intent(context, UserNameLoginActivity.class);
		context.startActivity(intent);
	}

	public static void openUserNameLoginClearTop(Context context) {
		Intent intent = new Intent(context, UserNameLoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void openUserNameRegister(Context context) {
		Intent intent = new Intent(context, UserNameRegisterActivity.class);
		context.startActivity(intent);
	}

	public static void openVideoPlay(Context context, String id) {
		Intent intent = new Intent();
		intent.setClass(context, VideoPlayActivity.class);
		// The video id goes under "videoId".
		intent.putExtra("videoId", id);
		context.startActivity(intent);
	}

	public static void openVipSubscription(Context context) {
		// Teenager mode blocks every VIP screen with the same toast as the recharge center.
		if (!TeenagerModeManager.getInstance().isTeenagerModeOn()) {
			Intent intent = new Intent();
			// The channel order is the same as in openRechargeCenter, Google first, but no
			// payMethod extra is sent to any VIP screen.
			if (NetworkUtils.isGoogleChannel()) {
				intent.setClassName(context,
						"com.garveto.jinyong.activity.myself.vip.GoogleVipSubscriptionActivity");
			} else if (NetworkUtils.isSamsungChannel()) {
				intent.setClassName(
                        context,
                        "com.garveto.jinyong.activity.myself.vip.SamsungVipSubscriptionActivity");
			} else {
				intent.setClassName(context,
						"com.garveto.jinyong.activity.myself.vip.VipSubscriptionActivity");
			}
			context.startActivity(intent);
		} else {
			ToastUtils.showToast(context, context.getResources().getString(R.string.teenager_open_tips));
		}
	}

	public static void openWebView(Context context, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// The URL is passed unchanged under "url".
		intent.putExtra("url", url);
		context.startActivity(intent);
	}

	public static void openWorthListening(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, WorthListeningActivity.class);
		context.startActivity(intent);
	}

	public static void resumeFloatPlay(Context context) {

		// When FLOAT_IS_PLAY is false there is nothing to resume, so the try_lisen toast is shown
		// instead.
		boolean playState = PreferenceHelper.getInstance(context).getBoolean("FLOAT_IS_PLAY", false);
		if (playState) {
			// FLOAT_PLAY_DETIAL holds the book as JSON, and the key must be spelled exactly as the
			// code that writes it. The position defaults to 0, which is the first section.
			String str = PreferenceHelper.getInstance(context).getString("FLOAT_PLAY_DETIAL", "");
			int float_play_position = PreferenceHelper.getInstance(context).getInt("FLOAT_PLAY_POSITION", 0);
			boolean music_status = PreferenceHelper.getInstance(context).getBoolean("PLAY_ISMUSIC", false);

			LogUtils.log(TAG, "bookstr == "+ str);

			// When the saved string is empty but FLOAT_IS_PLAY is true, nothing happens: there is
			// no toast and no launch.
			if (!"".equals(str)) {
				Gson gson = new Gson();
				// Gson maps the JSON onto BookDetailsTo. sections.get throws
				// IndexOutOfBoundsException when the saved position is at or past the list size;
				// for example, position 3 with 3 sections fails, while position 2 picks the last
				// one.
				BookDetailsTo book = gson.fromJson(str, BookDetailsTo.class);
				String playbookid = book.id;
				String playbooksection = book.sections.get(float_play_position).id;

				LogUtils.log(TAG, "bookId == "+playbookid);
				LogUtils.log(TAG, "sectionId == "+playbooksection);

				// Playback resumes by book and section only. No EXTRA_OFFSET is sent, unlike
				// startPlayWithNetworkCheck, and "action" is set to "second".
				Intent intent = new Intent(context, PlayActivityV3.class);
				intent.putExtra(PlayActivityV3.EXTRA_BOOK_ID, playbookid);
				intent.putExtra(PlayActivityV3.EXTRA_SECTION_ID, playbooksection);
				intent.putExtra(PlayActivityV3.EXTRA_IS_MUSIC, music_status);
				intent.putExtra("action", "second");
				context.startActivity(intent);
			}
		}else {
			ToastUtils.showToast(context, context.getString(R.string.try_lisen));
		}
	}

	/**
	 * 播放移动网络提示
	 * **/

	public static void startPlay(final Context context,final String playbookid,final String playbooksection,final int play_offset){

		// This delegates with isMusic set to false, so this entry point never starts music
		// playback.
		startPlayWithNetworkCheck(context,playbookid,playbooksection,play_offset,false);

	}
	/**
	 * The parameters are final because the dialog's anonymous listener captures them and uses them
	 * after this method has returned.
	 */
	public static void startPlayWithNetworkCheck(final Context context, final String bookId, final String sectionId, final int offset, final boolean isMusic) {
		final NetworkHelper helper = NetworkHelper.getInstance(context);
		int state = helper.getNetworkType();
		// The prompt appears only when the type is TYPE_MOBILE and MyApplication.onlinePlay is
		// true. Any other network type, or onlinePlay false, starts playback at once.
		if (state == NetworkHelper.TYPE_MOBILE && MyApplication.onlinePlay) {
			DialogUtils.showConfirmAlert(
					context,
					context.getString(R.string.net_hint),
					context.getString(R.string.label_online_play),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Playback starts only from this confirm callback. The other button
							// gets a null listener, so declining launches nothing.
							Intent intent = new Intent(context,
									PlayActivityV3.class);
							intent.putExtra(PlayActivityV3.EXTRA_BOOK_ID, bookId);
							intent.putExtra(PlayActivityV3.EXTRA_SECTION_ID, sectionId);
							intent.putExtra(PlayActivityV3.EXTRA_OFFSET, offset);
							intent.putExtra(PlayActivityV3.EXTRA_IS_MUSIC, isMusic);
							context.startActivity(intent);
						}
					}, null);
		} else {
			// This branch builds the same four extras as the confirm branch, so keep the two in
			// step when adding extras.
			Intent intent = new Intent(context,
					PlayActivityV3.class);
			intent.putExtra(PlayActivityV3.EXTRA_BOOK_ID, bookId);
			intent.putExtra(PlayActivityV3.EXTRA_SECTION_ID, sectionId);
			intent.putExtra(PlayActivityV3.EXTRA_OFFSET, offset);
			intent.putExtra(PlayActivityV3.EXTRA_IS_MUSIC, isMusic);
			context.startActivity(intent);
		}
	}



}
