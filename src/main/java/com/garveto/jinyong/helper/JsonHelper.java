package com.garveto.jinyong.helper;

import com.garveto.jinyong.dao.Account;
import com.garveto.jinyong.dao.BookComment;
import com.garveto.jinyong.dao.Comment;
import com.garveto.jinyong.dao.Reply;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Turns the "data" arrays of the old comment calls into the dao rows their lists show. The items
 * carry the api/v2 keys (see to.CommentsTo and to.ReplyTo): id, account {id, nickname, head},
 * content, created_at, count_of_likes, count_of_replies, has_liked, and for a reply
 * reply_to_whom. Items that are not objects are skipped.
 */
public class JsonHelper {

    /**
     * One Reply per item: comment is the reply itself, replyToWhom the account it answers, and
     * replyTo a comment carrying that account.
     */
    public static ArrayList<Reply> getReplys(JSONArray data) {
        ArrayList<Reply> replies = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) continue;
            Reply reply = new Reply();
            reply.comment = getComment(item);
            reply.replyToWhom = getAccount(item.optJSONObject("reply_to_whom"));
            reply.replyTo = new Comment();
            reply.replyTo.account = reply.replyToWhom;
            replies.add(reply);
        }
        return replies;
    }

    /**
     * One BookComment per item, with the comment and its offset in the section.
     */
    public static ArrayList<BookComment> getBookComments(JSONArray data) {
        ArrayList<BookComment> comments = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) continue;
            BookComment bookComment = new BookComment();
            bookComment.comment = getComment(item);
            bookComment.offset = item.optInt("offset");
            comments.add(bookComment);
        }
        return comments;
    }

    private static Comment getComment(JSONObject item) {
        Comment comment = new Comment();
        comment.commentId = item.optInt("id");
        comment.content = item.optString("content");
        comment.createdAt = item.optString("created_at");
        comment.countOfLikes = item.optInt("count_of_likes");
        comment.countOfReplies = item.optInt("count_of_replies");
        comment.hasLiked = item.optBoolean("has_liked");
        comment.account = getAccount(item.optJSONObject("account"));
        return comment;
    }

    /**
     * null when the item has no such account.
     */
    private static Account getAccount(JSONObject json) {
        if (json == null) return null;
        Account account = new Account();
        account.userId = json.optInt("id");
        account.nickname = json.optString("nickname");
        account.head = json.optString("head");
        return account;
    }
}
