/*
 * Sends a report, with a ReportRawEntity body, against either an account id or a comment id. The
 * presenter hands each request to the model with a ResultCallback.
 */
package contract;

import com.garveto.jinyong.entity.RetrofitNetNullEntity;
import com.garveto.jinyong.rawentity.ReportRawEntity;
import com.garveto.jinyong.v3.base.DisposableProvider;
import com.garveto.jinyong.v3.base.MvpView;
import com.garveto.jinyong.v3.base.Presenter;
import com.garveto.jinyong.v3.base.ResultCallback;

/**
 * Reports on an account or on a comment. Both kinds of report end in the same success callback.
 */
public class ReportContract {

    public interface ReportView extends MvpView {

        /**
         * The view declares no failure method, so any failure handling has to stay in the
         * presenter.
         */
        void onReportSuccess(RetrofitNetNullEntity entity);
    }

    public interface ReportModel extends DisposableProvider {

        void reportAccount(String accountId, ReportRawEntity rawEntity, ResultCallback<RetrofitNetNullEntity> callback);

        void reportComment(String commentId, ReportRawEntity rawEntity, ResultCallback<RetrofitNetNullEntity> callback);
    }

    public interface ReportPresenter extends Presenter<ReportView> {

        void reportAccount(String accountId, ReportRawEntity entity);

        void reportComment(String commentId, ReportRawEntity entity);
    }
}
