package com.garveto.jinyong.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.androidquery.AQuery;
import com.garveto.jinyong.MyApplication;
import com.lidroid.xutils.ViewUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the older fragments, the counterpart of BaseActivity: the view is inflated from
 * getResource() and its @ViewInject fields are bound. A host that adds the fragment to
 * application.observable passes its updates on through update.
 */
public abstract class BaseFragment extends Fragment implements Observer {

    public MyApplication application;
    public Context mContext;
    /** Wraps the inflated view, for the subclasses that look views up through it. */
    public AQuery aQuery;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        application = (MyApplication) context.getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getResource(), container, false);
        ViewUtils.inject(this, view);
        aQuery = new AQuery(view);
        return view;
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    /**
     * @return 内容资源布局ID
     */
    public abstract int getResource();
}
