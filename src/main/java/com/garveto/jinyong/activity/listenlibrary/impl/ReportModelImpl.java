/*
 * Forwards account and comment reports, each with a ReportRawEntity body, to the repository. The
 * caller's callback is passed through unchanged, so the repository's result goes straight back to
 * the presenter.
 */
package com.garveto.jinyong.activity.listenlibrary.impl;

import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.ReportRawEntity;
import com.garveto.jinyong.v3.base.BaseModel;
import com.garveto.jinyong.v3.base.ResultCallback;
import com.garveto.jinyong.v3.repository.BookRepository;

import contract.ReportContract;

/**
 * Both report kinds go through one BookRepository. Accounts are sent with reportAccount and
 * comments with reportComment.
 */
public class ReportModelImpl extends BaseModel implements ReportContract.ReportModel {


    /**
     * This is initialized after the BaseModel constructor, so apiClient must already be set by
     * then.
     */
    BookRepository reportRepository = new BookRepository(apiClient, getDisposables());


    @Override
    public void reportAccount(String accountId, ReportRawEntity rawEntity, ResultCallback<RetrofitNetNullEntity> callback) {
        reportRepository.reportAccount(accountId, rawEntity, callback);
    }

    @Override
    public void reportComment(String commentId, ReportRawEntity rawEntity, ResultCallback<RetrofitNetNullEntity> callback) {
        reportRepository.reportComment(commentId, rawEntity, callback);
    }

}
