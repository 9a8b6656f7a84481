/*
 * Groups the Model, Presenter and View interfaces for loading one wuxia entry by id and a paged
 * list of posts. The Presenter calls the Model with callbacks and passes the results to the View.
 */
package com.garveto.jinyong.activity.wuxia.constract;

import com.garveto.jinyong.to.WuxiaListTo;
import com.garveto.jinyong.to.WuxiaPostListTo;
import com.garveto.jinyong.v3.base.IModel;
import com.garveto.jinyong.v3.base.IPresenter;
import com.garveto.jinyong.v3.base.IView;
import com.garveto.jinyong.v3.base.ResultCallBack;

public class WuxiaContract {
	public interface Model extends IModel {

		void getWuXia(String wuxiaId, ResultCallBack<WuxiaListTo> callBack);

		void getWuXiaPost(int page, int count, ResultCallBack<WuxiaPostListTo> callBack);
	}

	public interface Presenter extends IPresenter<WuxiaContract.View> {
		void getWuXia(String wuxiaId);

		void getWuXiaPost(int page, int count);
	}

	public interface View extends IView {
		void getWuXiaSuccess(WuxiaListTo wuxiaListTo);

		void getWuXiaPostSuccess(WuxiaPostListTo wuxiaPostListTo);

		/**
		 * The only failure callback here, and it covers just the post list. A failed getWuXia has
		 * no View method to report to.
		 */
		void getWuXiaPostFailture();
	}
}
