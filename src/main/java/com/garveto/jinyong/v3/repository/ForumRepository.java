/*
 * Turns forum, post, attachment, comment, event and quiz operations into network requests and
 * reports each outcome through a ResultCallback. Every method asks the shared ApiClient for a
 * service, builds one request Observable from it, and wraps the caller's callback in an anonymous
 * observer whose onSuccess and onFailure pass the value or error on unchanged. It then hands both
 * to a static ApiClient executor. All methods but getComment use executeWithTransform with an
 * ErrorTipObserver; getComment uses execute with a ResultObserver. Seven methods first add their
 * observer to the CompositeDisposable given at construction, so clearing it cancels those
 * requests, while the others run until they finish.
 */
package com.garveto.jinyong.v3.repository;

import api.EventCommentApi;
import api.ForumApi;

import com.garveto.jinyong.entity.AddCommentSuccessEntity;
import com.garveto.jinyong.entity.AnswerSuccessEntity;
import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.entity.WuxiaEventDetailEntity;
import com.garveto.jinyong.rawentity.AddCommentStringIDRawEntity;
import com.garveto.jinyong.rawentity.ModifyPostAttachmentRawEntity;
import com.garveto.jinyong.rawentity.ModifyPostContentRawEntity;
import com.garveto.jinyong.rawentity.QuizAnswerRawEntity;
import com.garveto.jinyong.to.AttachmentListTo;
import com.garveto.jinyong.to.CommentTo;
import com.garveto.jinyong.to.QuizRankListTo;
import com.garveto.jinyong.to.QuizScoresTo;
import com.garveto.jinyong.to.QuizTo;
import com.garveto.jinyong.to.WuxiaEventListTo;
import com.garveto.jinyong.to.WuxiaListTo;
import com.garveto.jinyong.to.WuxiaPostDetailTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.net.ApiClient;
import com.garveto.jinyong.v3.net.ErrorTipObserver;
import com.garveto.jinyong.v3.net.ResultObserver;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds no state besides its two collaborators, and no method depends on another having run first,
 * so callers may invoke them in any order.
 */
public class ForumRepository {
    /**
     * A service is created through this client on every call; nothing here keeps a service
     * instance between requests.
     */
    ApiClient client;
    /**
     * Supplied by the caller rather than built here, so the caller decides when tracked requests
     * end; this class only adds observers to it and never clears or disposes it.
     */
    CompositeDisposable disposables;

    /**
     * Both references are stored as given with no null check; a null composite would only fail
     * when one of the tracked methods calls add on it.
     */
    public ForumRepository(ApiClient client, CompositeDisposable disposables) {
        this.client = client;
        this.disposables = disposables;
    }

