/*
 * Declares the contract for reporting a comment or an account: the Model takes the target id, a
 * ReportRawEntity and a callback, the Presenter takes the same arguments without the callback, and
 * the View receives a RetrofitNetNullEntity on success.
 */
package com.garveto.jinyong.activity.listenlibrary.contract;

import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.ReportRawEntity;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class ReportContract {

    public interface View extends IView{

        void commentReportSuccess(RetrofitNetNullEntity mRetrofitNull);

    }

    public interface Model extends IModel{
        void commentReport(String comment_id, ReportRawEntity entity, final ResultCallBack<RetrofitNetNullEntity> callbak);

        /**
         * An account report is keyed by uid instead of a comment id, but it carries the same
         * ReportRawEntity body.
         */
        void accountReport(String uid, ReportRawEntity entity, final ResultCallBack<RetrofitNetNullEntity> callbak);
    }

    public interface Presenter extends IPresenter<ReportContract.View>{
        void commentReport(String comment_id, ReportRawEntity entity);

        void accountReport(String uid, ReportRawEntity entity);

    }


}
