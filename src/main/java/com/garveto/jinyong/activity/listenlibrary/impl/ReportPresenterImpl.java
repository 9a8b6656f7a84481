package com.garveto.jinyong.activity.listenlibrary.impl;

import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.ReportRawEntity;
import com.garveto.jinyong.v3.base.BasePresenter;
import com.garveto.jinyong.v3.base.ResultCallback;

import contract.ReportContract;

/**
 * Passes reports to ReportModelImpl. Both kinds end in the same onReportSuccess callback, so the
 * view cannot tell a comment report from a reply report.
 */
public class ReportPresenterImpl extends BasePresenter<ReportContract.ReportView, ReportContract.ReportModel> implements ReportContract.ReportPresenter {


    @Override
    protected ReportContract.ReportModel createModel() {
        return new ReportModelImpl();
    }

    @Override
    public void reportComment(String bookId, ReportRawEntity entity) {
        // The parameter named bookId is passed on as the comment id.
        getModel().reportComment(bookId, entity, new ResultCallback<RetrofitNetNullEntity>() {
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
    public void reportReply(String bookId, ReportRawEntity rawEntity) {
        // The parameter named bookId is passed on as the reply id.
        getModel().reportReply(bookId, rawEntity, new ResultCallback<RetrofitNetNullEntity>() {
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