    /**
     * This request is untracked: the observer is not added to disposables, so clearing the
     * composite leaves it running. It sends the same delete request as deletePost.
     */
    public void removePost(String postId, ResultCallback<RetrofitNetNullEntity> callback) {
        // The observer is created inline and passed straight to the executor, so no reference is
        // kept that could later cancel this delete.
        ApiClient.executeWithTransform(client.createService(ForumApi.class).deletePost(postId),
                new ErrorTipObserver<RetrofitNetNullEntity>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        // Failure is passed on without wrapping or retry; the callback receives
                        // the same Throwable and network flag the observer got.
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(RetrofitNetNullEntity value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Goes to EventCommentApi rather than ForumApi, the same service likeComment uses; the entity
     * is sent as given, with no check here on its fields.
     */
    public void addComment(AddCommentStringIDRawEntity entity, final ResultCallback<AddCommentSuccessEntity> callback) {
        Observable request = client.createService(EventCommentApi.class).addCommentStringId(entity);
        ErrorTipObserver<AddCommentSuccessEntity> observer = new ErrorTipObserver<AddCommentSuccessEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(AddCommentSuccessEntity value) {
                callback.onSuccess(value);
            }
        };
        // Registering before executing puts the observer in the composite before the request is
        // subscribed, so a later clear disposes it; CompositeDisposable.add disposes the observer
        // at once if the composite is already disposed.
        disposables.add(observer);
        ApiClient.executeWithTransform(request, observer);
    }

    /**
     * Tracked, whereas likePost is not, so clearing the composite can cancel a pending comment
     * like but not a pending post like.
     */
    public void likeComment(String commentId, ResultCallback<RetrofitNetNullEntity> callback) {
        Observable request = client.createService(EventCommentApi.class).likeComment(commentId);
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity value) {
                callback.onSuccess(value);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(request, observer);
    }

    /**
     * Sends the multipart parts to an existing post; nothing here checks the list's size, so an
     * empty list still issues the request.
     */
    public void postAttachments(String postId, List<MultipartBody.Part> list, ResultCallback<RetrofitNetNullEntity> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).addPostAttachments(postId, list),
                new ErrorTipObserver<RetrofitNetNullEntity>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(RetrofitNetNullEntity value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Despite its name this calls createPost: the map supplies the post's fields as request bodies
     * and the list carries the file parts, both sent in a single request.
     */
    public void uploadFiles(Map<String, RequestBody> posts, List<MultipartBody.Part> list, ResultCallback<RetrofitNetNullEntity> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).createPost(posts, list),
                new ErrorTipObserver<RetrofitNetNullEntity>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(RetrofitNetNullEntity value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * This request is untracked. removePost sends the same delete request.
     */
    public void deletePost(String postId, ResultCallback<RetrofitNetNullEntity> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).deletePost(postId),
                new ErrorTipObserver<RetrofitNetNullEntity>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(RetrofitNetNullEntity value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Tracked, while its counterpart likePost is not; a cleared composite can cancel a pending
     * unlike but never a pending like.
     */
    public void unlikePost(String postId, final ResultCallback<RetrofitNetNullEntity> callback) {
        Observable request = client.createService(ForumApi.class).unlikePost(postId);
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity value) {
                callback.onSuccess(value);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(request, observer);
    }

    /**
     * Calls unfavoritePost and registers its observer, unlike favoritePost, which sends the
     * opposite request untracked.
     */
    public void cancelFavorite(String postId, final ResultCallback<RetrofitNetNullEntity> callback) {
        Observable request = client.createService(ForumApi.class).unfavoritePost(postId);
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity value) {
                callback.onSuccess(value);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(request, observer);
    }

    /**
     * This request is tracked. It deletes attachment `attachmentId` of post `postId` (AddPostActivity
     * passes the post id and the attachment id).
     */
    public void deletePostAttachment(String postId, String attachmentId, final ResultCallback<RetrofitNetNullEntity> callback) {
        Observable request = client.createService(ForumApi.class).deletePostAttachment(postId, attachmentId);
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity value) {
                callback.onSuccess(value);
            }
        };
        // Only the observer is registered; the request Observable itself is held in a local and is
        // handed to the executor only on the next line.
        disposables.add(observer);
        ApiClient.executeWithTransform(request, observer);
    }

    /**
     * Sends the same deletePostAttachment request as deletePostAttachment, with fileId in the
     * attachment position, but without registering the observer, so it keeps running after the
     * composite is cleared.
     */
    public void deleteAttachment(String postId, String fileId, ResultCallback<RetrofitNetNullEntity> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).deletePostAttachment(postId, fileId),
                new ErrorTipObserver<RetrofitNetNullEntity>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(RetrofitNetNullEntity value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Untracked: once started, nothing in this class can stop it.
     */
    public void likePost(String postId, ResultCallback<RetrofitNetNullEntity> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).likePost(postId),
                new ErrorTipObserver<RetrofitNetNullEntity>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(RetrofitNetNullEntity value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Untracked like likePost; cancelFavorite sends the reverse request and is tracked.
     */
    public void favoritePost(String postId, final ResultCallback<RetrofitNetNullEntity> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).favoritePost(postId),
                new ErrorTipObserver<RetrofitNetNullEntity>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(RetrofitNetNullEntity value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Fetches the attachment list of one post and hands the AttachmentListTo to the callback
     * without filtering or sorting it.
     */
    public void getAttachments(String postId, final ResultCallback<AttachmentListTo> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).getPostAttachments(postId),
                new ErrorTipObserver<AttachmentListTo>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(AttachmentListTo value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Passes pageNum then postsPerPage to getAccountPosts in the order this method takes them, so
     * getPostList(2, 10, cb) requests getAccountPosts(2, 10); getUserPosts, by contrast, swaps its
     * two ints before the call.
     */
    public void getPostList(int pageNum, int postsPerPage, final ResultCallback<WuxiaPostListTo> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).getAccountPosts(pageNum, postsPerPage),
                new ErrorTipObserver<WuxiaPostListTo>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(WuxiaPostListTo value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * The only method here that takes the execute path with a ResultObserver instead of
     * executeWithTransform with an ErrorTipObserver; the id is passed unchanged to
     * getPostComments.
     */
    public void getComment(String id, final ResultCallback<CommentTo> callback) {
        ApiClient.execute(client.createService(ForumApi.class).getPostComments(id), new ResultObserver<CommentTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(CommentTo value) {
                callback.onSuccess(value);
            }
        });
    }

    /**
     * Read-only request, untracked; the detail object reaches the callback exactly as the observer
     * receives it.
     */
    public void getPostDetail(String postId, final ResultCallback<WuxiaPostDetailTo> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).getPostDetail(postId),
                new ErrorTipObserver<WuxiaPostDetailTo>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(WuxiaPostDetailTo value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Takes no arguments; the service call getQuizRanks carries no paging or filter values.
     */
    public void getQuizRank(final ResultCallback<QuizRankListTo> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).getQuizRanks(),
                new ErrorTipObserver<QuizRankListTo>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(QuizRankListTo value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Requests getTodayQuiz with no parameters, so which quiz comes back is decided entirely by
     * the service.
     */
    public void getQuiz(final ResultCallback<QuizTo> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).getTodayQuiz(),
                new ErrorTipObserver<QuizTo>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(QuizTo value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * The index string is forwarded to getWuxiaIndex without parsing or validation; an empty or
     * null index reaches the service as given.
     */
    public void getWuxiaList(String index, final ResultCallback<WuxiaListTo> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).getWuxiaIndex(index),
                new ErrorTipObserver<WuxiaListTo>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(WuxiaListTo value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * The event id goes to getWuxiaEventDetail, and the result type is an entity class rather than
     * one of the list transfer objects used elsewhere here.
     */
    public void getEventDetail(String eventId, final ResultCallback<WuxiaEventDetailEntity> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).getWuxiaEventDetail(eventId),
                new ErrorTipObserver<WuxiaEventDetailEntity>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(WuxiaEventDetailEntity value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Parameterless list request, untracked, so it finishes and calls back even after the
     * composite is cleared.
     */
    public void getEventList(final ResultCallback<WuxiaEventListTo> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).getWuxiaEvents(),
                new ErrorTipObserver<WuxiaEventListTo>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(WuxiaEventListTo value) {
                        callback.onSuccess(value);
                    }
                });
    }

    // The service takes the arguments in reverse order.
    public void getUserPosts(int pageSize, int page, final ResultCallback<WuxiaPostListTo> callback) {
        // Page goes first and pageSize second. Passing them in this method's own order would send the
        // page number as the page size.
        ApiClient.executeWithTransform(client.createService(ForumApi.class).getPosts(page, pageSize),
                new ErrorTipObserver<WuxiaPostListTo>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(WuxiaPostListTo value) {
                        // For example, getUserPosts(20, 3, cb) reaches the service as getPosts(3,
                        // 20), and the list delivered here answers that request, page 3 with page
                        // size 20.
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Calls getAllPosts with no paging values, unlike getPostList and getUserPosts, which both
     * pass a page and a size.
     */
    public void getLatestPosts(final ResultCallback<WuxiaPostListTo> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).getAllPosts(),
                new ErrorTipObserver<WuxiaPostListTo>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(WuxiaPostListTo value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Tracked, and on success it delivers a WuxiaPostDetailTo rather than an empty result, so the
     * caller receives the post as returned by updatePost.
     */
    public void modifyPostContent(String postId, ModifyPostContentRawEntity entity, final ResultCallback<WuxiaPostDetailTo> callback) {
        Observable request = client.createService(ForumApi.class).updatePost(postId, entity);
        ErrorTipObserver<WuxiaPostDetailTo> observer = new ErrorTipObserver<WuxiaPostDetailTo>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(WuxiaPostDetailTo value) {
                callback.onSuccess(value);
            }
        };
        // Added before execution for the same reason as in addComment: a clear after this point
        // disposes the pending update.
        disposables.add(observer);
        ApiClient.executeWithTransform(request, observer);
    }

    /**
     * Sends a raw entity through updatePostAttachments, unlike postAttachments, which uploads
     * multipart parts; success carries only a RetrofitNetNullEntity.
     */
    public void modifyPostAttachment(String postId, ModifyPostAttachmentRawEntity entity, final ResultCallback<RetrofitNetNullEntity> callback) {
        Observable request = client.createService(ForumApi.class).updatePostAttachments(postId, entity);
        ErrorTipObserver<RetrofitNetNullEntity> observer = new ErrorTipObserver<RetrofitNetNullEntity>() {
            @Override
            public void onFailure(Throwable e, Boolean isNetworkError) {
                callback.onFailure(e, isNetworkError);
            }

            @Override
            public void onSuccess(RetrofitNetNullEntity value) {
                callback.onSuccess(value);
            }
        };
        disposables.add(observer);
        ApiClient.executeWithTransform(request, observer);
    }

    /**
     * Requests getCompletedQuizScores with no arguments and passes the QuizScoresTo through
     * untouched.
     */
    public void getQuizScores(final ResultCallback<QuizScoresTo> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).getCompletedQuizScores(),
                new ErrorTipObserver<QuizScoresTo>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(QuizScoresTo value) {
                        callback.onSuccess(value);
                    }
                });
    }

    /**
     * Untracked, so a submitted answer is not cancelled when the composite is cleared; the
     * AnswerSuccessEntity reaches the callback as received.
     */
    public void submitQuizAnswer(QuizAnswerRawEntity entity, final ResultCallback<AnswerSuccessEntity> callback) {
        ApiClient.executeWithTransform(client.createService(ForumApi.class).submitQuizAnswer(entity),
                new ErrorTipObserver<AnswerSuccessEntity>() {
                    @Override
                    public void onFailure(Throwable e, Boolean isNetworkError) {
                        callback.onFailure(e, isNetworkError);
                    }

                    @Override
                    public void onSuccess(AnswerSuccessEntity value) {
                        callback.onSuccess(value);
                    }
                });
    }
}
