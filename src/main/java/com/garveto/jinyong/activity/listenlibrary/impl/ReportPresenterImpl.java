/*
 * Starts account and comment report requests on the model supplied by createModel, and passes each
 * success on to the view. Each call is independent and keeps no state between requests.
 */
package com.garveto.jinyong.activity.listenlibrary.impl;

import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.ReportRawEntity;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import contract.ReportContract;

/**
 * Passes reports to ReportModelImpl. Both kinds end in the same onReportSuccess callback, so the
 * view cannot tell an account report from a comment report.
 */
public class ReportPresenterImpl extends BasePresenter<ReportContract.ReportView, ReportContract.ReportModel> implements ReportContract.ReportPresenter {


    @Override
    protected ReportContract.ReportModel createModel() {
        // Supplies the ReportModelImpl that both report methods reach through getModel().
        return new ReportModelImpl();
    }

    @Override
    public void reportAccount(String accountId, ReportRawEntity entity) {
        // The account id and body are passed on unchanged, and only the success result reaches the
        // view.
        getModel().reportAccount(accountId, entity, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().onReportSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

    @Override
    public void reportComment(String commentId, ReportRawEntity rawEntity) {
        // Mirrors reportAccount but targets a comment id, sending the same kind of ReportRawEntity
        // body.
        getModel().reportComment(commentId, rawEntity, new ResultCallback<RetrofitNetNullEntity>() {
            @Override
            public void onSuccess(RetrofitNetNullEntity retrofitNetNullEntity) {
                getView().onReportSuccess(retrofitNetNullEntity);
            }

            @Override
            public void onFailure(Throwable throwable, Boolean isNetworkError) {

            }
        });
    }

}
