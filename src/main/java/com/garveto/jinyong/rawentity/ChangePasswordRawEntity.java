/*
 * Carries the old and new password strings.
 */
package com.garveto.jinyong.rawentity;

import com.google.gson.annotations.SerializedName;

/**
 * old 旧密码
 * new 新密码
 */
public class ChangePasswordRawEntity {
    @SerializedName("old")
    public String old;

    /**
     * The Gson key is "new", which Java reserves as a keyword, so the field itself needs another
     * name.
     */
    @SerializedName("new")
    public String newsStr;

}
