/*
 * Shows one block of text inside a NestedScrollView. The text lives in the fragment's arguments
 * under the key content: newInstance stores it, initViews reads it after bindViews has found the
 * views, and setContent rewrites it.
 */
package com.garveto.jinyong.activity.wuxia;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.garveto.jinyong.R;
import com.garveto.jinyong.v3.base.BaseFragment;

public class CallForArticleDetaiFragment extends BaseFragment {
    /**
     * Use this factory, because initViews and setContent call getArguments() without a null check
     * and so need the Bundle it attaches.
     */
    public static CallForArticleDetaiFragment newInstance(String content){
        CallForArticleDetaiFragment fragment = new CallForArticleDetaiFragment();
        Bundle bundle = new Bundle();
        bundle.putString("content",content);
        fragment.setArguments(bundle);
        return fragment;
    }
    TextView contentText;
    NestedScrollView scrollView;

    @Override
    public void bindViews(View view) {
        contentText = view.findViewById(R.id.content);
        scrollView = view.findViewById(R.id.scrollview);
    }

    @Override
    public int getLayoutId() {
        return R.layout.framgment_call_for_article_detail;
    }

    @Override
    public void initViews(View view, Bundle saveInstanceState) {

        String content = getArguments().getString("content");
        contentText.setText(content);

        // Lets the scroll view take part in nested scrolling with a scrolling parent.
        scrollView.setNestedScrollingEnabled(true);
    }

    /**
     * The content is kept in the arguments: it can arrive before bindViews has run, and initViews
     * shows it then.
     */
    public void setContent(String result) {
        getArguments().putString("content", result);
        if (contentText != null) {
            contentText.setText(result);
        }
    }

}
